/*
 * Runnable that calls start() on its OnScreenHint, so that call can be posted and run later.
 */
package com.arcsoft.perfect365camera;

final class FocusStartRunnable
    implements Runnable
{

    FocusStartRunnable(OnScreenHint hint)
    {
        owner = hint;
    }

    public final void run()
    {
        owner.start();
    }

    final OnScreenHint owner;
}
