package com.arcsoft.wheelview;

/**
 * The whole numbers from min to max, both included, as wheel items.
 */
public final class NumericWheelAdapter {
    /** First value. */
    private final int minValue;
    /** Last value. */
    private final int maxValue;

    /**
     * @param min first value.
     * @param max last value.
     */
    public NumericWheelAdapter(int min, int max) {
        minValue = min;
        maxValue = max;
    }

    /**
     * @param index item index.
     * @return the value's text, or null outside the range.
     */
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return Integer.toString(minValue + index);
        }
        return null;
    }

    /**
     * @return items count.
     */
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
