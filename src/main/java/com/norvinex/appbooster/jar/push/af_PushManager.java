package com.norvinex.appbooster.jar.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.norvinex.appbooster.jar.af_Log;
import com.norvinex.appbooster.jar.af_NotificationsManager;
import com.norvinex.appbooster.jar.tools.af_Network;
import com.norvinex.appbooster.jar.tools.af_Notification;
import com.norvinex.appbooster.jar.tools.af_db;
import com.google.android.gcm.GCMRegistrar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class af_PushManager
{
    /**
     * Cancels any pending registration task and releases the GCMRegistrar.
     *
     * @param context the current Activity.
     */
    public static void onDestroy(Context context)
    {
        // Cancels with interruption. Clearing the field lets the next registerDevice call start a
        // fresh task.
        if (sRegisterTask != null)
        {
            sRegisterTask.cancel(true);
            sRegisterTask = null;
        }

        try
        {
            // A host app may ship without the GCM library. NoClassDefFoundError is caught below so
            // this call cannot crash it.
            GCMRegistrar.onDestroy(context);
        }
        catch (RuntimeException e)
        {
            af_Log.e(TAG, "Error while destroying GCMRegistrar: " + e.getMessage());
        }
        catch (NoClassDefFoundError e)
        {
            // Do not crash if class is not found
            // This could happen if you did not add GCM to your project
        }
    }

    /**
     * Call this on onMessage handler in your application.
     *
     * @param context the current Application Context.
     * @param pushIntent GCM intent.
     * @return whether pushIntent was consumed or not.
     */
    public static boolean onMessage(Context context, Intent pushIntent, Class<?> onPushAction, Integer launch_flags, int pushImg)
    {
	    // Consumes the push only when "ab_notid" parses to a nonzero int. A missing, non-numeric
	    // or "0" id returns false and shows nothing. The title and description may be null if
	    // their extras are absent.
	    if (af_NotificationsManager.isLoggingEnabled())
        {
            af_Log.i(TAG, "Received message");
        }
        Bundle extras = pushIntent.getExtras();
        if (extras != null)
        {
            af_Log.d(TAG, "Extras is not null");
            try
            {
                String pushTitle = getUrlDecodedExtra (extras, "ab_title");
                String pushDescription = getUrlDecodedExtra (extras, "ab_desc");
                String str_afid = getUrlDecodedExtra (extras, "ab_notid");
                af_Log.d(TAG, "Title: " + pushTitle);
                af_Log.d(TAG, "Desc: " + pushDescription);
                af_Log.d(TAG, "NotifId: " + str_afid);
                int afid = 0;
                if (!TextUtils.isEmpty(str_afid))
                {
                    try
                    {
                        afid = Integer.parseInt(str_afid);
                    }
                    catch (NumberFormatException e)
                    {
                        afid = 0;
                    }
                }
                af_Log.d(TAG, "AFID: " + afid);
                if (afid != 0)
                {
                    if (af_NotificationsManager.isLoggingEnabled())
                    {
                        af_Log.i(TAG, "Downloading latest notifications...");
                    }
                    // The latest notifications are requested before the bar notification is
                    // posted.
                    af_NotificationsManager.getInstance().downloadLatestNotifications(context, false);
                    if (af_NotificationsManager.isLoggingEnabled())
                    {
                        af_Log.i(TAG, "Download finished");
                    }
                    af_Log.i(TAG, "Display notification");
                    displayNotification(pushTitle, pushDescription, afid, context, onPushAction, launch_flags, pushImg);
                    return true;
                }
                return false;
            }
            catch (IllegalArgumentException e)
            {
                // URLDecoder throws IllegalArgumentException on malformed percent escapes. The
                // push is then left unconsumed.
                af_Log.e(TAG, "Error while decoding string", e);
                return false;
            }
        }
        else
        {
            return false;
        }
    }
    /**
     * Call this on onRegistered handler in your application.
     *
     * @param context the current Application Context.
     * @param regId the device GCM registration id.
     */
    public static void onRegistered(String sdkToken, Context context, String regId)
    {
	    // The GCM id reaches the server on a separate thread. Nothing here waits for the result or
	    // retries.
	    if (af_NotificationsManager.isLoggingEnabled())
        {
            af_Log.i(TAG, "Device registered");
        }
        af_Log.d(TAG, "register push token with server");
        sendPushTokenAsync(sdkToken, context, regId);

    }

    /**
     * Reads the afid that displayNotification put into the launch intent. getInt returns 0 when
     * the extra is absent, so an ordinary launch does nothing.
     */
    public static void onResume(Activity a)
    {
        Intent intent;
        Bundle extras = null;

        if ((a == null) || (null == (intent = a.getIntent()))) {extras = null;}
        else            {extras = intent.getExtras();}
        if (extras != null)
        {
            /* This is the notification wall being opened so we retrieve the AFID and forward to data to the push notification flow. */
            int afid = extras.getInt(EXTRA_PUSH_AFID);
            if (af_NotificationsManager.isLoggingEnabled())
            {
                af_Log.i(TAG, "Ready to open notification wall");
                af_Log.d(TAG, "afid: " + afid);
            }
            if (afid != 0)
            {
                af_NotificationsManager nm = af_NotificationsManager.getInstance();
                af_db db = af_db.getDBSync(a.getApplicationContext());
                af_Notification notif = null;
                // A failed lookup is logged and handled like a missing notification, so the full
                // list is shown instead.
                try
                {
                    notif = db.getNotificationById(a, afid);
                } catch( Exception e )
                {
                    af_Log.e( TAG, "Error at onResume:db.getNotificationById " + e.getMessage() );
                }
                if( null == notif )
                {
                    // Just show the notifs list:
                    nm.show( a, false );
                }
                else
                {
                    // Forward to display page:
                    nm.show( notif );
                }
            }
            a.getIntent().removeExtra(EXTRA_PUSH_AFID);
        }
    }

    /**
     * Call this on onUnregistered handler in your application.
     *
     * @param context the current Application Context.
     * @param regId the device GCM registration id.
     */
    public static void onUnregistered(String sdkToken, Context context, String regId)
    {
	    if (af_NotificationsManager.isLoggingEnabled())
        {
            af_Log.i(TAG, "Device unregistered");
        }
        af_Log.d(TAG, "unregister push token with server");
        // The literal "unset" is sent in place of a token so the server clears it.
        sendPushTokenAsync(sdkToken, context, "unset");
    }

    /**
     * With withGetNotifs true, no request is made here and true is returned, because the token
     * travels with the getNotification request. Otherwise success needs an exact "ACK" reply.
     */
    public static boolean registerAppBoosterDevice(String sdkToken, Context context, final String regId, boolean withGetNotifs)
    {
        if (af_NotificationsManager.isLoggingEnabled())
        {
            af_Log.i(TAG, "Register device: " + regId);
        }
        boolean success = true;
        if (!withGetNotifs)
        {
            String status = af_Network.sendPushToken(sdkToken, context, regId);
            success = (status != null && status.equals("ACK"));
        }
        return success;
    }

    /**
     * Allow you to set a device registration listener.
     *
     * @param context the current Application Context.
     * @param sdkToken the sdkToken for this application.
     * @param registration the push registration interface handle.
     * @param lifespan the lifespan to register the device to the AppBooster server. Can be NULL.
     * @param withGetNotifs Set to true if the push token is sent with the getNotification server request; otherwise this routine sends it.
     */
    public static void registerDevice(final String sdkToken, final Context context, final af_PushDeviceRegistration registration, final Long lifespan, final boolean withGetNotifs)
    {
        // Make sure the device has the proper dependencies.
        try
        {
            // Throws UnsupportedOperationException when the device cannot use GCM. It is logged
            // and rethrown with a longer message, so callers must be ready for it.
            GCMRegistrar.checkDevice(context);
        }
        catch (UnsupportedOperationException e)
        {
            String errorMsg = "You are probably running on a pre-2.2 Android device that doesn't support GCM or a device or emulator with Google APIs not installed.";
            errorMsg += "If using a new emulator, dont use the default one, try creating a new one ensuring Google APIs option selected.";
            errorMsg += e.getMessage();
            af_Log.e(TAG, errorMsg + e.getMessage());
            throw new UnsupportedOperationException(errorMsg);
        }
        // Get GCM registration id
        final String regId = GCMRegistrar.getRegistrationId(context);
        // Check if regid already presents
        if (regId.equals(""))
        {
            // Registration is asynchronous. The id reaches the server later through onRegistered.
            GCMRegistrar.register(context, NORVINEX_SENDER_ID);
        }
        else
        {
            // Device is already registered on GCM, check server.
            if (!GCMRegistrar.isRegisteredOnServer(context))
            {
                // Try to register again, but not on the UI thread.
                // It's also necessary to cancel the thread onDestroy(),
                // hence the use of a member variable.
                sRegisterTask = new AsyncTask<Void, Void, Void>()
                {
                    @Override
                    protected Void doInBackground(Void... params)
                    {
                        // A null listener counts as success. Both the listener and the server must
                        // succeed before the device is marked as registered on the server.
                        boolean resServer = (registration == null) ? true : registration.onRegisterDevice(context, regId);
                        if (registerAppBoosterDevice(sdkToken, context, regId, withGetNotifs) && resServer)
                        {
                            GCMRegistrar.setRegisteredOnServer(context, true);
                            // Default lifespan is 86400000 ms = 24 × 60 × 60 × 1000, one day.
                            long registerLifespan = (lifespan == null) ? DEFAULT_LIFESPAN_MS : lifespan.longValue();
                            GCMRegistrar.setRegisterOnServerLifespan(context, registerLifespan);
                        }
                        else
                        {
                            // Registration with the servers failed, so
                            // unregister the device from GCM.
                            GCMRegistrar.unregister(context);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result)
                    {
                        sRegisterTask = null;
                    }
                };
                // The three null parameters are not read by doInBackground.
                sRegisterTask.execute((Void)null, (Void)null, (Void)null);
            }
        }
    }

    // DEFINES:

    private static final String TAG = "af_PushManager";

    /**
     * A fixed id means each new push replaces the previous one in the notification bar.
     */
    private static final int PUSH_NOTIFICATION_ID = -1358954496;

    public static final String NORVINEX_SENDER_ID = "1084231684121";
    private static final String EXTRA_PUSH_AFID = "com.norvinex.appbooster.jar.push.af_PushManager:pushAfid";
    private static final long DEFAULT_LIFESPAN_MS = 86400000;

    // STATIC MEMBERS:

    static AsyncTask<Void, Void, Void> sRegisterTask;

    // STATIC FUNCTIONS:

    private static void displayNotification(final String title, final String desc, final int actions, final Context context, final Class<?>  onPushAction, final Integer launch_flags, final int pushImg)
    {
        // Destination Activity is the given class.
        Intent intentPush = new Intent(context, onPushAction);
        // The "actions" argument is the afid. onResume reads it back under this key.
        intentPush.putExtra(EXTRA_PUSH_AFID, actions);
        intentPush.setAction("com.norvinex.appbooster.jar.push.action");
        af_Log.d(TAG, "displayNotification, title:" + title);
        if(null == launch_flags)
        {
            // Default setting:
            intentPush.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        else
        {
            intentPush.setFlags(launch_flags);
        }

        // Create notification bar status bar notification.
        Notification status = new Notification(pushImg, title, System.currentTimeMillis());
        // The notification is removed from the bar once the user taps it.
        status.flags |= Notification.FLAG_AUTO_CANCEL;
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0. A tap then
        // delivers this push's afid rather than a stale one.
        status.setLatestEventInfo(context, title, desc, (PendingIntent.getActivity(context, 0, intentPush, PendingIntent.FLAG_CANCEL_CURRENT)));

        // Show notification in the Notification Bar.
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(PUSH_NOTIFICATION_ID, status);
    }

    /**
     * Extras must be Strings. A missing key returns null and is not decoded.
     */
    private static String getUrlDecodedExtra(Bundle extra, String key) throws IllegalArgumentException
    {
        String ret = (String)extra.get(key);
        if (ret != null)
        {
            try
            {
                ret = URLDecoder.decode(ret, "UTF-8");
            }
            catch (UnsupportedEncodingException e)
            {
                // Should UTF-8 be unsupported, the raw, still-encoded value is returned.
                af_Log.e(TAG, "Unsupported encoding: UTF-8", e);
            }
        }
        return ret;
    }

    private static void sendPushTokenAsync(final String sdkToken, final Context context, final String regId)
    {
        af_Log.d(TAG, "sendPushTokenAsync");
        new Thread()
        {
            @Override
            public void run()
            {
                // The server reply is ignored. A failed send is neither reported nor retried.
                super.run();
                af_Network.sendPushToken(sdkToken, context, regId);
            }
        }.start();
    }
}
