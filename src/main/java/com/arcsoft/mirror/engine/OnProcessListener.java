package com.arcsoft.mirror.engine;

/**
 * Both callbacks can be invoked from the engine's worker threads, not the UI thread.
 */
public interface OnProcessListener {
    /**
     * Called when the frame data processed
     *
     * @param data  image data
     * @param w     image width
     * @param h     image height
     */
    void onFrame(byte[] data, int w, int h);

    /**
     * Called when the frame data has been processed
     */
    void onProcessed();
}
