/*
 * Effect-done callback that ignores completion; the stored PhotoBrowser is never read here.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.effect.EffectDoneListener;

final class EmptyCallback implements EffectDoneListener
{

    final PhotoBrowser owner;

    EmptyCallback(PhotoBrowser photoBrowser)
    {
        owner = photoBrowser;
    }

    @Override
    public final void onDone()
    {
    }
}
