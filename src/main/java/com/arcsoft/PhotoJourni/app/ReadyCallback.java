/*
 * When the overlay effect finishes, sends message 7 through the browser's handler, so MainHandler
 * runs the effect and shows the overlay.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.effect.EffectDoneListener;

final class ReadyCallback
    implements EffectDoneListener
{

    final MainHandler handler;

    ReadyCallback(MainHandler mainHandler)
    {
        handler = mainHandler;
    }

    @Override
    public final void onDone()
    {
        handler.owner.handler.sendEmptyMessage(7);
    }
}
