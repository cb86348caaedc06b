/*
 * Enables the Template activity's reset button if it is disabled, the same check the touch
 * listeners make inline; controller.context must be a Template.
 */
package com.arcsoft.perfect365.glassedit;

import com.arcsoft.perfect365.Template;

final class EnableButtonRunnable implements Runnable
{
    final HairController controller;
    
    EnableButtonRunnable(HairController controller)
    {
        this.controller = controller;
    }
    
    @Override
    public final void run()
    {
        if (!((Template)controller.context).resetButton.isEnabled())
        {
            ((Template)controller.context).resetButton.setEnabled(true);
        }
    }
}
