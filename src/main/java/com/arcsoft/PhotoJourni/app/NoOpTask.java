package com.arcsoft.PhotoJourni.app;

/**
 * Empty task; posting it only queues a step on the runner.
 */
final class NoOpTask
    implements Runnable
{

    final RefreshCallback callback;

    NoOpTask(RefreshCallback refreshcallback)
    {
        callback = refreshcallback;
    }

    @Override
    public final void run()
    {
    }
}
