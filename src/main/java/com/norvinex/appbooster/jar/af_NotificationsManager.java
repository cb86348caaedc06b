package com.norvinex.appbooster.jar;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.norvinex.appbooster.jar.push.af_PushManager;
import com.norvinex.appbooster.jar.tools.af_ArrayList;
import com.norvinex.appbooster.jar.tools.af_CustomGradient;
import com.norvinex.appbooster.jar.tools.af_DeviceConfiguration;
import com.norvinex.appbooster.jar.tools.af_ImageLoader;
import com.norvinex.appbooster.jar.tools.af_JSONNotifications;
import com.norvinex.appbooster.jar.tools.af_Lang;
import com.norvinex.appbooster.jar.tools.af_List;
import com.norvinex.appbooster.jar.tools.af_ListTypeLimits;
import com.norvinex.appbooster.jar.tools.af_Network;
import com.norvinex.appbooster.jar.tools.af_Network.SendDeviceDataAsyncTask;
import com.norvinex.appbooster.jar.tools.af_Notification;
import com.norvinex.appbooster.jar.tools.af_Reflect;
import com.norvinex.appbooster.jar.tools.af_db;
import com.norvinex.appbooster.jar.tools.af_db.setEventAllReadAsyncTask;
import com.norvinex.appbooster.jar.views.af_bubble;
import com.norvinex.appbooster.jar.views.af_gradientbutton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONException;
import org.json.JSONObject;
import com.norvinex.appbooster.jar.push.af_PushDeviceRegistration;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Singleton behind the SDK: holds the displayed notifications, the wall, the count widgets and
 * custom data. Static state is shared by the UI thread, the pool threads and the poll scheduler.
 */
public final class af_NotificationsManager
{

  private static final String TAG = "af_NotificationsManager";
  /**
   * Volatile because init() writes it while the poll runnable and device ID tasks read it from
   * other threads; null until init() passes sdkOK().
   */
  static volatile af_NotificationsManager sThis = null;
  private static boolean sEnableLogging = false;
  private static boolean sEnableNotifications = false;
  private static final String PREFS_KEY_LAST_POLL = "lastpoll";
  private static final int DEFAULT_THREAD_POOL_SIZE = 10;
  private static ScheduledExecutorService sTaskExecutor = null;
  /**
   * Poll period in seconds. A positive "setAutoRefreshTime" from the server that differs from it
   * replaces it and restarts the scheduler.
   */
  private static int mNotificationsRefreshPeriod = 120;
  private static String mDeviceID = null;
  private static Boolean isAdvertiserID = null;
  /**
   * Set by resume() and downloadLatestNotifications(), nulled by pause(). While it is null,
   * createPeriodicNotification schedules nothing.
   */
  static volatile Context mActivityContext; // need to be called from different threads (IMPORTANT to be volatile)

  private Context mAppContext;
  // notification
  af_List     mNotifications = null;
  af_NotificationsWall mNotifWall    = null; // todo: should be a single instance instantiated on show()
  private List<af_bubble> mCountDrawables  = null;
  af_NotificationAdapter  mAdapter         = null;
  private af_NotificationsOverlayContainer mSmallOverlay = null;
  private af_NotificationsOverlayContainer mPersistentSmallOverlay = null;
  private float mScale = -1;
  private TextView          mTextViewTitle = null;
  private af_gradientbutton mTextViewRead  = null;
  private List<af_NotificationsManager.af_NotificationsWidget> mCountWidgets = null;
  private ConcurrentHashMap< String, String > mCustomData = null;

  af_InAppActionManager mInAppActionMngr = null;
  private af_CustomFilterManager mCustomFilterMngr = null;

  // enable Engagement?
  private static boolean mEngagementEnabled = false;
  private static boolean mPushInitialized = false;

  // Runs the device ID generation and registration in the background
  // We will need to ensure that no more than X threads will run at a time
  private static final ThreadPoolExecutor threadPoolExecutor   = (ThreadPoolExecutor)Executors.newFixedThreadPool(DEFAULT_THREAD_POOL_SIZE);

  // we need to save a device ID
  public static String SHAREDPREFS_KEYNAME_DEVICEID = "%AppPkgNamePlaceHolder.appbooster_jar_deviceID";
  public static String SHAREDPREFS_KEYNAME_ISADEVRTISERID = "%AppPkgNamePlaceHolder.appbooster_jar_isAdvertiserID";

  public static String SHAREDPREFS_KEYNAME_DEVICEDATA = "%AppPkgNamePlaceHolder.appbooster_jar_deviceData";
  public static String sSDKToken;

  public String gcmPushToken;

  /** returns false when the SDK isn't supported (API level 1.5) */
  public static boolean sdkOK()
  {
    return af_Reflect.has_densityDpi() && af_Reflect.has_screenLayout();
  }

  /** initializes the SDK with engagement enabled */
  public static void init(Context context, String sdktoken)
  {
    init(context, sdktoken, true);
  }

