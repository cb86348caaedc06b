package com.norvinex.appbooster.jar;

import android.content.Context;

import com.norvinex.appbooster.jar.push.af_PushDeviceRegistration;

/**
 * Accepts every registration ID; returns true and stores nothing.
 */
class af_NotificationsManager$InitPushRegistration implements af_PushDeviceRegistration
{
  @Override
  public boolean onRegisterDevice(Context c, String regId)
  {
    return true;
  }
}
