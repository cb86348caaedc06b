package com.welrenex.android.sdk;

/**
 * Runs on the main thread once the SDK class is loaded: it loads AsyncTask there, so that the
 * tasks the SDK starts from its service's threads report back on the main thread.
 */
final class MainLooperInitializer implements Runnable {
    @Override
    public final void run() {
        try {
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