  /**
   * mEngagementEnabled is set first because fireAsyncInitTasks reads it to decide on push
   * registration.
   */
  public static void init(Context context, String sdktoken, boolean engageEnabled)
  {
      mEngagementEnabled = engageEnabled;

      // When this fails nothing is created, so sThis stays null and isInitialized() stays false.
      if ( sdkOK() )
      {

        // 0- get SDK TOKEN
        sSDKToken = sdktoken;

        // first : make sure to fetch the device data
        fireAsyncInitTasks(context);

        // 1- init i18n
        af_Lang.initialize(context);

        // 2- init image loader
        af_ImageLoader.initialize(context);

        // 3- init main active manager
        sThis = new af_NotificationsManager(context, sdktoken);
      }
      else
      {
        String err = "the SDK isn't supported on 1.5";
        af_Log.e(TAG, err);
      }
  }

  /** perform async tasks for initialization: device ID generation and registration,
   * and push registration when engagement is enabled
   * */
  public static void fireAsyncInitTasks(Context context)
  {
    af_Log.d(TAG, "Firing async init tasks");

    // 1- save deviceID, send UDID
    threadPoolExecutor.execute(new af_NotificationsManager.GetSaveDeviceIDSendDeviceData(context));

    // 2- register for push once, if engagement is enabled
    if(mEngagementEnabled && !mPushInitialized) {
      // The flag is raised before registering, so a throw here still blocks a second attempt from
      // generateAndSaveDeviceID. 86400000L ms is 24 hours.
      mPushInitialized = true;
      try {
        af_PushManager.registerDevice(sSDKToken, context, new af_NotificationsManager.InitPushRegistration(), 86400000L, true);
      }
      catch(Exception e) {
        String error = "exception registering device for push: " + e.toString();
        af_Log.e(TAG, error);
      }
    }
  }

  /** called from async thread for init */
  static String generateAndSaveDeviceID(Context context)
  {
    af_Log.d(TAG, "Trying to generate and save deviceID...");

    String uuid = null;

    // OPTION 1
    // try google play service ?
    try
    {
      uuid = af_AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
    catch (Exception e)
    {
      af_Log.i(TAG, "exception while using af_AdvertisingIdClient: " + e.toString());
    }

    // A null or empty advertising ID, or one that threw, falls through to OpenUDID.
    if(uuid != null && uuid.length() != 0 )
    {
      af_Log.i(TAG, "Generated google advertiserID: " + uuid + " as deviceID.");
      isAdvertiserID = true;
      mDeviceID = uuid;
      // can fire here device registration to push
      if(mEngagementEnabled && !mPushInitialized) {
        mPushInitialized = true;
        af_PushManager.registerDevice(sSDKToken, context, new af_NotificationsManager.DeviceIdPushRegistration(), 86400000L, true);
      }
    }
    else
    {
      // Try OpenUDID as deviceID
      af_Log.d(TAG, "Advertiser ID not available. Trying to generate openUDID as deviceID...");
      isAdvertiserID = false;

      // init OpenUDID
      OpenUDID_manager.sync(context);

      // poll for id
      try
      {
        Thread.sleep(30);   // small
        // No timeout: polls every 30 ms until OpenUDID has an ID. An interrupt ends the wait, and
        // uuid may still be null then.
        while (uuid == null)
        {
          uuid = OpenUDID_manager.getOpenUDID();
          Thread.sleep(30);
        }
      }
      catch (InterruptedException e)
      {
        e.printStackTrace();
      }
      af_Log.d(TAG, "OpenUDID init-ed. Generating openUDID as deviceID: " + uuid);

      mDeviceID = uuid;
    }

    // save id before returning it
    saveDeviceIDInSharedPrefs(context, uuid, isAdvertiserID);

    return uuid;
  }

  /** populate an update payload and call server with it */
  static void sendDeviceData(Context context, String deviceID)
  {
    if( deviceID != null )
    {
      String payload = af_DeviceConfiguration.createDevicePayloadJSon(context, deviceID, sSDKToken);
      af_Log.d(TAG, "PAYLOAD =" + payload);
      if (af_DeviceConfiguration.hasConfigChanged(context, af_NotificationsManager.SHAREDPREFS_KEYNAME_DEVICEDATA, payload)) {
        af_Log.d(TAG, "first install, sending device data");
        new af_Network.SendDeviceDataAsyncTask(context, true).execute("https://sdk.vendor.example/ws/sdk/generic/v2/process/index.php", deviceID, sSDKToken, "2.1.3", payload, "5", "5", "100");
      } else {
          //if engaged and no config changed, can be enable notification
          if(mEngagementEnabled) {
              // Null when reached through sendDeviceDataOnInstall without init(); then no polling
              // is enabled.
              af_NotificationsManager manager = getInstance();
              if (manager != null) {
                  af_Log.d(TAG, "not the first install, enabling notifications");
                  manager.enableNotificationsAsyncTask();
              }
          }
      }
    }
    else
    {
      af_Log.e(TAG, "Could not generate deviceID. Will try again later.");
    }
  }

  /** registers the device asynchronously with the given SDK token */
  public static void sendDeviceDataOnInstall(Context context, String sdktoken ) {
    af_Log.d(TAG, "Initialize device registration");

    // 0- get SDK TOKEN
    sSDKToken = sdktoken;

    threadPoolExecutor.execute(new af_NotificationsManager.GetSaveDeviceIDSendDeviceData(context));
  }

  /** called from any context */
  private static boolean saveDeviceIDInSharedPrefs(Context context, String deviceID, boolean isAdverstiserID) {
    boolean success = false;

    if (deviceID != null && deviceID.length() > 0) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
      SharedPreferences.Editor edit = prefs.edit();

      SHAREDPREFS_KEYNAME_DEVICEID = SHAREDPREFS_KEYNAME_DEVICEID.replaceAll("%PkgNamePlaceHolder", context.getPackageName());
      SHAREDPREFS_KEYNAME_ISADEVRTISERID = SHAREDPREFS_KEYNAME_ISADEVRTISERID.replaceAll("%PkgNamePlaceHolder", context.getPackageName());

      edit.putString(SHAREDPREFS_KEYNAME_DEVICEID, deviceID);
      edit.putBoolean(SHAREDPREFS_KEYNAME_ISADEVRTISERID, isAdverstiserID);

      success = edit.commit();

    }

    return success;
  }

