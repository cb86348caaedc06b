/*
 * Sets the view's action-button pressed flag to the value given at construction, then invalidates
 * the view so it redraws in that state.
 */
package com.norvinex.adUnitJAR.display;

class AFSushiActionPushRunnable
    implements Runnable
{

    final AFSushiView view;
    private final boolean pushed;
    
    AFSushiActionPushRunnable(AFSushiView sushiView, boolean isPushed)
    {
        super();
        view = sushiView;
        pushed = isPushed;
    }

    public void run()
    {
        view.m_bActionButtonPushed = pushed;
        view.invalidate();
    }

}
