/*
 * Lays out hairZoomView from the int array that MakeupApp.helperData returns for position, using
 * elements 0 to 3 as left, top, right and bottom. The array needs at least four entries.
 */
package com.arcsoft.perfect365.glassedit;

import com.arcsoft.perfect365.MakeupApp;

final class PositionLayoutRunnable implements Runnable
{
    final HairController controller;
    final int position;
    
    PositionLayoutRunnable(HairController controller, int position)
    {
        this.controller = controller;
        this.position = position;
    }
    
    @Override
    public final void run()
    {
        int[] params = MakeupApp.helperData.getItemExtra(position);
        controller.hairZoomView.layout(
                params[0],
                params[1],
                params[2],
                params[3]);
    }
}
