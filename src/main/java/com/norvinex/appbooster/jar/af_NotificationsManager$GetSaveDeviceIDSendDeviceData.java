package com.norvinex.appbooster.jar;

import android.content.Context;

/**
 * Generates and saves the device ID, then reports device data. Blocks its pool thread while
 * OpenUDID is polled.
 */
class af_NotificationsManager$GetSaveDeviceIDSendDeviceData implements Runnable {
    Context appContext;

    public af_NotificationsManager$GetSaveDeviceIDSendDeviceData(Context context) {
        appContext = context;
    }

    @Override
    public void run()  {
        String deviceID = af_NotificationsManager.generateAndSaveDeviceID(appContext);
        // A null ID means generation failed; no data is sent.
        if (deviceID != null)    {
            af_NotificationsManager.sendDeviceData(appContext, deviceID);
        }
    }
}
