/*
 * Callbacks taking a status, mode or LEVEL, each returning a boolean.
 */
package com.arcsoft.oilpainting;

public interface OilPaintCallback {
    boolean applyStatus(int status);

    boolean applyMode(int mode);

    boolean applyLevel(OilPaintThread.LEVEL level);
}
