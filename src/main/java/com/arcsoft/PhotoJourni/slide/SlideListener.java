package com.arcsoft.PhotoJourni.slide;

/**
 * Told by the photo pager's model when its items are loaded and when the current item changes
 * (direction 0 forward, 1 back).
 */
public interface SlideListener {
    void onLoadFinished();

    void onSlideChanged(int index, String key, int direction);
}