  public static String getDeviceID()
  {
    return mDeviceID;
  }

  /** return static instance (never null, except on library call before init) */
  public static af_NotificationsManager getInstance()
  {
    return sThis;
  }

  /**
   * Needs the instance, its context, and a device ID known to af_Network. So it stays false until
   * device ID generation has finished.
   */
  public static boolean isInitialized()
  {
    return (sThis != null && sThis.mAppContext != null && af_Network.getDeviceID(sThis.mAppContext) != null);
  }

  /** is called once the SDK is loaded */
  private af_NotificationsManager(Context context, String sdkToken)
  {
    mAppContext    = context;

    // use the more up-to date context for the Activity here
    mActivityContext = context;

    // custom data
    mCustomData = new ConcurrentHashMap< String, String >();

    mInAppActionMngr = new af_InAppActionManager();
    // custom filters
    mCustomFilterMngr = af_CustomFilterManager.getInstance();

    // get screen density to convert dp to pixels
    if (mAppContext != null &&
        mAppContext.getResources() != null &&
        mAppContext.getResources().getDisplayMetrics() != null)
    {
      mScale = mAppContext.getResources().getDisplayMetrics().density;
    }
  }

  /**
   * call to enable periodic notification synchronization
   */
  public final void enableNotificationsAsyncTask()
  {
    synchronized (this)
    {
      if ( !sEnableNotifications && mEngagementEnabled )
      {
        sEnableNotifications = true;
        // Start a new call even if one is being done
        if (sTaskExecutor == null && mActivityContext != null )
        {
          createPeriodicNotification(false);
        }
      }
    }
  }

  /** activate periodic task to refresh notifications list */
  private static void createPeriodicNotification(boolean executeNow)
  {
    synchronized ( af_NotificationsManager.class )
    {
      if (mActivityContext == null)
      {
        return;
      }
      af_Log.d(TAG, "Poll notifications every " + mNotificationsRefreshPeriod + " seconds");
      if (sTaskExecutor != null)
      {
        sTaskExecutor.shutdown();
        sTaskExecutor = null;
      }

      sTaskExecutor = Executors.newScheduledThreadPool(1);
      sTaskExecutor.scheduleAtFixedRate(new af_NotificationsManager.GetLatestNotifications(), executeNow? mNotificationsRefreshPeriod: 0, mNotificationsRefreshPeriod, TimeUnit.SECONDS);
    }
  }

  /** notify the push manager that the SDK is destroyed */
  public static synchronized void destroy(Context context)
  {
    af_PushManager.onDestroy(context);
  }

  /** enable or disable SDK logging */
  public static void enableLogging(boolean enabled)
  {
    sEnableLogging = enabled;
  }

  /** true if logging is enabled */
  public static boolean isLoggingEnabled()
  {
    return sEnableLogging;
  }

  /** same as resume(context, false) */
  public static void start(Context context)
  {
    resume(context, false);
  }

  /** must always call on activity resume. Does nothing if the given activity is finishing.
   *
   * If SDK is not initialized, log an error message and just does nothing
   * */
  public static synchronized void resume(Context activity)
  {
    if (activity instanceof Activity && ((Activity)activity).isFinishing())
      return;

    resume(activity, false);
  }

  /**
   * With initializeLibrary, waits for init: 9 sleeps of 200 ms, about 1.8 s, then gives up on the
   * 10th check. An interrupt ends the wait and continues as if initialized.
   */
  public static synchronized void resume(Context activity, boolean initializeLibrary)
  {
    int wait = 0;

    af_NotificationsManager manager = af_NotificationsManager.getInstance();

    // Stored before any init check, so even an early return leaves the new activity context in
    // place.
    mActivityContext = activity;

    if (initializeLibrary)
    {
      // wait here
      boolean loop = true;
      try
      {
        while(loop)
        {
          if (!af_NotificationsManager.isInitialized())
          {
            // check avoid infinite loop
            wait++;
            if (wait == 10)
            {
              loop = false;
              af_Log.e(TAG, "resume: the SDK wasn't initialized");
              return;
            }
            if (af_NotificationsManager.isLoggingEnabled())
            {
              af_Log.i(TAG, "SDK is not initialized yet, waiting...");
            }
            Thread.sleep(200);
          }
          else
          {
            loop = false;
          }
        }
      }
      catch (InterruptedException e)
      {
      }
    }
    else if ( !af_NotificationsManager.isInitialized() )
    {
      af_Log.e(TAG, "resume: the SDK isn't fully initialized yet");
      return;
    }

    // Restarts polling that pause() stopped, but only after enableNotificationsAsyncTask has run
    // once.
    if ( sEnableNotifications && manager != null && sTaskExecutor == null && af_NotificationsManager.mActivityContext != null )
    {
      createPeriodicNotification(false);
    }
  }

