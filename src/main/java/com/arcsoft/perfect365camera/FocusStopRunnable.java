/*
 * Runnable that calls stop() on its OnScreenHint, so that call can be posted and run later.
 */
package com.arcsoft.perfect365camera;

final class FocusStopRunnable
    implements Runnable
{
	FocusStopRunnable(OnScreenHint hint)
    {
        owner = hint;
    }

    public final void run()
    {
        owner.stop();
    }

	final OnScreenHint owner;
}
