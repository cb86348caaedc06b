/*
 * Handles touches on the view v: keeps the zoom button centred and passes v's bounds to
 * HairController.scaleHairPoints. ACTION_DOWN records hairZoomView's bounds, loads the hair points
 * and sets touchState to 2. ACTION_MOVE applies the bounds one pass at a time, guarded by the
 * controller's busy flag. ACTION_UP and ACTION_POINTER_UP apply them once more with the last
 * argument true. Returning false leaves the event unconsumed.
 */
package com.arcsoft.perfect365.glassedit;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.arcsoft.perfect365.Template;

final class DragTouchListener implements View.OnTouchListener 
{
    final HairController controller;
    
    DragTouchListener(HairController controller)
    {
        this.controller = controller;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) 
    {
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // TagClickListener ignores clicks while animating is set; it is cleared when a move
            // arrives with touchState 0.
            controller.animating = true;
            controller.touchState = 0;
            
            controller.dragStartX = controller.hairZoomView.getLeft();
            controller.dragEndX = controller.hairZoomView.getRight();
            controller.dragStartY = controller.hairZoomView.getTop();
            controller.dragEndY = controller.hairZoomView.getBottom();
            
            controller.loadHairPoints();
            
            // touchState is set only after the hair points are loaded; until then, MOVE handling
            // stops early.
            controller.touchState = 2;
            
            break;
            
        case MotionEvent.ACTION_UP:
            controller.touchState = 0;
            
            int left = v.getLeft();
            int top = v.getTop();
            int right = v.getRight();
            int bottom = v.getBottom();
            
            int wButton = controller.buttonWidth;
            int hButton = controller.buttonHeight;
            
            // Centres the button on v using integer halves: left 100, right 300 and buttonWidth 40
            // give x from 180 to 220. An odd width such as 41 ends up 40 wide, because 41 / 2 is
            // 20.
            controller.zoomButtonView.setButtonRect(
                (left + right) / 2 - wButton / 2,
                (top + bottom) / 2 - hButton / 2,
                (left + right) / 2 + wButton / 2,
                (top + bottom) / 2 + hButton / 2);
            
            Point startPoint = new Point();
            Point endPoint = new Point();
            startPoint.x = v.getLeft();
            startPoint.y = v.getTop();
            endPoint.x = v.getRight();
            endPoint.y = v.getBottom();
            // Passes true, whereas the MOVE path passes false. lastIndex is the handle remembered
            // during MOVE.
            HairController.scaleHairPoints(controller, startPoint, endPoint, controller.lastIndex, true);
            break;
            
        case MotionEvent.ACTION_POINTER_UP:
            // When a second finger lifts, the bounds are applied the same way, but the button is
            // not recentred.
            controller.touchState = 0;
            startPoint = new Point();
            endPoint = new Point();
            startPoint.x = v.getLeft();
            startPoint.y = v.getTop();
            endPoint.x = v.getRight();
            endPoint.y = v.getBottom();
            HairController.scaleHairPoints(controller, startPoint, endPoint, controller.lastIndex, true);
            break;
            
        case MotionEvent.ACTION_MOVE:
            // Here the button follows hairZoomView, whereas ACTION_UP centres it on v.
            left = controller.hairZoomView.getLeft();
            top = controller.hairZoomView.getTop();
            right = controller.hairZoomView.getRight();
            bottom = controller.hairZoomView.getBottom();
            
            wButton = controller.buttonWidth;
            hButton = controller.buttonHeight;
            
            controller.zoomButtonView.setButtonRect(
                (left + right) / 2 - wButton / 2,
                (top + bottom) / 2 - hButton / 2,
                (left + right) / 2 + wButton / 2,
                (top + bottom) / 2 + hButton / 2);
            
            // touchState is 0 if no ACTION_DOWN was seen or after an UP. The button still moves,
            // but no scaling is done and animating is cleared.
            if (controller.touchState == 0)
            {
                controller.animating = false;
                break;
            }
            
            // busy allows one scaling pass at a time. This listener sets it, and clears it again
            // itself only when no handle is active.
            if (!controller.busy)
            {
                controller.busy = true;
                startPoint = new Point();
                endPoint = new Point();
                startPoint.x = v.getLeft();
                startPoint.y = v.getTop();
                endPoint.x = v.getRight();
                endPoint.y = v.getBottom();
                
                // Remember the handle being dragged; without one nothing is applied
                if (controller.hairZoomView.getActiveHandle() != 0)
                {
                    controller.lastIndex = controller.hairZoomView.getActiveHandle();
                }
                
                if (controller.hairZoomView.getActiveHandle() != 0)
                {
                    HairController.scaleHairPoints(controller, startPoint, endPoint, controller.lastIndex, false);
                }
                else
                {
                    controller.busy = false;
                }
            }
            
            // Every move enables the reset button and refreshes the panel, even one skipped
            // because busy is set.
            if (!((Template)controller.context).resetButton.isEnabled())
            {
                ((Template)controller.context).resetButton.setEnabled(true);
            }
            
            controller.refreshPanelState();
            
            break;
        }
        
        return false;
    }
}
