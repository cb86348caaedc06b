/*
 * Provides static helpers: clamp bounds an int to [0, upper], and isEmpty defers to TextUtils.
 * When the class loads, a static initializer fills crcTable's 256 entries once.
 */
package com.arcsoft.picture.util;

import android.os.Build;
import android.text.TextUtils;

public final class PictureUtils {
    private static long[] crcTable = new long[256];

    private static final boolean isDebugBuild = Build.TYPE.equals("eng") || Build.TYPE.equals("userdebug");

    public static final int clamp(int x, int upper) {
        // upper is tested first, so a negative upper is returned unchanged. For example,
        // clamp(150, 120) is 120 and clamp(-3, 120) is 0.
        return x > upper ? upper : (x < 0 ? 0 : x);
    }

    public static final boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }
    
    // Precomputes the 256-entry lookup table
    static
    {
        for (int i = 0; i < 256; i++) {
            long v = i;
            // Each entry takes eight rounds: shift the value right one bit, and XOR with the
            // constant whenever the bit shifted out was 1.
            for (int j = 0; j < 8; j++)
            {
                long x = ((int) v) & 1;
                v = x != 0 ? -7661587058870466123L ^ v >> 1 : v >> 1;
            }
            crcTable[i] = v;
        }
    }

}
