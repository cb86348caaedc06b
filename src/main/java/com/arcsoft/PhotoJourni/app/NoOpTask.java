/*
 * Empty Runnable that RefreshCallback posts to effectRunner on each effect step.
 */
package com.arcsoft.PhotoJourni.app;

final class NoOpTask
    implements Runnable
{

    final RefreshCallback callback;

    NoOpTask(RefreshCallback refreshCallback)
    {
        callback = refreshCallback;
    }

    @Override
    public final void run()
    {
    }
}
