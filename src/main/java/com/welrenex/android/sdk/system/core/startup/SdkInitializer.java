package com.welrenex.android.sdk.system.core.startup;

import android.content.Context;

import com.welrenex.android.sdk.system.tracking.LoggerHolder;

/**
 * Makes the SDK ready once per process: its event logger is created with the application's context
 * before the first event is logged.
 */
public final class SdkInitializer {
    private static SdkInitializer instance;
    private final Context context;
    private boolean initialized;

    private SdkInitializer(Context context) {
        this.context = context;
    }

    public static synchronized SdkInitializer getInstance(Context context) {
        if (instance == null) {
            instance = new SdkInitializer(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void init() {
        if (!initialized) {
            LoggerHolder.getInstance(context);
            initialized = true;
        }
    }
}
