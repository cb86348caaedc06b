package com.arcsoft.PhotoJourni.util2;

import android.util.Log;

/**
 * Usage records of the browser's screens; they go to the log.
 */
public final class Statistics {
    private static int records;

    private Statistics() {
    }

    /** Counts one opening of the task manager. */
    public static void record() {
        records++;
        Log.i("Statistics", "task manager opened, " + records + " times");
    }
}
