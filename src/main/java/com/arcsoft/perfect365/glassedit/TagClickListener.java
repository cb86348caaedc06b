/*
 * Handles clicks on colour items tagged with an integer value. It moves the selection in the
 * colour panel, updates the reset and move buttons, and calls the Template activity's applyHair.
 * touchImageView.busy is set while the click is handled, so later clicks are ignored meanwhile.
 */
package com.arcsoft.perfect365.glassedit;

import android.view.View;

import com.arcsoft.perfect365.Template;

final class TagClickListener implements View.OnClickListener 
{
    final HairController controller;

    TagClickListener(HairController controller)
    {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) 
    {
        // When checkCanProceed returns true, handling ends with nothing changed.
        if (((Template) controller.context).checkCanProceed())
        {
            return;
        }
        
        // Ignore clicks while a touch or an earlier click is still being handled
        if (controller.animating || controller.touchImageView.busy)
        {
            return;
        }
        
        controller.touchImageView.busy = true;
        
        // The tag must hold an integer string, or parseInt throws.
        controller.pendingValue = Integer.parseInt(v.getTag().toString());
        
        // Clicking the value already selected only clears the pending flag and frees busy; nothing
        // is reapplied.
        if (controller.pendingValue == controller.selectedValue)
        {
            ((Template)controller.context).clearPendingFlag();
            controller.touchImageView.busy = false;
        }
        else
        {
            // The old value is deselected before selectedValue is overwritten, because after that
            // it is no longer available.
            controller.colorPanel.deselectItem(controller.selectedValue);
            controller.selectedValue = controller.pendingValue;
            // Reset and move are shown only when selectedIndex is 0 or more and the value is
            // positive; otherwise reset is disabled, unless pointsChanged is set.
            if (controller.selectedIndex >= 0
                    && controller.selectedValue > 0)
            {
                if (!controller.resetButton.isEnabled())
                {
                    controller.resetButton.setEnabled(true);
                }
                
                controller.resetButton.setVisibility(View.VISIBLE);
                controller.moveButton.setVisibility(View.VISIBLE);
            }
            else
            {
                if (controller.resetButton.isEnabled() && !controller.pointsChanged)
                {
                    controller.resetButton.setEnabled(false);
                }
            }
            
            controller.colorPanel.selectItem(controller.selectedValue);
            
            // Apply the new selection
            controller.adjusting = true;
            controller.touchImageView.setDragLocked(true);
            ((Template)controller.context).applyHair(true);
        }
    }
}
