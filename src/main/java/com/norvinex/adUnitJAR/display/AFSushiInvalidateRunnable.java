/*
 * Wraps a view invalidation in a Runnable so a redraw can be posted to the UI thread or a handler.
 */
package com.norvinex.adUnitJAR.display;

class AFSushiInvalidateRunnable
    implements Runnable
{

    final AFSushiView view;
    
    AFSushiInvalidateRunnable(AFSushiView sushiView)
    {
        super();
        view = sushiView;
    }

    public void run()
    {
        view.invalidate();
    }
}
