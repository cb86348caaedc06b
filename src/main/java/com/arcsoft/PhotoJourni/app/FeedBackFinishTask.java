/*
 * Runnable that finishes the given FeedBackActivity when run, so closing can be deferred to a
 * message queue.
 */
package com.arcsoft.PhotoJourni.app;

final class FeedBackFinishTask implements Runnable {
    final FeedBackActivity activity;

    FeedBackFinishTask(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.finish();
    }
}
