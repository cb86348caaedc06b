package com.welrenex.android.sdk.model;

/**
 * A device's registration as the terms screen gets it: the application, the device token and the
 * status.
 */
public class RegistrationRecord {
    private final String applicationId;
    private final String deviceId;
    private final String status;

    public RegistrationRecord(String applicationId, String deviceId, String status) {
        this.applicationId = applicationId;
        this.deviceId = deviceId;
        this.status = status;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getStatus() {
        return status;
    }
}
