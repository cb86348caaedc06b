/*
 * Handles touches on the zoom button. hairZoomView follows the button's centre while keeping its
 * width and height, and the button's movement from its ACTION_DOWN position goes to the
 * controller's adjustAsync. Move adjustments run one at a time, guarded by busy, with fromUser
 * false. ACTION_UP posts DelayedPositionRunnable, which makes the last call with fromUser true.
 */
package com.arcsoft.perfect365.glassedit;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.perfect365.Template;

final class ScaleTouchListener implements View.OnTouchListener 
{
    final HairController controller;
    
    ScaleTouchListener(HairController controller)
    {
        this.controller = controller;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) 
    {
        // The frame's size is read at the start of each event and reused, so moving the button
        // never resizes the frame.
        int wHair = controller.hairZoomView.getWidth();
        int hHair = controller.hairZoomView.getHeight();
        
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            controller.animating = true;
            controller.touchState = 0;
            
            controller.startPoint.x = v.getLeft();
            controller.startPoint.y = v.getTop();
            // The range is a third of the frame's size: a 300 by 240 frame gives 100 by 80.
            controller.zoomButtonView.setRangeWidth(wHair / 3);
            controller.zoomButtonView.setRangeHeight(hHair / 3);
            controller.loadHairPoints();
            break;
            
        case MotionEvent.ACTION_UP:
            int centerX = (v.getLeft() + v.getRight()) / 2;
            int centerY = (v.getTop() + v.getBottom()) / 2;
            // Centres the frame on the button: centre x 200 with width 300 gives 50 to 350.
            controller.hairZoomView
                    .setFrameRect(
                        centerX - wHair / 2,
                        centerY - hHair / 2,
                        centerX + wHair / 2,
                        centerY + hHair / 2);
            
            // A Handler bound to the current thread's looper runs the final adjustment after this
            // event is handled, so it reads the button's position at that later time.
            Handler handler = new Handler();
            handler.post(new DelayedPositionRunnable(this));
            
            break;
            
        case MotionEvent.ACTION_MOVE:
            controller.touchState = 1;
            
            centerX = (v.getLeft() + v.getRight()) / 2;
            centerY = (v.getTop() + v.getBottom()) / 2;
            controller.hairZoomView
                    .setFrameRect(
                        centerX - wHair / 2,
                        centerY - hHair / 2,
                        centerX + wHair / 2,
                        centerY + hHair / 2);
            
            // Skipped while an earlier adjustment is still marked busy, so only some moves produce
            // an adjustment, and only those enable reset and refresh the panel.
            if (!controller.busy)
            {
                controller.busy = true;
                controller.endPoint.x = v.getLeft();
                controller.endPoint.y = v.getTop();
                controller.adjustAsync(controller.startPoint,
                        controller.endPoint,
                        false);
                
                // Enable the reset button
                if (!((Template)controller.context).resetButton.isEnabled())
                {
                    ((Template)controller.context).resetButton.setEnabled(true);
                }
                controller.refreshPanelState();
            }
            
            break;
        }
        
        return false;
    }
}
