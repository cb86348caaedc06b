/*
 * Shows the owner's progress indicator before LoadTask's background work begins.
 */
package com.arcsoft.PhotoJourni.app;

final class PreExecuteTask implements Runnable {
    final LoadTask task;

    PreExecuteTask(LoadTask loadTask) {
        super();
        task = loadTask;
    }

    @Override
    public final void run() {
        task.owner.showProgress();
    }
}
