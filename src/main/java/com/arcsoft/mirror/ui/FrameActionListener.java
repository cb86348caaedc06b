package com.arcsoft.mirror.ui;

/**
 * For listening for actions on frame items.
 *
 */
public interface FrameActionListener {
    /**
     * Called when an item has been requested.
     */
    void onRequest();
    
    /**
     * Called when an item has been shared.
     * @param key the frame's key
     */
    void onShare(final String key);
}
