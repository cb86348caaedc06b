package com.arcsoft.PhotoJourni.util;

/**
 * Small arithmetic and argument checks shared by the browser's loaders and views.
 */
public final class MathUtils {
    private static final int MIN_THUMB_SIZE = 64;

    private MathUtils() {
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static boolean isPowerOfTwo(int n) {
        return n > 0 && (n & (n - 1)) == 0;
    }

    /** The smallest power of two at or above n (1 for n below 1). */
    public static int nextPowerOf2(int n) {
        if (n <= 1) {
            return 1;
        }
        return Integer.highestOneBit(n - 1) << 1;
    }

    /** The smallest k with 2^k at or above value. */
    public static int ceilLog2(float value) {
        int k = 0;
        while (k < 31 && (1 << k) < value) {
            k++;
        }
        return k;
    }

    /**
     * The side of a grid thumbnail for columns columnWidth wide: a power of two, since thumbnails
     * become ETC1 textures, and at least 64.
     */
    public static int computeThumbSize(int columnWidth) {
        return Math.max(MIN_THUMB_SIZE, nextPowerOf2(columnWidth));
    }

    public static void checkState(boolean state) {
        if (!state) {
            throw new IllegalStateException();
        }
    }

    public static <T> T checkNotNull(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    public static <T> T requireNonNull(T object) {
        return checkNotNull(object);
    }

    /** Waits on lock, which the caller holds, until notified; an interrupt ends the wait early. */
    public static void waitOn(Object lock) {
        try {
            lock.wait();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static <T> T wrap(T object) {
        return checkNotNull(object);
    }
}