  /** must always call on activity pause */
  public static synchronized void pause()
  {
    // hide wall for screen change, etc
    af_NotificationsManager manager = af_NotificationsManager.getInstance();
    if (manager != null)
    {
      manager.hide();
    }

    // destroy periodical call to download notification if exists
    if (sTaskExecutor != null)
    {
      sTaskExecutor.shutdown();
      sTaskExecutor = null;
    }

    mActivityContext = null;
  }

  /** fetch notifications now, then force the alert in the given web view if any.
   *
   * If SDK is not initialized, log an error message and just does nothing
   * */
  public static void refresh(WebView webView)
  {
    if ( isInitialized() )
    {
      new af_NotificationsManager.GetNotificationsAsyncTask(Objects.requireNonNull(sThis), true, webView).execute();
    }
    else
    {
      af_Log.e(TAG, "refresh: the SDK isn't fully initialized yet");
    }
  }

  /** from here, may override notification wall look */
  public final void useFullScreenStyle(boolean enabled)
  {
    af_NotificationsWall.setFullScreen(enabled);
  }

  /** A shorthand for useGradient(true, ...) */
  public final void useGradient(int startcolor, int endcolor)
  {
    useGradient(true, startcolor, endcolor);
  }

  /** from here, may override SDK gradient with your own colors */
  public final void useGradient(boolean withUrlBackground, int startcolor, int endcolor)
  {
    af_CustomGradient.getInstance().setCustomGradient(withUrlBackground, startcolor, endcolor);
  }

  /**
   * Plain list; bubbles are added and never removed for the manager's lifetime.
   */
  private void addDrawableCount(af_bubble drawable)
  {
    if (mCountDrawables == null)
    {
      mCountDrawables = new ArrayList<af_bubble>();
    }

    mCountDrawables.add(drawable);
  }

  public final void addNotificationsWidget(af_NotificationsManager.af_NotificationsWidget widget)
  {
    if (mCountWidgets == null)
    {
      // add and remove are synchronized on this list. Its iterators are not.
      mCountWidgets = Collections.synchronizedList(new ArrayList<af_NotificationsManager.af_NotificationsWidget>());
    }

    mCountWidgets.add(widget);
  }

  /**
   * False when the widget was never added, or the list refused removal.
   */
  public final boolean removeNotificationsWidget(af_NotificationsManager.af_NotificationsWidget widget)
  {
    boolean success = false;

    try
    {
      if (mCountWidgets != null)
      {
        success = mCountWidgets.remove(widget);
      }
    }
    catch(UnsupportedOperationException e)
    {
      // any 3rd party could create a CollectionView only allowing read-only
      // in this situation, the widget just stays registered
    }
    return success;
  }
  /** save the server poll timestamp, or fall back to the previous one (or now) */
  private long updateLastCall(long lastPollTS, SharedPreferences prefs, long lastCallInMS)
  {
    if (lastPollTS > 0 )
    {
      long lastCall = lastPollTS;

      SharedPreferences.Editor edit = prefs.edit();
      edit.putLong(PREFS_KEY_LAST_POLL, lastCall);
      edit.commit();

      lastCallInMS = lastCall;
    }
    else
    {
      if (lastCallInMS <= 0)
      {
        lastCallInMS = System.currentTimeMillis()/1000;
      }
      // else, already right value
    }

    return lastCallInMS;
  }

  /**
   * Reads "appv" from the config JSON as a long. Null when the config is missing, unparsable, or
   * "appv" is empty or not numeric; null disables the version check.
   */
  private Long getAppVersionFromDeviceConfig(String currentDeviceConfig)
  {
      Long appVersionLong = null;

      if(currentDeviceConfig == null) {
          currentDeviceConfig = af_DeviceConfiguration.getLastKnownConfig(mActivityContext);
      }

      String appVersion;

      if(currentDeviceConfig != null) {
          try {
              JSONObject json = new JSONObject(currentDeviceConfig);
              appVersion = json.optString("appv", null);
              if (!TextUtils.isEmpty(appVersion)) {
                  appVersionLong = Long.parseLong(appVersion);
              }
          } catch (Exception e) {

          }
      }

      return appVersionLong;
  }


