package com.arcsoft.adapter;

/**
 * Told the style number of each hot style that finished downloading.
 */
public interface HotStyleListener {
    void onStyleDownloaded(int itemId);
}
