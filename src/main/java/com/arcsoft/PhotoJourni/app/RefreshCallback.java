/*
 * On each effect step, posts a NoOpTask to the browser's effectRunner; the task itself does
 * nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.effect.EffectStepListener;

final class RefreshCallback implements EffectStepListener
{

    final MainHandler handler;

    RefreshCallback(MainHandler mainHandler)
    {
        handler = mainHandler;
    }

    @Override
    public final void onStep()
    {
        handler.owner.effectRunner.post(new NoOpTask(this));
    }
}
