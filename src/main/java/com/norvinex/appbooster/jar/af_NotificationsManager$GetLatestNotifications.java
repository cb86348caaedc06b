package com.norvinex.appbooster.jar;

import java.util.Objects;

/**
 * Scheduled poll. When sThis is null, requireNonNull throws, and the executor stops later runs of
 * this schedule.
 */
class af_NotificationsManager$GetLatestNotifications implements Runnable
{
  @Override
  public void run()
  {
    if (af_NotificationsManager.isLoggingEnabled())
      af_Log.d("af_NotificationsManager", "Ready to get notifications");

    new af_NotificationsManager$GetNotificationsAsyncTask(Objects.requireNonNull(af_NotificationsManager.sThis), false, null).execute();
  }
}