  /** get sorted ascending list of notifications and filter */
  private void chooseNotificationsToDisplay(af_ArrayList notificationsFromServer, af_db db,
                                          af_ListTypeLimits typeLimits, long currentTime,
                                          String currentDeviceConfig)
  {
      Long appVersionLong = getAppVersionFromDeviceConfig(currentDeviceConfig);
      Set<Integer> notificationsKeySet = notificationsFromServer.getTypes();

    // No server answer or no limits leaves typeLimits null; default limits are used then.
    if(typeLimits == null) {
        typeLimits = new af_ListTypeLimits();
    }

    int minByType, maxByType;

    for (int notificationType : notificationsKeySet)
    {
      minByType = typeLimits.getMinForType(notificationType);
      maxByType = typeLimits.getMaxForType(notificationType);

      int count = 0;

      //running first loop with repeatRules:
      for (af_Notification notification : notificationsFromServer.get(notificationType))
        {
        if(maxByType != -1 && count >= maxByType)
            break;

        count = chooseNotificationsToDisplayAddNotif(notification, true, currentTime, count, appVersionLong);
      }

      //running second loop without repeat rules if minimum not satisfied:
      for (af_Notification notification : notificationsFromServer.get(notificationType))
      {
        if(minByType == -1 || count >= minByType)
          break;

        if (mNotifications != null && mNotifications.contains(notification))
          continue;

        count = chooseNotificationsToDisplayAddNotif(notification, false, currentTime, count, appVersionLong);
      }

    }

    //TODO check filters
    db.updateBatch(notificationsFromServer);
  }

    /**
     * Adds nothing while mNotifications is null. Types above 11 are skipped. A null or zero
     * expiration never expires, and maxRepeatCount 0 means unlimited. repeatInterval applies in
     * both passes.
     */
    private int chooseNotificationsToDisplayAddNotif(af_Notification notification, boolean taken_repeat_rules_into_account, long currentTime, int count, Long appVersionLong)
    {
        // check type, app version, dates, repeat rules and custom filters
        if(mNotifications != null && notification.type <= 11 &&
                (appVersionLong == null || notification.appVersion == null || appVersionLong >= notification.appVersion) &&
                notification.release_date <= currentTime &&
                (notification.expiration_date == null || notification.expiration_date == 0 || notification.expiration_date > currentTime) &&
                (!taken_repeat_rules_into_account || (notification.maxRepeatCount == 0 || notification.printCount < notification.maxRepeatCount)) &&
                (notification.repeatInterval == 0 || (notification.lastPrinted + notification.repeatInterval) < currentTime) &&
                af_CustomFilterManager.getInstance().displayNotification(notification) )
        {
            // Mutated in place so the following updateBatch stores the new print state.
            notification.lastPrinted = currentTime;
            notification.printCount++;
            this.mNotifications.add(notification);
            count++;
        }

        return count;
    }


  /** merge stored and server notifications, then pick the ones to display */
  public final void downloadLatestNotifications(Context activityContext, boolean refresh)
  {
    mActivityContext = activityContext;

    // get data from database first. If any notification needs to be added, done AFTER get database contents
    af_db db = af_db.getDBSync(mAppContext);

    if (activityContext == null)
    {
      af_Log.d(TAG, "Activity context is null, not downloading latest notifications.");
      return;
    }

    try
    {
      // timestamp
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityContext);
      // -1 when never polled.
      long lastCallInMS = prefs.getLong(PREFS_KEY_LAST_POLL, -1);

      // 1 - notifications stored in DB
      af_ArrayList viewList = new af_ArrayList(db.getNotifications(activityContext, false));

      String deviceConfiguration = af_DeviceConfiguration.getDeviceConfigIfChanged(activityContext);
      String notifFromServer = af_Network.getNotifications(sSDKToken, deviceConfiguration, refresh, lastCallInMS);
      af_ListTypeLimits typeLimits = null;
      if(notifFromServer != null) {
        try
        {
          JSONObject object = new JSONObject(notifFromServer);
          try
          {
            // new update time here
            int updateTime = object.getInt("setAutoRefreshTime");
            if ((updateTime > 0) && (mNotificationsRefreshPeriod != updateTime))
            {
              af_Log.d(TAG, "received new autorefresh time: " + updateTime);
              mNotificationsRefreshPeriod = updateTime;

              if (af_NotificationsManager.mActivityContext != null)
              {
                if(mEngagementEnabled) {
                  // executeNow true delays the first run by the new period, so the fetch just done
                  // is not repeated at once.
                  createPeriodicNotification(true);
                }
              }
            }
          }
          catch (Exception e)
          {
          }

          af_JSONNotifications parser = new af_JSONNotifications(notifFromServer);
          af_List notif = parser.getNotifications(activityContext, db);
          lastCallInMS = updateLastCall(parser.getLastPoll(), prefs, lastCallInMS);
          String langCode = parser.getLangCodeIfDictionaryUpdateNeeded();
          if (langCode != null)
          {
            af_Lang.getInstance(activityContext).forceUpdate(langCode);
          }

          // mTypeLimits and limits on displaying notifications
          boolean updateConfig = parser.isConfigUpdatedServerSide();

          typeLimits = parser.getTypeLimits(activityContext);

          // Saved only when the server reports the config as updated.
          if (updateConfig && deviceConfiguration != null) {
            af_DeviceConfiguration.saveConfig(activityContext, deviceConfiguration);
          }

          // mNotifications add sequence
          if (notif != null)
          {
            viewList.addAll(notif);
          }
        }
        catch (JSONException e)
        {
          // unparsable server answer: stop here
          return;
        }
      }
      else
      {
        // no server answer
        lastCallInMS = updateLastCall(-1, prefs, lastCallInMS);
      }

      // chooseNotificationsToDisplay in server: set into db updates => reput them in defined types
      chooseNotificationsToDisplay(viewList, db, typeLimits, lastCallInMS, deviceConfiguration);

      if (mNotifications != null)
      {
        // Natural order of af_Notification; getLastTitle reads the first element after this sort.
        Collections.sort(mNotifications);
      }

      replaceCustomData();
    }
    catch (RuntimeException e)
    {
      if(activityContext == null) {
        af_Log.e(TAG, "Exception while getting notifications.Null Context.Closing activity while it is starting?");
      } else {
        af_Log.e(TAG, "Exception while getting notifications.", e);
      }
    }
}

