package com.arcsoft.wheelview;

/**
 * Told the new item index each time a wheel's current item changes.
 */
public interface WheelChangeListener {
    void onWheelChanged(int newValue);
}
