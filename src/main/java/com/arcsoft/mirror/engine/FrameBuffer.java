/*
 * Holds an image as int pixels with its width, height and row stride.
 */
package com.arcsoft.mirror.engine;

public final class FrameBuffer {
    public int width, height;
    public int stride;
    public int[] pixels;
}
