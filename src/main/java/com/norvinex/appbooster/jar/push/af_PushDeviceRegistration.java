/*
 * Hook for registering a GCM id with the app's own server; returning false makes af_PushManager
 * unregister from GCM.
 */
package com.norvinex.appbooster.jar.push;

import android.content.Context;

public interface af_PushDeviceRegistration
{
    public boolean onRegisterDevice(Context context, String regId);
}
