package com.welrenex.android.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.support.v4.app.Fragment;

import com.welrenex.android.sdk.appwall.AppWallFragment;
import com.welrenex.android.sdk.system.api.AppConfig;
import com.welrenex.android.sdk.system.core.startup.SdkInitializer;
import com.welrenex.android.sdk.system.service.WelreNexService;
import com.welrenex.android.sdk.system.tracking.EventLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * The WelreNex SDK is implemented as a Singleton. Invoke the {@link #getInstance(Context)}
 * method to instantiate the single instance WelreNex SDK. Invoke
 * {@link #authorize()} to run the eligibility check.
 */
public class WelrenexSDK {

    /** Shared preferences name for storing persistent and internal information */
    public static final String PREFS_NAME = "ANCHO_SDK_PREFS";
    /** Intent extra key for the frequency flag */
    public static final String FREQUENCY_FLAG = "frequencyFlag";
    /** Intent and argument key for the app section */
    public static final String APP_SECTION = "appSection";
    /** Eligibility status - the eligibility check failed */
    public static final int ELIGIBILITY_FAILED = -1;
    /** Eligibility status - active */
    public static final int ELIGIBILITY_ACTIVE = 1;
    /** Eligibility status - ineligible */
    public static final int ELIGIBILITY_INELIGIBLE = 2;
    /** Eligibility status - unregistered */
    public static final int ELIGIBILITY_UNREGISTERED = 3;
    /** Eligibility status - eligible */
    public static final int ELIGIBILITY_ELIGIBLE = 4;
    /** Eligibility status - the eligibility check was skipped */
    public static final int ELIGIBILITY_SKIPPED = 5;
    /**
     * The single SDK instance. It is created only inside the synchronized getInstance and never
     * replaced after that.
     */
    private static WelrenexSDK instance = null;
    String prefetchedUrl; // cached prefetch url
    Date prefetchExpiry; // cache prefetch url expiry
    private final Context context;
    /**
     * Receivers are notified in registration order. A receiver must not register or unregister
     * from inside onResultReceived, because the iterator over this list would then throw
     * ConcurrentModificationException.
     */
    private final ArrayList resultReceivers = new ArrayList();

    /**
     * Filled by prefetchAppWall. SdkMessageHandler notifies every entry and clears the list when a
     * prefetch result arrives, so each queued listener is called once per result.
     */
    final ArrayList prefetchListeners = new ArrayList(); // listeners for any outstanding prefetches
    /**
     * Replies from WelreNexService arrive here. SdkServiceConnection passes this messenger as
     * replyTo with the attach request.
     */
    final Messenger messenger = new Messenger(new SdkMessageHandler(this));
    private final ServiceConnection serviceConnection = new SdkServiceConnection(this);
    Messenger serviceMessenger = null; // messenger to the WelreNexService, null
                                       // while not bound

    static {
        // The posted task runs later on the main thread, not during class initialization, so it
        // runs after this class has finished loading.
        Looper mainLooper = Looper.getMainLooper();
        Handler handler = new Handler(mainLooper);
        handler.post(new MainLooperInitializer());
    }

    private WelrenexSDK(final Context context) {
        this.context = context;
        // Runs before any intent is sent to WelreNexService.
        SdkInitializer.getInstance(this.context).init(); // ensure WelreNex SDK is
                                                         // properly initialized

        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing key counts as a first launch. The install event is sent once, and always
        // before the launch event below. The flag is written with commit, so it is on disk before
        // the constructor returns.
        if (settings.getBoolean("firstLaunch", true)) {
            final Intent intent = new Intent(this.context, WelreNexService.class);
            intent.setAction("LOG_APP_INSTALL");
            this.context.startService(intent);
            settings.edit().putBoolean("firstLaunch", false).commit();
        }
        // Sent every time an instance is created, which happens once per process because the
        // instance is a singleton.
        final Intent intent = new Intent(this.context, WelreNexService.class);
        intent.setAction("LOG_APP_LAUNCH");
        this.context.startService(intent);
    }

    /**
     * Get the configured check frequency.
     * 
     * @return the {@code checkfrequency} value of the app configuration
     */
    public static Long getCheckFrequency() {
        // Long.parseLong throws NumberFormatException if the property is missing or not numeric.
        return Long.parseLong(AppConfig.getProperty("checkfrequency"));
    }

    /**
     * Get or create an instance of the WelreNex SDK. Invoke
     * {@link #authorize()} for this instance to perform an eligibility check.
     * 
     * @param context context within this instance of the WelreNex SDK is
     *            running
     * @see #authorize()
     */
    public static synchronized WelrenexSDK getInstance(final Context context) {
        // Only the first caller's context matters, and later contexts are ignored. The application
        // context is stored, so an Activity passed in is never retained.
        if (null == instance) {
            if (context.equals(context.getApplicationContext())) {
                instance = new WelrenexSDK(context);
            } else {
                instance = new WelrenexSDK(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * Sends the registration status to the WelreNex service.
     * 
     * @param status registration status.
     * @see #ELIGIBILITY_FAILED
     * @see #ELIGIBILITY_ACTIVE
     * @see #ELIGIBILITY_INELIGIBLE
     * @see #ELIGIBILITY_UNREGISTERED
     * @see #ELIGIBILITY_ELIGIBLE
     * @see #ELIGIBILITY_SKIPPED
     */
    final void sendRegistrationStatus(final int status) {
        // Failures are logged and swallowed, so a status update can be lost without the caller
        // knowing.
        try {
            final Intent intent = new Intent(context, WelreNexService.class);
            intent.setAction("REGISTRATION");
            intent.putExtra("status", status);
            context.startService(intent);
        } catch (final Exception ex) {
            ex.printStackTrace();
            EventLogger.logError(context, ex);
        }
    }

    /**
     * Dispatches a result to all {@link AdResultReceiver}s.
     * @param result a result to pass to all registered {@link AdResultReceiver}s.
     */
    final void notifyResultReceivers(final Bundle result) {
        // notify listeners
        for (Iterator it = resultReceivers.iterator(); it.hasNext();) {
            final AdResultReceiver receiver = (AdResultReceiver) it.next();
            receiver.onResultReceived(result);
        }
    }

    /**
     * Perform eligibility check for use of the WelreNex SDK and bind to the
     * WelreNex service.
     */
    public final void authorize() {

        // Receivers get "Authorizing..." synchronously, before the service is started or bound.
        Bundle bundle = new Bundle();
        // Send result back to the main activity
        bundle.putString("status", "Authorizing...");
        notifyResultReceivers(bundle);

        try {

            final Intent intent = new Intent(context, WelreNexService.class);
            intent.setAction("ELIGIBILITY_CHECK");
            context.startService(intent);
            // BIND_AUTO_CREATE creates the service if needed. Connection events go to
            // SdkServiceConnection, which sets serviceMessenger. Each call binds again with the
            // same connection object.
            context.bindService(new Intent(context, WelreNexService.class),
                    serviceConnection, Context.BIND_AUTO_CREATE);
            bundle = new Bundle();
            // Send result back to the main activity
            bundle.putString("status", "Binding.");
            notifyResultReceivers(bundle);
        } catch (final Exception ex) {
            EventLogger.logError(context, ex);
            ex.printStackTrace();
            bundle = new Bundle();
            // Send result back to the main activity
            bundle.putString("status", "Eligibility Check Failed.");
            notifyResultReceivers(bundle);
        }
    }
    
    /**
     * Clear any last prefetched AppWall URL and its expiry.
     */
    public void clearAppWallPrefetched() {
        // With the expiry null, isAppWallPrefetched returns false regardless of the URL.
        prefetchExpiry = null;
        prefetchedUrl = null;
    }

    /**
     * Create an instance of the AppWall UI as a fragment.
     * 
     * <p>
     * {@code appSection} should be a string label applied by the developer which
     * identifies the section of the app which the ad is launched from.
     * 
     * @return the new {@code Fragment} instance which implements the AppWall UI.
     */
    public Fragment getAppWallFragment(String appSection) {
        // The prefetched URL is used at most once. It goes into the fragment only if still valid,
        // and the cache is then cleared even when it was not used.
        final AppWallFragment fragment = new AppWallFragment();
        Bundle bundle = new Bundle();
        if (isAppWallPrefetched()) {
            bundle.putString("prefetchedUrl", prefetchedUrl);
        }
        // Every fragment gets a new random funnelId.
        bundle.putString("funnelId", UUID.randomUUID().toString());
        bundle.putString(APP_SECTION, appSection);
        fragment.setArguments(bundle);
        clearAppWallPrefetched();
        return fragment;
    }

    /**
     * Checks if an app wall ad is prefetched and valid.
     * 
     * @return true if an app wall ad was pre-fetched and is still valid (not
     *         expired), false if no ad is prefetched or if a prefetch was completed
     *         but it has since expired.
     */
    public boolean isAppWallPrefetched() {
        // Valid means the expiry is strictly in the future and the URL is non-null and non-empty.
        return ((prefetchExpiry != null) && prefetchExpiry.after(new Date()))
                && ((prefetchedUrl != null) && (prefetchedUrl.length() > 0));
    }

    /**
     * Log a custom event.
     *              
     * @param eventName name of the custom event
     * @param eventMap map of data to associate with the event
     */
    public final void logWelrenexEvent(String eventName, Map eventMap) {
        // The map is copied into a HashMap because Intent extras need a Serializable value. A null
        // eventMap throws NullPointerException from putAll.
        final Intent intent = new Intent(context, WelreNexService.class);
        final HashMap partnerMap = new HashMap();
        partnerMap.putAll(eventMap);
        intent.setAction("LOG_PARTNER_EVENT");
        intent.putExtra("partnerMap", partnerMap);
        intent.putExtra("partnerEventName", eventName);
        context.startService(intent);
    }

    /**
     * Prefetch the app wall ad URL and store it for immediate use when
     * {@link #showAppWallAd(String)} is called.
     * 
     * <p>
     * Calls the appropriate {@link AdPrefetchListener} upon completion or
     * failure of the prefetch operation.
     * 
     * <p>
     * {@code appSection} should be a string label applied by the developer which
     * identifies the section of the app which the ad is launched from.
     * 
     * @param prefetchListener the listener to notify upon prefetch completion
     * @param appSection app-specific context or section identifier
     */
    public void prefetchAppWall(AdPrefetchListener prefetchListener, String appSection) {
        // check to make sure our appSection text is copacetic.
        if (appSection == null) {
            // A null section is sent as an empty string. Longer labels are cut to their first 21
            // characters, so a 30-character label keeps 21.
            appSection = "";
        } else if (appSection.length() > 20) {
            appSection = appSection.substring(0, 21);
        }

        // On a valid cache hit the listener is called synchronously on the caller's thread. It is
        // not queued, and no request reaches the service.
        if (isAppWallPrefetched()) {
            // check if prefetched url is still valid
            if (prefetchExpiry != null) {
                Date currentDate = new Date();
                if (currentDate.before(prefetchExpiry)) {
                    prefetchListener.onAdPrefetchSuccess(AdPrefetchListener.AD_TYPE_APP_WALL);
                    return;
                }
            }
        }
        // prefetch listeners will be notified upon completion of the prefetch
        // operation
        prefetchListeners.add(prefetchListener);

        // The listener has been queued above. Passing the same listener twice queues it twice, so
        // it is notified twice.
        final Intent intent = new Intent(context, WelreNexService.class);
        intent.putExtra("appSection", appSection);
        intent.setAction("PREFETCH_APP_WALL");
        context.startService(intent);
    }

    /**
     * Register a result receiver to receive notifications from the WelreNex SDK.
     * These notifications typically correspond to state changes or with the
     * result of actions performed by calling various methods of the SDK.
     * @param receiver the {@link AdResultReceiver} to send result notifications
     * @see AdResultReceiver
     * @see #unregisterForResults(AdResultReceiver)
     */
    public void registerForResults(final AdResultReceiver receiver) {
        this.resultReceivers.add(receiver);
    }

    /**
     * Launches an instance of the AppWall activity.
     * 
     * <p>
     * {@code appSection} should be a string label applied by the developer which
     * identifies the section of the app which the ad is launched from.
     * 
     * @param appSection app-specific context or section identifier
     */
    public void showAppWallAd(String appSection) {
        // check to make sure our appSection text is copacetic.
        if (appSection == null) {
            // Same null and length handling as in prefetchAppWall: at most 21 characters are sent.
            appSection = "";
        } else if (appSection.length() > 20) {
            appSection = appSection.substring(0, 21);
        }

        final Intent intent = new Intent(context, WelreNexService.class);
        intent.setAction("APP_WALL");
        intent.putExtra("appSection", appSection);
        // Unlike getAppWallFragment, this path does not clear the cache, so the same URL can be
        // sent again until it expires.
        if (isAppWallPrefetched() && (prefetchedUrl != null)) {
            intent.putExtra("prefetchedUrl", prefetchedUrl);
        }
        context.startService(intent);
    }

    /**
     * Launches an instance of the Interstitial activity.
     * 
     * <p>
     * {@code appSection} should be a string label applied by the developer which
     * identifies the section of the app which the ad is launched from.
     * 
     * @param nextIntent {@link PendingIntent} passed to the service with the ad request,
     *            may be {@code null}
     * @param appSection app-specific context or section identifier
     */
    public void showInterstitialAd(final PendingIntent nextIntent, String appSection,
            boolean frequencyFlag) {
        // check to make sure our appSection text is copacetic.
        if (appSection == null) {
            // Same null and length handling as in prefetchAppWall.
            appSection = "";
        } else if (appSection.length() > 20) {
            appSection = appSection.substring(0, 21);
        }
        final Intent intent = new Intent(context, WelreNexService.class);
        intent.setAction("INTERSTITIAL_AD");
        // nextIntent may be null, in which case a null extra is sent.
        intent.putExtra("nextIntent", nextIntent);
        intent.putExtra("appSection", appSection);
        intent.putExtra(FREQUENCY_FLAG, frequencyFlag);
        context.startService(intent);
    }

    /**
     * Launches an instance of the Interstitial activity.
     * 
     * <p>
     * {@code appSection} should be a string label applied by the developer which
     * identifies the section of the app which the ad is launched from.
     * 
     * @param appSection app-specific context or section identifier
     */
    public void showInterstitialAd(String appSection,
            boolean frequencyFlag) {
        // check to make sure our appSection text is copacetic.
        if (appSection == null) {
            appSection = "";
        } else if (appSection.length() > 20) {
            appSection = appSection.substring(0, 21);
        }
        // This overload omits the nextIntent extra entirely.
        final Intent intent = new Intent(context, WelreNexService.class);
        intent.setAction("INTERSTITIAL_AD");
        intent.putExtra("appSection", appSection);
        intent.putExtra(FREQUENCY_FLAG, frequencyFlag);
        context.startService(intent);
    }

    /**
     * Unregister a result receiver to prevent further result notifications from
     * the WelreNex SDK. These notifications typically correspond to state
     * changes or with the result of actions performed by calling various
     * methods of the SDK.
     * 
     * @param receiver the result receiver to send result notifications
     * @see #registerForResults(AdResultReceiver)
     * @see AdResultReceiver
     */
    public void unregisterForResults(final AdResultReceiver receiver) {
        // Removes only the first matching registration. An unknown receiver is ignored.
        this.resultReceivers.remove(receiver);
    }
}
