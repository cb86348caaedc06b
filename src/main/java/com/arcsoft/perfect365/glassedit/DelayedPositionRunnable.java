/*
 * Posted by ScaleTouchListener on ACTION_UP. It marks the controller busy and passes the zoom
 * button's current top-left corner as the end point to adjustAsync, with fromUser true.
 */
package com.arcsoft.perfect365.glassedit;

final class DelayedPositionRunnable implements Runnable
{
    final ScaleTouchListener owner;
    
    DelayedPositionRunnable(ScaleTouchListener owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void run()
    {
        owner.controller.busy = true;
        owner.controller.endPoint.x = owner.controller.zoomButtonView.getLeft();
        owner.controller.endPoint.y = owner.controller.zoomButtonView.getTop();
        owner.controller.adjustAsync(owner.controller.startPoint, owner.controller.endPoint, true);
    }
}
