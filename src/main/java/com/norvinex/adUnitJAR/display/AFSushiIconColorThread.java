/*
 * Runs one setup step of the view on a background thread. It derives a tinted background paint
 * from the icon bitmap's dominant colour. Only after that does it record the start time and set
 * the ready flag, both under the lock of the second view argument, and then post a redraw.
 */
package com.norvinex.adUnitJAR.display;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.SystemClock;

import com.norvinex.adUnitJAR.utils.AFUtils;
import com.norvinex.appbooster.jar.af_Log;

// Computes the icon's dominant colour off the UI thread, then marks the view ready and redraws it
class AFSushiIconColorThread extends Thread
{
    final AFSushiView view;
    /**
     * Its monitor is held while the start time and ready flag are written, and it is this object's
     * m_ready that becomes true.
     */
    private final AFSushiView thisView;

    AFSushiIconColorThread(AFSushiView sushiView, AFSushiView lockView)
    {
        super();
        view = sushiView;
        thisView = lockView;
    }

    public void run()
    {
        af_Log.p("AFSushiView", (new StringBuilder("AFSushiView constructor before AFUtils.getDominantBitmapColor: ")).append(System.currentTimeMillis()).toString());
        view.m_iconDominantHSV = AFUtils.getDominantBitmapColor(view.m_iconImage.getBitmap());
        // Index 2 of an HSV array is the value (brightness). Forcing it to 0.6 keeps the dominant
        // colour's hue and saturation but fixes its brightness.
        view.m_iconDominantHSV[2] = 0.6F;
        // LightingColorFilter multiplies each channel by the given colour and adds 1, so the
        // background paint picks up the icon's hue.
        view.m_backgroundPaint.setColorFilter(new LightingColorFilter(Color.HSVToColor(view.m_iconDominantHSV), 1));
        af_Log.p("AFSushiView", (new StringBuilder("AFSushiView constructor after AFUtils.getDominantBitmapColor: ")).append(System.currentTimeMillis()).toString());
        synchronized(thisView)
        {
            // The start time is taken when the view becomes ready rather than when it was
            // constructed, so it excludes the time spent extracting the colour.
            view.m_nStartSysTime = SystemClock.uptimeMillis();
            thisView.m_ready = true;
            ((Activity)view.m_context).runOnUiThread(new Runnable() {
                public void run()
                {
                    view.invalidate();
                }
            });
        }
    }
}
