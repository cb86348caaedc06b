/*
 * Restores hairZoomView and the zoom button from the controller's saved bounds, makes both
 * visible, sets the frame's size bounds, then calls HairController.refreshLayout. The saved bounds
 * also become the drag bounds, which DragTouchListener otherwise records on ACTION_DOWN.
 */
package com.arcsoft.perfect365.glassedit;

import android.view.View;

import com.arcsoft.tool.DeviceUtils;

final class ShowOverlayRunnable implements Runnable
{
    final HairController controller;
    
    ShowOverlayRunnable(HairController controller)
    {
        this.controller = controller;
    }
    
    @Override
    public final void run()
    {
        controller.dragStartX = controller.savedLeft;
        controller.dragEndX = controller.savedRight;
        controller.dragStartY = controller.savedTop;
        controller.dragEndY = controller.savedBottom;
        
        // The button's size is measured only while either stored size is 0, so a button read as 0
        // is measured again on the next run.
        if (controller.buttonWidth == 0 || controller.buttonHeight == 0)
        {
            controller.buttonWidth = controller.zoomButtonView.getWidth();
            controller.buttonHeight = controller.zoomButtonView.getHeight();
        }
        
        controller.hairZoomView
                .setFrameRect(controller.savedLeft,
                        controller.savedTop,
                        controller.savedRight,
                        controller.savedBottom);
        // Centres the button on the frame: saved left 100, right 260 and buttonWidth 40 give x
        // from 160 to 200.
        controller.zoomButtonView.setButtonRect(
            (controller.savedLeft + controller.savedRight) / 2
            - controller.buttonWidth / 2,
            (controller.savedTop + controller.savedBottom) / 2
            - controller.buttonHeight / 2,
            (controller.savedLeft + controller.savedRight) / 2
            + controller.buttonWidth / 2,
            (controller.savedTop + controller.savedBottom) / 2
            + controller.buttonHeight / 2);
        
        controller.hairZoomView.setVisibility(View.VISIBLE);
        // The frame gets a minimum of 60 dp and a limit of 100 dp per side, converted to pixels
        // for this device.
        controller.hairZoomView.setMinFrameWidth(
                DeviceUtils.dipToPx(controller.context, 60.0F));
        controller.hairZoomView.setMinFrameHeight(
                DeviceUtils.dipToPx(controller.context, 60.0F));
        controller.hairZoomView.setFrameWidthLimit(
                DeviceUtils.dipToPx(controller.context, 100.0F));
        controller.hairZoomView.setFrameHeightLimit(
                DeviceUtils.dipToPx(controller.context, 100.0F));
        controller.zoomButtonView.setVisibility(View.VISIBLE);
        
        HairController.refreshLayout(controller);
    }
}
