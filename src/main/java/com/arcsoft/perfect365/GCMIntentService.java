/*
 * Receives push messages and turns each non-blank "message" extra into a custom notification whose
 * tap target depends on the "type" extra. Notification ids cycle through 0 to 4 using
 * messageCount, so up to five notifications coexist and a sixth replaces the oldest slot.
 * Registration stores the id and registers it with the server, while error and unregistration
 * callbacks clear the stored registration.
 */
package com.arcsoft.perfect365;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.arcsoft.perfect365yi.R;
import com.arcsoft.push.PushRegistrar;
import com.arcsoft.push.ServerConfig;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.DateUtils;
import com.arcsoft.tool.UserManager;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import java.util.Calendar;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * A static, process-wide counter that starts again at 0 when the process restarts.
     */
    private static int messageCount = 0;

    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        MakeupApp.checkFlagN();
    }

    @Override
    public void onError(Context context, String errorId) {
        AppPreferences.clearGoogleGcmRegistration(context);
        String errorInfo = "Received error: " + errorId;
        MakeupApp.checkFlagN();
    }

    @Override
    protected void onMessage(Context context, Intent intent) {
        String message = "";
        try {
            // A missing action throws inside the try, leaves the message empty, and results in no
            // notification.
            if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
                message = intent.getStringExtra("message");
            }
        } catch (Exception e) {
            e.printStackTrace();
            message = "";
        }
        if (!BitmapUtils.isBlank(message)) {
            // The makeup engine and its data are initialised on demand, since the service may run
            // when no screen has done so.
            if (!MakeupApp.engineReady) {
                MakeupApp app = (MakeupApp) getApplication();
                app.initMakeupEngine();
            }
            if (!MakeupApp.helperReady) {
                MakeupApp app = (MakeupApp) getApplication();
                app.initMakeupData();
            }
            boolean notifyEnabled = false;
            String type = intent.getStringExtra("type");
            // Type "11" follows the polling notification setting and every other type follows the
            // general one; when the setting is off, nothing is posted and the counter does not
            // change.
            if ("11".equalsIgnoreCase(type)) {
                notifyEnabled = AppPreferences.isPollingNotificationEnabled(context);
            } else {
                notifyEnabled = AppPreferences.isNotificationEnabled(context);
            }
            if (!notifyEnabled) return;
            
            // For example, messageCount 7 gives id 2.
            int notificationId = messageCount % 5;
            long when = System.currentTimeMillis();
            Intent notificationIntent = null; 
            String tabIndex = intent.getStringExtra("type");
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(R.drawable.ic_notifion,
                    message, when);
            // Type "1" opens styles. "2" opens the current activity's class with newMessage, or
            // the main screen if there is none. "4" opens hairs. "11" opens the polling list when
            // logged in, or sign-in otherwise. "12" opens the shop, and any other type opens the
            // main screen; every target carries the push extras plus isPushNotification.
            if ("1".equalsIgnoreCase(tabIndex)) {
                notificationIntent = new Intent(context, DownloadStylesActivity.class);
                notificationIntent.putExtras(intent);
                notificationIntent.putExtra("isPushNotification", true);
            } else if ("2".equalsIgnoreCase(tabIndex)) {
                if (MakeupApp.currentActivity != null) {
                    notificationIntent = new Intent(MakeupApp.currentActivity, MakeupApp.currentActivity.getClass());
                    notificationIntent.putExtra("newMessage", true);
                    notificationIntent.putExtras(intent);
                    notificationIntent.putExtra("isPushNotification", true);
                } else {
                    notificationIntent = new Intent(context, MainActivity.class);
                    notificationIntent.putExtras(intent);
                    notificationIntent.putExtra("isPushNotification", true);
                }
            } else if ("4".equalsIgnoreCase(tabIndex)) {
                notificationIntent = new Intent(context, DownloadHairsActivity.class);
                notificationIntent.putExtras(intent);
                notificationIntent.putExtra("isPushNotification", true);
            } else if ("11".equalsIgnoreCase(tabIndex)) {
                if (UserManager.isLoggedIn(context)) {
                    notificationIntent = new Intent(context, PollingListMainListActivity.class);
                    notificationIntent.putExtras(intent);
                    notificationIntent.putExtra("isPushNotification", true);
                } else {
                    notificationIntent = new Intent(context, SignInActivity.class);
                    notificationIntent.putExtras(intent);
                    notificationIntent.putExtra("isPushNotification", true);
                }
            } else if ("12".equalsIgnoreCase(tabIndex)) {
                notificationIntent = new Intent(context, ShopActivity.class);
                notificationIntent.putExtras(intent);
                notificationIntent.putExtra("isPushNotification", true);
            } else {
                notificationIntent = new Intent(context, MainActivity.class); 
                notificationIntent.putExtras(intent);
                notificationIntent.putExtra("isPushNotification", true);
            }
            
            RemoteViews contentView;
            // API level 10 and below use the older notification layout.
            if (Build.VERSION.SDK_INT <= 10) {
                contentView = new RemoteViews(context.getPackageName(),
                        R.layout.notification);
            } else {
                contentView = new RemoteViews(context.getPackageName(),
                        R.layout.notification_above_9);
            }
            contentView.setImageViewResource(R.id.image,
                    R.drawable.ic_notifcation_logo);
            contentView.setTextViewText(R.id.title,
                    context.getString(R.string.app_name));
            contentView.setTextViewText(R.id.title_time, DateUtils.formatTime(when));
            contentView.setTextViewText(R.id.text, message);
            notification.contentView = contentView;
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Using the slot id as the request code, together with FLAG_UPDATE_CURRENT, keeps one
            // PendingIntent per slot and gives it the latest message's extras.
            PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.contentIntent = contentIntent;
            boolean notificationInitStart = false;
            Calendar curCalendar = Calendar.getInstance();
            // True from 8:00 up to 19:59; at 20:30, for example, it stays false.
            if (curCalendar.get(Calendar.HOUR_OF_DAY) < 20 
                    && curCalendar.get(Calendar.HOUR_OF_DAY) >= 8) {
                notificationInitStart = true;
            }
            // polling notifications stay silent outside 8:00-20:00
            if (!"11".equalsIgnoreCase(tabIndex) || notificationInitStart) {
                // Non-polling messages always get sound and vibration.
                notification.defaults = Notification.DEFAULT_SOUND
                        | Notification.DEFAULT_VIBRATE;
            }
            notificationManager.notify(notificationId, notification);
            // The counter advances only after a notification is actually posted.
            messageCount++;
        }
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        AppPreferences.clearGoogleGcmRegistration(context);
        String info = "Received recoverable error: " + errorId;
        MakeupApp.checkFlagN();
        return super.onRecoverableError(context, errorId);
    }

    @Override
    protected void onRegistered(Context context, String regId) {
        MakeupApp mApp = (MakeupApp)getApplication();
        mApp.initDeviceInfo();
        // Stores the id in PushRegistrar before sending it to the server.
        PushRegistrar.registrationId = regId;
        ServerConfig.registerOnServer(context, regId);
    }

    @Override
    protected void onUnregistered(Context context, String regId) {
        AppPreferences.clearGoogleGcmRegistration(context);
        // The local registered-on-server flag is cleared along with the stored registration.
        if (GCMRegistrar.isRegisteredOnServer(context)) {
            GCMRegistrar.setRegisteredOnServer(context, false);
        }
    }

}
