package com.arcsoft.mirror.engine;

/**
 * Called from AnimationThread. remnantTime is rounded up to whole 1000-units and is 0 on the final
 * call.
 */
public interface OnRecorderListener {
    /**
     * Called when the recorder is working
     *
     * @param total         the predefined record duration
     * @param remnantTime   the remnant most time that the recorder will stop
     */
    void onRecordProgress(long total, long remnantTime);
}
