/*
 * Sets the view's close-button pressed flag to the value given at construction, then invalidates
 * the view so it redraws in that state.
 */
package com.norvinex.adUnitJAR.display;

class AFSushiClosePushRunnable
    implements Runnable
{

    final AFSushiView view;
    private final boolean pushed;
    
    AFSushiClosePushRunnable(AFSushiView sushiView, boolean isPushed)
    {
        super();
        view = sushiView;
        pushed = isPushed;
    }

    public void run()
    {
        view.m_bCloseButtonPushed = pushed;
        view.invalidate();
    }
}
