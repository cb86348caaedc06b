/*
 * Each intent's action picks one branch of onHandleIntent, and IntentService runs them one at a
 * time on a worker thread. Results go back as Messages whose what names the kind: 3 for
 * eligibility, 6 for ad status and 8 for a prefetch. The static client, set by AttachHandler, is
 * state shared with reply, which other classes also call. Until something binds and sends message
 * 1, every reply is dropped. The configuration read on each app launch is kept in the static
 * prefs.
 */
package com.welrenex.android.sdk.system.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.welrenex.android.sdk.WelrenexSDK;
import com.welrenex.android.sdk.appwall.AppWallActivity;
import com.welrenex.android.sdk.interstitials.InterstitialLauncher;
import com.welrenex.android.sdk.system.api.AppConfig;
import com.welrenex.android.sdk.system.api.DeviceRegistrar;
import com.welrenex.android.sdk.system.api.EligibilityChecker;
import com.welrenex.android.sdk.system.api.HttpHelper;
import com.welrenex.android.sdk.system.api.UrlBuilder;
import com.welrenex.android.sdk.system.tracking.EventLogger;
import com.welrenex.android.sdk.system.tracking.LoggerHolder;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's service. It runs the requests that WelrenexSDK and the ad screens send as intent
 * actions, one after the other off the main thread, and reports their results to the SDK that
 * attached itself through the bound messenger (message 1).
 */
public class WelreNexService extends IntentService {
    /** The app's configuration from the server ("category", ...), once it has been read. */
    public static Bundle prefs;
    /**
     * The attached SDK's messenger. Message 1 sets it and a failed send clears it. It is static,
     * so the static reply can reach it from any caller.
     */
    static Messenger client;
    /**
     * The no-argument Handler takes the looper of the thread that builds the service, the main
     * thread, so attach messages are handled there.
     */
    private final Messenger messenger = new Messenger(new AttachHandler());

    public WelreNexService() {
        super("WelreNexService");
    }

    /**
     * A static nested class holds no reference to the service instance.
     */
    static final class AttachHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                client = msg.replyTo;
            } else {
                super.handleMessage(msg);
            }
        }
    }

    /** Sends a result to the attached SDK, if one is attached. */
    public static void reply(int what, Bundle data) {
        if (client != null) {
            Message msg = Message.obtain(null, what);
            msg.setData(data);
            try {
                client.send(msg);
            } catch (RemoteException e) {
                // A failed send clears client, so later replies are dropped until the SDK attaches
                // again.
                client = null;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding hands out only the messenger; the bind intent's extras are not read.
        return messenger.getBinder();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        // IntentService can pass a null intent, so that and an action-less intent both end here
        // with nothing done.
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        Bundle data = new Bundle();
        try {
            if (action.equals("LOG_APP_INSTALL")) {
                EventLogger.logSdkInstall(context);
            } else if (action.equals("LOG_APP_LAUNCH")) {
                EventLogger.logSdkLaunch(context);
                readAppConfig(context);
            } else if (action.equals("ELIGIBILITY_CHECK")) {
                // This inner catch reports the failure to the SDK as ELIGIBILITY_FAILED with the
                // exception's message. Other branches reach only the outer catch, which logs the
                // failure and sends no reply.
                try {
                    EligibilityChecker.checkEligibility2(context);
                } catch (Exception e) {
                    EventLogger.logError(context, e);
                    data.putInt("response", WelrenexSDK.ELIGIBILITY_FAILED);
                    data.putString("reason", e.getMessage());
                    reply(3, data);
                }
            } else if (action.equals("SEND_ELIGIBILITY_RESPONSE")) {
                // A missing extra counts as a failed eligibility.
                data.putInt("response", intent.getIntExtra("eligibility", WelrenexSDK.ELIGIBILITY_FAILED));
                data.putString("eligibility_body", intent.getStringExtra("body"));
                reply(3, data);
            } else if (action.equals("REGISTRATION")) {
                // Each registration request gets a new funnel id; a missing status counts as
                // failed.
                new DeviceRegistrar(context).handleAction(intent.getIntExtra("status", WelrenexSDK.ELIGIBILITY_FAILED),
                        AppConfig.getAccessToken(context), UUID.randomUUID().toString());
            } else if (action.equals("LOG_PARTNER_EVENT")) {
                LoggerHolder.getInstance(context).getLogger().logEvent(context,
                        intent.getStringExtra("partnerEventName"), (Map) intent.getSerializableExtra("partnerMap"));
            } else if (action.equals("PREFETCH_APP_WALL")) {
                new UrlBuilder(context);
                // getJson gives an empty object when there was no body, so has("url") is false and
                // success is sent as false.
                JSONObject json = new HttpHelper(context).get(UrlBuilder.getAppwallUrl("prefetch")).getJson();
                data.putBoolean("success", json.has("url"));
                // url and expires are copied only together. A body with a url but no expires gives
                // success true with neither value.
                if (json.has("url") && json.has("expires")) {
                    data.putString("url", json.getString("url"));
                    data.putString("expires", json.getString("expires"));
                }
                // Sent whenever the request returns. If the get throws, the outer catch logs the
                // error and no message 8 goes out.
                reply(8, data);
            } else if (action.equals("APP_WALL")) {
                Intent wall = new Intent(context, AppWallActivity.class);
                // Copies every extra, including the app section and prefetchedUrl that
                // AppWallActivity reads.
                wall.putExtras(intent);
                // A service's context can start an activity only with this flag.
                wall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(wall);
            } else if (action.equals("INTERSTITIAL_AD")) {
                new InterstitialLauncher(context).handleIntent(intent);
            } else if (action.equals("SEND_AD_STATUS")) {
                data.putBoolean("result", intent.getBooleanExtra("success", false));
                data.putString("reason", intent.getStringExtra("reason"));
                data.putString("adtype", intent.getStringExtra("adtype"));
                reply(6, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventLogger.logError(context, e);
        }
    }

    /** Reads the app's configuration from the server into prefs. */
    private static void readAppConfig(Context context) throws Exception {
        new UrlBuilder(context);
        JSONObject json = new HttpHelper(context).get(UrlBuilder.getAppMetadataUrl()).getJson();
        Bundle config = new Bundle();
        // Every value is stored as a string by optString. A nested object becomes its JSON text,
        // and the number 5 becomes "5".
        for (Iterator it = json.keys(); it.hasNext();) {
            String key = (String) it.next();
            config.putString(key, json.optString(key));
        }
        // prefs is replaced only after the whole loop. If the request throws, the earlier
        // configuration stays in place.
        prefs = config;
    }
}
