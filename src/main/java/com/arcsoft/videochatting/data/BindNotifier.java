/*
 * Runnable posted to the pool's handler once plugin loading ends, passing the load result to the
 * pool's listeners on the handler's thread.
 */
package com.arcsoft.videochatting.data;

final class BindNotifier implements Runnable {
    final DataPool owner;
    private int result;

    BindNotifier(DataPool host) {
        owner = host;
    }

    /**
     * Returns this so the loader can set the result and post in one expression; 0 means success,
     * and any other value goes to bindFailed.
     */
    public final Runnable setResult(int result) {
        this.result = result;
        return this;
    }

    @Override
    public final void run() {
        // The pool listener gets onPoolReady in both branches, so it learns that loading ended
        // whether or not it worked.
        if (result == 0) {
            if (owner.listener != null)
                owner.listener.bindSucceed();

            if (owner.poolListener != null)
                owner.poolListener.onPoolReady();
        } else {
            if (owner.listener != null)
                owner.listener.bindFailed(result);

            if (owner.poolListener != null)
                owner.poolListener.onPoolReady();
        }
    }
}
