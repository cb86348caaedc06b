/*
 * Under MakeupApp.lock, maps two view points into image coordinates through touchImageView and
 * passes them to the controller's adjustPoints. It then clears busy, so the touch listeners can
 * start another adjustment.
 */
package com.arcsoft.perfect365.glassedit;

import android.graphics.Point;

import com.arcsoft.perfect365.MakeupApp;

final class ApplyRectRunnable implements Runnable
{
    final HairController controller;
    final Point startPoint;
    final Point endPoint;
    final boolean fromUser;
    
    ApplyRectRunnable(HairController controller, Point startPoint, Point endPoint, boolean fromUser)
    {
        this.controller = controller;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.fromUser = fromUser;
    }
    
    @Override
    public final synchronized void run() 
    {
        synchronized (MakeupApp.lock)
        {
            Point startPos = new Point();
            Point endPos = new Point();
            
            controller.touchImageView.mapToImage(startPos, startPoint);
            controller.touchImageView.mapToImage(endPos, endPoint);
            controller.adjustPoints(startPos, endPos, fromUser);
            
            controller.busy = false;
            if (fromUser)
            {
                // animating is cleared only when fromUser is true; calls with false leave it set.
                controller.animating = false;
            }
        }
    }
    
}
