package com.welrenex.android.sdk.system.tracking;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.welrenex.android.sdk.system.api.AppConfig;
import com.welrenex.android.sdk.system.api.DeviceInfo;
import com.welrenex.android.sdk.system.api.DeviceRegistrar;
import com.welrenex.android.sdk.system.api.HttpHelper;
import com.welrenex.android.sdk.system.api.ScreenOrientation;
import com.welrenex.android.sdk.system.api.UrlBuilder;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Builds analytics tracking URLs and queues them for sending. One instance is held by
 * LoggerHolder, and every static log method goes through it.
 */
public final class EventLogger
{
	// encodes the date-time value as an ISO8601-formatted timestamp
	private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
	static {
	    // Pins the formatter to UTC so the literal 'Z' suffix is accurate. Without this, times
	    // would be in the device zone but still marked Z.
	    timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	/**
	 * Contains the base URL for analytics logging. This value is the same for
	 * all log events.
	 */
	private String baseUrl = null;
	/**
	 * Contains the parameters that will be appended to the querystring of every
	 * log event tracking URL. They are set when an instance of this logger is instantiated.
	 */
	private final Map defaultParams;
	/**
	 * Tracking URLs not yet sent. LogEventTask removes entries from a background thread, which is
	 * why the list is wrapped as synchronized.
	 */
	List pendingUrls;
	
	final Context context;

	// =====================================================
	// ===== CONSTRUCTOR & INITIALIZATION FUNCTIONS ========
	// =====================================================
	/**
	 * Instantiates an instance of this class.
	 * @param loggerUrl the log pixel base URL.
	 */
	@SuppressWarnings("unchecked")
	EventLogger(final Context context, final String loggerUrl, final String installerPackage, final String hostApplicationApkBuildTime)
	{
		// The session ID and start time are fixed for the life of this instance, so every event it
		// logs carries the same sessionId and sessionStart.
		final String sessionId = UUID.randomUUID().toString();
		final long startTime = new Date().getTime();
		this.context = context;
		baseUrl = loggerUrl;

		String deviceId = null;
		String deviceIdType;
		// reading the device ID (IMEI) requires the READ_PHONE_STATE permission,
		// so it is only read when the app holds that permission.
		if((context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)){
			// get device ID (IMEI)
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = telephonyManager.getDeviceId();
		}
		// The order of fallback is the IMEI (only with permission), then ANDROID_ID, then
		// "NotAvailable" as both ID and type. An empty string counts as missing.
		if ((deviceId == null) || (deviceId.length() == 0)) {
			deviceId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if ((deviceId == null) || (deviceId.length() == 0)) {
				deviceIdType = "NotAvailable";
				deviceId = "NotAvailable";
			} else {
				deviceIdType = "ANDROID_ID";
			}
		} else {
			deviceIdType = "IMEI";
		}
		
		final DeviceIdentity deviceIdentity = new DeviceIdentity();
		deviceIdentity.deviceId = deviceId;
		deviceIdentity.deviceIdType = deviceIdType;

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		final int width = display.getWidth();
		@SuppressWarnings("deprecation")
		final int height = display.getHeight();
		final Point point = new Point(width, height);

		defaultParams = new HashMap();
		defaultParams.put("hostingApplicationId", AppConfig.getAppId(context));
		defaultParams.put("anxpt", "Android");
		defaultParams.put("model", DeviceInfo.getModel());
		defaultParams.put("brand", DeviceInfo.getManufacturer());
		defaultParams.put("serviceProvider", DeviceInfo.getCarrierName(context));
		defaultParams.put("anxpv", DeviceInfo.getReleaseVersion());
		defaultParams.put("anxui", deviceIdentity.deviceId);
		defaultParams.put("anxut", deviceIdentity.deviceIdType);
		defaultParams.put("anxuu", AppConfig.getUniqueUserId(context));
		defaultParams.put("store", installerPackage);
		defaultParams.put("storeCategory", DeviceRegistrar.getCategory(context));
		defaultParams.put("anxa", "AnchoSDK");
		defaultParams.put("anxw", String.valueOf(point.x));
		defaultParams.put("anxh", String.valueOf(point.y));
		defaultParams.put("anxv",
				AppConfig.getProperty("sdkversionstring"));
		// build time of the host application's classes.dex
		defaultParams.put("anxd", hostApplicationApkBuildTime);
		
		
		// screen diagonal with 1 decimal precision
		double diagonal = HttpHelper.getScreenDiagonal(context);
		// Locale.US with no grouping and exactly one fraction digit always gives a '.' separator.
		// For example, 4.66 gives "4.7", 10 gives "10.0" and 1234.56 gives "1234.6".
		NumberFormat format = NumberFormat.getInstance(Locale.US);
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(1);
		format.setMinimumFractionDigits(1);
		defaultParams.put("displaySize", format.format(diagonal));
		// device pixel density in DPI
		defaultParams.put("pixelDensity", String.valueOf(this.context.getResources().getDisplayMetrics().densityDpi));
		
		defaultParams.put("hostingApplicationVersion", DeviceRegistrar.getVersionName(context));
		defaultParams.put("sessionId", sessionId);
		defaultParams.put("sessionStart", timestampFormat.format(startTime));
		defaultParams.put("platformBuildNumber", DeviceInfo.getIncrementalVersion());

		// restores the URLs queued by a previous session, or starts an empty queue
		if (pendingUrls == null) {
			try {
				// The file is deleted only after a successful read, so restored URLs are not
				// loaded twice. A missing file or an unexpected stored type falls back to an empty
				// queue.
				FileInputStream fileInput = this.context.openFileInput("logQueue.data");
				try {
					ObjectInputStream oi = new ObjectInputStream(fileInput);
					pendingUrls = Collections.synchronizedList((ArrayList<URL>) oi.readObject());
				} finally {
					fileInput.close();
				}
				this.context.deleteFile("logQueue.data");
			} catch (Exception e) {
				pendingUrls = Collections.synchronizedList(new ArrayList<URL>());
			}
		}
		// Sends at most one restored URL now. The rest wait for later calls to logEvent.
		sendNextPending();
	}
	
	/*RST-EVENT "This method creates the complete logging url with all the parameters needed."*/
	@SuppressWarnings("unchecked")
	private String buildUrl(final Map map) {
		// The first pair gets '?' and the rest get '&'. For example, {a=1, b=x y} gives
		// base?a=1&b=x+y. Pair order follows HashMap iteration, so it is unspecified.
		String url = baseUrl;
		final char AMPERSAND = '&';
		final char QUESTION_MARK = '?';
		if (map != null) {
			final StringBuilder queryStringBuilder = new StringBuilder();
			int index = 0;
			for (Iterator keyIterator = map.keySet().iterator(); keyIterator
					.hasNext();) {
				String key = (String) keyIterator.next(), value = (String) map
						.get(key);
				// A null value is sent as the text "null", for example when a Throwable has no
				// message.
				if (value == null) {
					value = "null";
				}
				// Consumes the passed map, which is empty afterwards. Callers must pass a map they
				// no longer need, as logEvent does with its own copy.
				keyIterator.remove();

				// to be safe, URL-encode name & value pairs
				try {
					key = URLEncoder.encode(key, "utf-8");
					value = URLEncoder.encode(value, "utf-8");
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// a null key makes the encoder throw
				catch (final NullPointerException npEx) {
					npEx.printStackTrace();
				}

				queryStringBuilder
						.append(index++ == 0 ? String.format("%s%s=%s",
								QUESTION_MARK, key, value) : String.format(
								"%s%s=%s", AMPERSAND, key, value));
			}
			url += queryStringBuilder.toString();
		}
		return url;
	}
	/*RST-EVENT "This method triggers the http requests."*/
	private void sendNextPending() {
		// Dispatches only one URL per call, and only while connected. Events logged offline stay
		// queued until a later call finds a connection.
		if(pendingUrls.size()>0 && UrlBuilder.isNetworkConnected(context)){
			new LogEventTask(this).execute((URL) this.pendingUrls.remove(0));
		}
	}
	
	
	// Logs the SDKLaunch event.
	public static final void logSdkLaunch(final Context context)
	{
		EventLogger logger = LoggerHolder.getInstance(context).getLogger();
		logger.logEvent(context, "SDKLaunch", null);
	}

	// Logs a UserActivationStep event for the given funnel step.
	public static final void logUserActivation(final Context context, final String funnelId, final String funnelStep, final String remark)
	{
		EventLogger logger = LoggerHolder.getInstance(context).getLogger();
		
		Map map = new HashMap();
		map.put("funnelId", funnelId);
		map.put("funnelStep", funnelStep);
		map.put("remark", remark);
		logger.logEvent(context, "UserActivationStep", map);
	}

	// Logs an Error event with the throwable's class name and message.
	public static void logError(final Context context, final Throwable e)
	{
		// e must not be null. errorCode is the simple class name, for example "IOException".
		Map map = new HashMap();
		final String errorCode = e.getClass().getSimpleName();
		final String errorMessage = e.getMessage();

		map.put("errorCode", errorCode);
		map.put("errorMessage", errorMessage);
		LoggerHolder.getInstance(context).getLogger().logEvent(context, "Error", map);
	}
	
	// Logs an AppWallDisplayStep event with the funnel step and its extras.
	public static final void logAppWallDisplay(final FunnelStep funnelStep, final Context context) {
		final EventLogger logger = LoggerHolder.getInstance(context).getLogger();
		final Map parameters = new HashMap();
		parameters.put("funnelId", funnelStep.getFunnelId());
		parameters.put("funnelStep", funnelStep.getFunnelStep());

		// Extras are put after funnelId and funnelStep, so an extra with either name overrides
		// them.
		if (funnelStep.extras != null) {
			final Iterator it = funnelStep.extras.keySet().iterator();
			while (it.hasNext()) {
				final String name = (String) it.next();
				final Object value = funnelStep.extras.get(name);
				parameters.put(name, value);
			}
		}
		logger.logEvent(context, "AppWallDisplayStep", parameters);
	}
	
	// Logs an AdDeliveryStep event describing a delivered ad.
	public static final void logAdDelivery(
			final String funnelId, final String funnelStep, final String adCount,
			final String adSequence,final String adId, final String campaignId, final String campaignType,
			final String campaignName, final String advertiserId, final String advertiserName,  
			final String campaignTypeId,final Context context) {
		final EventLogger logger = LoggerHolder.getInstance(context).getLogger();
		final Map parameters = new HashMap();
		parameters.put("funnelId", 		funnelId);
		parameters.put("funnelStep", 	funnelStep);
		parameters.put("adCount", 		adCount);
		parameters.put("adSequence", 	adSequence);
		parameters.put("adId", 			adId);
		parameters.put("campaignId",  campaignId);
		parameters.put("campaignType",campaignType);
		parameters.put("campaignName",campaignName);
		parameters.put("advertiserId", 	advertiserId);
		
		parameters.put("advertiserName", advertiserName);
		parameters.put("campaignTypeId", campaignTypeId);
		
		logger.logEvent(context, "AdDeliveryStep", parameters);
	}
	
	
	// Logs the SDKInstall event.
	public static final void logSdkInstall(final Context context) {
		final EventLogger logger = LoggerHolder.getInstance(context).getLogger();
		logger.logEvent(context, "SDKInstall", null);
	}	
	
	// END initialization section

	// =====================================================
	// ===== PUBLIC METHODS ================================
	// =====================================================
	/**
	 * Sets the group ID sent with every following event.
	 * 
	 * @param groupId
	 *            - the group ID.
	 */
	public final void setGroupId(final String groupId)
	{
		// Only affects events logged after this call, because logEvent copies defaultParams each
		// time.
		defaultParams.put("anxg", groupId);
	}

	/**
	 * Logs an event: builds its tracking URL, queues it and sends the next
	 * pending URL.
	 * 
	 * @param event
	 *            - the logged event ID.
	 */
	public final void logEvent(final Context context, final String event,
			final Map extraFields) {
		try {
			final Map parameters = new HashMap();
			// merge fields that are the same for every event with the
			// parameter collection
			// passed by the caller.
			parameters.putAll(defaultParams);
			if (extraFields != null) {
				parameters.putAll(extraFields);
			}
			
			// anxs comes from the context passed by the caller, for example an Activity's class
			// name.
			final String section = context.getClass().getName();

			parameters.put("anxs", section);
			
			final Date now = new Date();
			parameters.put("mobileDateTime",
					timestampFormat.format(now));
			parameters.put("anxe", event);

			String eventUniqueID = UUID.randomUUID().toString();
			parameters.put("anxi", eventUniqueID);

			// random number push
			parameters.put("anxr", ""
					+ new Random().nextInt(100));
			// millisecond information
			parameters.put("anxsq",
					"" + Calendar.getInstance().get(Calendar.MILLISECOND));

			// DEVICE ORIENTATION
			final ScreenOrientation orientation;
			// Reads the logger's stored context, not the passed one. Any value other than
			// landscape is reported as portrait.
			switch (this.context.getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				orientation = ScreenOrientation.LANDSCAPE;
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				orientation = ScreenOrientation.PORTRAIT;
				break;
			case Configuration.ORIENTATION_UNDEFINED:
				orientation = ScreenOrientation.PORTRAIT;
				break;
			default:
				orientation = ScreenOrientation.PORTRAIT;
				break;
			}

			// we will only log orientations if it is portrait or landscape
			if ((orientation == ScreenOrientation.LANDSCAPE)
					|| (orientation == ScreenOrientation.REVERSE_LANDSCAPE)) {
				parameters.put(
						"deviceOrientation",
						ScreenOrientation.LANDSCAPE.getLabel().toLowerCase());
			} else if ((orientation == ScreenOrientation.PORTRAIT)
					|| (orientation == ScreenOrientation.REVERSE_PORTRAIT)) {
				parameters.put(
						"deviceOrientation",
						ScreenOrientation.PORTRAIT.getLabel().toLowerCase());
			}

			// Any failure while building the URL is caught below, and the event is then not
			// queued.
			final String url = this.buildUrl(parameters);
			final URL logUrl = new URL(url);
			this.pendingUrls.add(logUrl);

			sendNextPending();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