//--------------------------------------------- CLIENT METHODS ---------------------------------------------//

  /** should be called on main thread.
   *
   * @param countAsOne - pass true to count as a single item, or false to total with counters */
  public final int getUnreadCount(boolean countAsOne)
  {
    int count = 0;
    if (mNotifications != null)
    {
      for (af_Notification notification : mNotifications)
      {
        if (!notification.read)
          count += countAsOne ? 1 : notification.count;
      }
    }

    return count;
  }

  /** replace custom data with content */
  private void replaceCustomData()
  {
    if (mNotifications != null && mCustomData != null && mCustomData.size() > 0 )
    {
      // for each notification, replace instances
      for (af_Notification notif : mNotifications)
      {
        for (Map.Entry<String, String> entry : mCustomData.entrySet())
        {
          String key   = entry.getKey();
          String value = entry.getValue();

          if (notif.title != null)
          {
            notif.title = notif.title.replace(key, value);
          }

          if (notif.content != null)
          {
            notif.content = notif.content.replace(key, value);
          }

          if (notif.url != null)
          {
            // exclude a few parameters from applying here, since special to url
            if (!key.equalsIgnoreCase("[DID]") &&
                !key.equalsIgnoreCase("[NID]") &&
                !key.equalsIgnoreCase("[SDKTOKEN]") &&
                !key.equalsIgnoreCase("[TYPE]") )
            {
              notif.url = notif.url.replace(key, value);
            }
          }
        }
      }
    }
  }

  /** mark all notifications as read */
  public final boolean allRead()
  {
    boolean isOK = false;

    if (getUnreadCount(true) > 0)
    {
      // update internal list: faster ?
      if (mNotifications != null)
      {
        for (af_Notification notification : mNotifications)
        {
          notification.read = true;
        }
      }

      // trigger EVENT "all read" instead
      new af_db.setEventAllReadAsyncTask().execute(mActivityContext);

      // update counter (icon), title, ok button
      updateUICount(true);
      isOK = true;
    }

    return isOK;
  }

  /** call from application custom post read button */
  public final void updateUICount(boolean fit)
  {
    int unread = getUnreadCount(true);
    int total  = getUnreadCount(false);

    UpdateDrawables(unread, total);

    if (fit)
    {
      this.setNotificationsWallTitle(mTextViewTitle);
    }

    this.setNotificationsWallReadButton(mTextViewRead);
  }

  /**
   * Overlays and widgets get unread and total; bubbles show only the unread count.
   */
  final void UpdateDrawables(int unreadCount, int totalCount)
  {
    // overlays
    if (this.mPersistentSmallOverlay != null)
    {
      this.mPersistentSmallOverlay.setUnreadCount(unreadCount, totalCount);
    }

    if(this.mSmallOverlay != null)
    {
      this.mSmallOverlay.setUnreadCount(unreadCount, totalCount);
    }

    // update Drawables
    if(mCountDrawables != null)
    {
      for(af_bubble d : mCountDrawables)
      {
        d.setString( String.valueOf(unreadCount) );
      }
    }

    // update TextView
    if (mCountWidgets != null)
    {
      for (af_NotificationsManager.af_NotificationsWidget w : mCountWidgets)
      {
        w.setUnreadCount(unreadCount, totalCount);
      }
    }
  }

  /** return API to allow any drawable to be updated with a TextView from Android side */
  public final Drawable getDrawableCount(int w, int h)
  {
    af_bubble drawable = new af_bubble(mActivityContext, w, h);

    addDrawableCount(drawable);

    return drawable;
  }

  /**
   * Only the non-persistent overlay gets counts at once, and only when the total is above 0. A
   * null view is ignored.
   */
  public final void setSmallOverlay(Context context, CheckedTextView cv, boolean persistent) {
    if(cv != null) {
      if(persistent) {
          mPersistentSmallOverlay = new af_NotificationsOverlayContainer(context, cv, true);
      } else {
          mSmallOverlay = new af_NotificationsOverlayContainer(context, cv, false);
          int count = getUnreadCount(false);
          if( count > 0 ) {
            this.UpdateDrawables(getUnreadCount(true), count);
          }
      }
  }
  }

  public final af_NotificationsManager addCustomFilter(String key, long value)
  {
    mCustomFilterMngr.put(key, value);
    return this;
  }

  public final af_NotificationsManager addCustomFilter(String key, String value)
  {
    mCustomFilterMngr.put(key, value);
    return this;
  }

  public final af_NotificationsManager addCustomFilter(String key, BigDecimal value)
  {
    mCustomFilterMngr.put(key, value);
    return this;
  }

  public final af_NotificationsManager addCustomFilter(String key, List<String> value)
  {
    mCustomFilterMngr.put(key, value);
    return this;
  }

  /**
   * "name" is stored as "[name]". A null value becomes "" and a null key is ignored. Locale.US
   * keeps the key format locale-independent.
   */
  public final af_NotificationsManager addCustomData(String key, String value)
  {
    if (key != null)
    {
      if (value == null)
        value = "";

      mCustomData.put(String.format(Locale.US, "[%s]", key), value);
    }
    return this;
  }

  /** set the wall title with the unread count */
  public final void setNotificationsWallTitle(TextView tv)
  {
    mTextViewTitle = tv;

    // like 'Notification (nb)' | 'Notifications (nb)'
    int unread = getUnreadCount(true);
    String key = unread > 1 ? "NOTIFICATIONS" : "NOTIFICATION";
    tv.setText(
        String.format(Locale.getDefault(), "%s (%d)",
                      af_Lang.getInstance(mActivityContext).getLocalizedString(key),
                      unread));
  }

  /** set "Read" button ... */
  public final void setNotificationsWallReadButton(af_gradientbutton tv)
  {
    if (mTextViewRead == null || tv != mTextViewRead)
    {
      mTextViewRead = tv;
    }

    if (mScale == -1)
    {
      mScale = mActivityContext.getResources().getDisplayMetrics().density;
    }

    // read button disabled if nothing unread
    boolean enabled = getUnreadCount(true) != 0;

    String      url   = "http://static.vendor.example/sdk/android/";
    url += enabled ? "read.png" : "readInactive.png";
    // Rounds to the nearest pixel: density 2.0 gives 40.5, so 40; density 1.5 gives 30.
    int  radius  = (int)(20 * mScale + 0.5f); //Roundess in dp
    int  color   = enabled ? Color.WHITE : 0xFFAAAAAA;

    af_ImageLoader.start(radius, url, mTextViewRead, 0, false);
    mTextViewRead.setEnabled(enabled);
    mTextViewRead.setTextColor(color);
  }

  /**
   * show the notifications wall, or bring it to front if already showing.
   * must be called on UI thread
   */
  public final void show(Context context, boolean force)
  {
    if (isWallShowing())
    {
      af_Log.e(TAG, "Wall is already showing");
      mNotifWall.bringToFront();
    }
    else
    {
      if (mNotifWall == null)
      {
        mNotifWall = new af_NotificationsWall(context);
      }
      mNotifWall.show(force);
    }
  }

  /**
   * open notifications wall and fill the content depending on the given notification.
   * need to call init() method before call this method.
   * */
  public final void show(af_Notification notif)
  {
    show(mActivityContext, false);
    mAdapter.onNotificationClick(notif);
  }

  /** dismiss notification wall if showing */
  public final void hide()
  {
    if (isWallShowing())
    {
      mNotifWall.dismiss();
    }
  }
  /** check if wall is currently shown */
  public final boolean isWallShowing()
  {
    // False before initialization even if a wall object exists, so hide() does nothing then.
    return (
      isInitialized() && mNotifWall != null && mNotifWall.isShowing()
    );
  }

  /** hide all registered notification widgets */
  public final void HideBar()
  {
    if( mCountWidgets != null )
    {
      Iterator<af_NotificationsManager.af_NotificationsWidget> it = mCountWidgets.iterator();
      while( it.hasNext() )
      {
        it.next().hide();
      }
    }
  }

  /** show all registered notification widgets with the unread counts. Doesn't recall any notification check */
  public final void ShowBar()
  {
    if( mCountWidgets != null )
    {
      Iterator<af_NotificationsManager.af_NotificationsWidget> it = mCountWidgets.iterator();

      while (it.hasNext())
      {
        af_NotificationsManager.af_NotificationsWidget w = it.next();
        w.show(false);
        w.setUnreadCount( getUnreadCount(true), getUnreadCount(false) );
      }
    }
  }

  /** same as ShowBar, but forces the widgets to show.
   * Doesn't recall any notification check ...
   */
  public final void ShowForceBar()
  {
    if( mCountWidgets != null )
    {
      Iterator<af_NotificationsManager.af_NotificationsWidget> it = mCountWidgets.iterator();
      while (it.hasNext())
      {
        af_NotificationsManager.af_NotificationsWidget w = it.next();
        w.show(true);
        w.setUnreadCount( getUnreadCount(true), getUnreadCount(false) );
      }
    }
  }

  /** get latest notification title for external string processing */
  public final String getLastTitle()
  {
    String title = null;

    if (mNotifications != null && !mNotifications.isEmpty())
    {
      af_Notification notification = mNotifications.get(0);

      title = notification.title;
    }
    return title;
  }

  /** get notifications wall to be displayed as popup */
  final af_NotificationsWall getNotificationWall()
  {
    return mNotifWall;
  }

  /**
   * return the adapter needed to fill the listview, gridview or whatever the user choose as notifications container
   */
  public final af_NotificationAdapter getAdapter()
  {
    return this.mAdapter;
  }

  /**
   * to implement a custom ui, you can access the list of notifications to get the total count and iterate for custom creations (like custom preview an so one)
   */
  public final List<af_Notification> getNotifications()
  {
    // Returns the live list itself. Each fetch replaces it with a new list, so references taken
    // earlier go stale.
    return this.mNotifications;
  }

  public final af_NotificationsManager addInAppAction(String plist, Object actions, String cancel)
  {
    mInAppActionMngr.put(plist, actions, cancel);
    return this;
  }

  /**
   * Requires a prior setSmallOverlay(..., true); otherwise the overlay is null.
   */
  public final View getSmallOverlay() {
      return mPersistentSmallOverlay.getView();
  }

  /**
   * The Boolean is unboxed, so call only after device ID generation has set it.
   */
  public static boolean getIsAdvertiserID() {
    return isAdvertiserID;
  }

  /**
   * Accepts every registration ID; returns true and stores nothing.
   */
  static class DeviceIdPushRegistration implements af_PushDeviceRegistration
  {
    @Override
    public boolean onRegisterDevice(Context c, String regId)
    {
      return true;
    }
  }

  /**
   * Scheduled poll. When sThis is null, requireNonNull throws, and the executor stops later runs of
   * this schedule.
   */
  static class GetLatestNotifications implements Runnable
  {
    @Override
    public void run()
    {
      if (af_NotificationsManager.isLoggingEnabled())
        af_Log.d("af_NotificationsManager", "Ready to get notifications");

      final af_NotificationsManager manager = Objects.requireNonNull(af_NotificationsManager.sThis);
      new Handler(Looper.getMainLooper()).post(new Runnable()
      {
        @Override
        public void run()
        {
          new af_NotificationsManager.GetNotificationsAsyncTask(manager, false, null).execute();
        }
      });
    }
  }

  /**
   * Runs one fetch. onPreExecute swaps in a fresh list and adapter before the download, so readers
   * see an empty list until it fills. onPostExecute then refreshes counts and the adapter.
   */
  final static class GetNotificationsAsyncTask extends AsyncTask<Void, Void, Void>
  {
    final af_NotificationsManager manager;
    private boolean mRefresh = false;
    private WebView mWebView = null;

    public GetNotificationsAsyncTask(af_NotificationsManager aManager, boolean arefresh, WebView webView)
    {
      this.manager  = aManager;
      this.mRefresh = arefresh;
      this.mWebView = webView;
    }

    @Override
    protected final void onPreExecute()
    {
      manager.mNotifications = new af_List();
      manager.mAdapter    = new af_NotificationAdapter(af_NotificationsManager.mActivityContext,
              manager.mNotifications, manager.mInAppActionMngr);
    }

    @Override
    protected final Void doInBackground(Void... params)
    {
      this.manager.downloadLatestNotifications(af_NotificationsManager.mActivityContext, mRefresh);
      return null;
    }

    @Override
    protected final void onProgressUpdate(final Void... values)
    {
      manager.mAdapter.notifyDataSetChanged();
    }

    @Override
    protected final void onPostExecute(Void result)
    {
      // ensure created now
      if (manager.isWallShowing())
      {
        if (af_NotificationsManager.isLoggingEnabled())
          af_Log.w("af_NotificationsManager", "Notification wall is already showing");
      }
      else if(af_NotificationsManager.mActivityContext != null)
      {
        // A fresh wall is built after each fetch unless one is showing; show() then reuses it.
        manager.mNotifWall = new af_NotificationsWall(af_NotificationsManager.mActivityContext);
      }

      // update (counter) TODO: everywhere at start and end the same (refactor too)
      if (manager.mNotifications != null)
      {
        manager.UpdateDrawables( manager.getUnreadCount(true), manager.getUnreadCount(false) );
      }

      // launch the paint if the wall is showing
      manager.mAdapter.notifyDataSetChanged();

      // force alert if needed
      if (mWebView != null)
      {
        mWebView.loadUrl("javascript:forceAlert()");
        mWebView.requestFocus(View.FOCUS_DOWN);
      }

      // The cast fails for a non-Activity or null context; that is only logged.
      try
      {
        af_PushManager.onResume((Activity)af_NotificationsManager.mActivityContext);
      }
      catch(Exception e)
      {
        String error = "exception: " + e.toString();
        af_Log.d("af_NotificationsManager", error);
      }
    }
  }

  /**
   * Generates and saves the device ID, then reports device data. Blocks its pool thread while
   * OpenUDID is polled.
   */
  static class GetSaveDeviceIDSendDeviceData implements Runnable {
      Context appContext;

      public GetSaveDeviceIDSendDeviceData(Context context) {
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

  /**
   * Accepts every registration ID; returns true and stores nothing.
   */
  static class InitPushRegistration implements af_PushDeviceRegistration
  {
    @Override
    public boolean onRegisterDevice(Context c, String regId)
    {
      return true;
    }
  }

  /** implement this interface for every drawable, text view, etc. that shows the unread count */
  public interface af_NotificationsWidget
  {
    /**
     * unread counts each item once; total sums the item counts.
     */
    public void setUnreadCount(int unread, int total);
    public void show(boolean forceShow);
    public void hide();
  }
}
