package com.norvinex.adUnitJAR.sdkimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.norvinex.adUnitJAR.adUnit.AFAdRequest;
import com.norvinex.adUnitJAR.adUnit.AFImageRequest;
import com.norvinex.adUnitJAR.adUnit.AFImageRequestEvents;
import com.norvinex.adUnitJAR.adUnit.Ad;
import com.norvinex.adUnitJAR.adUnit.Ad.AFFlatAdType;
import com.norvinex.adUnitJAR.adUnit.AdUnit;
import com.norvinex.adUnitJAR.display.AFSashimiView;
import com.norvinex.adUnitJAR.display.AFSushiView;
import com.norvinex.adUnitJAR.exceptions.AFAdAlreadyDisplayedException;
import com.norvinex.adUnitJAR.exceptions.AFAdDownloadCancelledException;
import com.norvinex.adUnitJAR.exceptions.AFAdMaxDownloadRetriesExceedException;
import com.norvinex.adUnitJAR.exceptions.AFNoAdException;
import com.norvinex.adUnitJAR.exceptions.AFNoInternetException;
import com.norvinex.adUnitJAR.exceptions.AfAdRequestBadCallException;
import com.norvinex.adUnitJAR.mediation.AFMedBannerView;
import com.norvinex.adUnitJAR.mediation.AFMedInterstitial;
import com.norvinex.adUnitJAR.sdk.AFAdSDK;
import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError;
import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKModalType;
import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKSashimiFormat;
import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSizeProvider;
import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFSDKFeature;
import com.norvinex.adUnitJAR.sdk.AFAdSDKEventsDelegate;
import com.norvinex.adUnitJAR.sdk.AFAdSDKSashimiView;
import com.norvinex.adUnitJAR.utils.AFAdSDKMsgs;
import com.norvinex.adUnitJAR.utils.AFNetwork;
import com.norvinex.adUnitJAR.utils.AFNetwork.DownloadAdsAsyncTask;
import com.norvinex.adUnitJAR.utils.AFURL;
import com.norvinex.adUnitJAR.utils.AFUtils;
import com.norvinex.appbooster.jar.af_Log;
import com.norvinex.appbooster.jar.af_NotificationsManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The default SDK implementation.
 * 
 * The SDK implemented by this class is capable of processing "ad opportunities"
 * and retrieving ads from the network.
 *
 */
public class DefaultAFAdSDK implements AFAdSDK
,AFAdSDKDownloadEvents
,AFAdSDKPrivateAdDisplayEvents
,AFAdSDKPrivateDownloadEvents
{
	/**
	 * The amount of seconds reported in the download failure messages
	 * as retry interval.  
	 */
	private static final int DOWNLOAD_RETRY_INTERVAL_SECONDS = 5;
	
	/**
	 * The maximum amount of time the SDK is allowed to retry a failed download before
	 * giving up. 
	 */
	private static final int DOWNLOAD_MAX_FAILED_RETRIES = 10;
	
	/**
	 * The default amount of seconds to wait until the Ad Unit is re-downloaded.  
	 */
	private static final int DEFAULT_ADUNIT_TTL_SECONDS = 10;
	
	/**
	 * The amount of time to wait before reporting a global missed opportunity, 
	 * the local missed opportunity were not resolved during this time window. 
	 */
	private static final int GLOBAL_MISSED_OPPORTUNITY_SECONDS = 10;
	
	/**
	 * The maximum number of events sent in a single payload. 
	 */
	private static final int MAX_EVENTS_PER_PAYLOAD = 30;
	
	/**
	 * The maximum number of missed opportunities sent in a single payload. 
	 */
	private static final int MAX_MISSED_OPPORTUNITIES_PER_PAYLOAD = 10;
	
	/**
	 * The interval in which we check for app installs. 
	 */
	private static final int APPINSTALLS_VERIFY_INTERVAL_SECONDS = 45;
	
	/**
	 * The interval in which we publish events to the server. 
	 */
	private static final int ADEVENTS_PUBLISH_INTERVAL_SECONDS = 15;
	
	/**
	 * The logging tag used in logcat  
	 */
	private static final String CLASS_TAG = "DefaultAFAdSDK";
	
	/**
	 * The API URL we will use to fetch the Ad Unit
	 */
	String downloadURL;
	
	/**
	 * The list of features
	 * <br>Possible values are:<br>
	 * {@link AFSDKFeature#AFSDKFeatureEngage} enables Engage features<br>
	 * {@link AFSDKFeature#AFSDKFeatureMonetization} enables Monetization features
	 */
	private List<AFSDKFeature> mFeatures=Arrays.asList(
			AFSDKFeature.AFSDKFeatureEngage, 
			AFSDKFeature.AFSDKFeatureMonetization);
	/**
	 * This is recomputed from mFeatures in prepare().
	 */
	private boolean mEngagementEnabled=false;
	private boolean mMonetizationEnabled=false;
	/**
	 * This is set on the first onStart, so text strings are fetched once per instance.
	 */
	private boolean mTextStringsRequested=false;
	
	/**
	 * The global/shared Android application context.
	 */
	Context mContext;
	
	/**
	 * A counter for the number of objects that called onStart
	 */
	private int mCallers=0;
	
	/**
	 * A counter for the number of times the download task failed.
	 */
	private int nAdDownloadFailedTries;
	
	/**
	 * Indicates if prepare() completed successfully.
	 */
	private boolean isPrepared=false;
	
	/**
	 * Indicates if the SDK is initialized -- that is,
	 * the library initialization has completed successfully.
	 */
	private boolean isInitialized=false;
	
	/**
	 * A flag that indicates if the library initialization task has completed,
	 * successfully or not.
	 */
	private boolean isLibInitCompleted=false;
	
	/**
	 * A flag that indicates if we already have a 
	 * valid Ad Unit to serve ads to.
	 */
	private boolean areAdsLoaded=false;
	
	/**
	 * The publisher's API key.
	 */
	private String apiKey;
	
	/**
	 * The publisher's API secret.
	 */
	private String apiSecret;
	
	/**
	 * If TRUE, the Ad Unit is requested in debug mode, and capping and
	 * missed opportunities tracking are disabled.<br>
	 * This is used only during integration for testing purposes.
	 */
	private boolean isDebugModeEnabled=false;
	
	/**
	 * If TRUE, logging messages are sent to logcat. For SDK warnings and errors,
	 * logging messages are always sent to logcat, regardless of the value of this
	 * field.
	 */
	private boolean isVerboseLoggingEnabled=false;
	
	/**
	 * Indicates whether SDK events are forwarded to the native (JNI) layer.
	 */
	boolean jniFeaturesEnabled=false;
	
	/**
	 * An interface to forward AFAdSDK events that take place
	 * during runtime, in response to publisher interaction or
	 * network communication.<br>
	 * Can be NULL, in which case no event reporting will take place.
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDKEventsDelegate 
	 */
	AFAdSDKEventsDelegate adEventsDelegate=null;
	
	/**
	 * A list of AFAdSDKEventsDelegate objects.
	 */
	ArrayList<AFAdSDKEventsDelegate> adEventsDelegateList=new ArrayList<AFAdSDKEventsDelegate>();
	
	/**
	 * The root object of the JSON response.
	 * Contains the potential ads that could be displayed.
	 */
	private AdUnit adUnit;
	
	/**
	 * The queue that contains the modal ads downloaded in the payload.
	 */
	private Queue<Ad> modalAds;
	
	/**
	 * The queue that contains the in-stream ads downloaded in the payload.
	 */
	private Queue<Ad> inStreamAds;
	
	/**
	 * A list of {@link com.norvinex.adUnitJAR.adUnit.AFAdRequest} objects, containing
	 * the ad requests for modal ad format types that have been received from the publisher 
	 * before the SDK has been initialized.<br>
	 * Note: Gets emptied as soon as the Ad Unit containing ads is downloaded.
	 */
	private Queue<AFAdRequest> adRequestQueue=new ConcurrentLinkedQueue<AFAdRequest>();
	
	/**
	 * The output queue containing ads matching an ad request.
	 */
	Queue<Ad> matchingModalAds=new ConcurrentLinkedQueue<Ad>();
	
	/**
	 * The output queue containing in-stream ads that match a specific ad format type request.
	 */
	Queue<Ad> matchingInStreamAds=new ConcurrentLinkedQueue<Ad>();
	
	/**
	 * A map of {@link com.norvinex.adUnitJAR.adUnit.AFImageRequest} objects. 
	 * The map key is a string representation of the current app ID.
	 */
	Map<String, AFImageRequest> imageRequests=new HashMap<String, AFImageRequest>(); 
	
	/**
	 * A list of {@link com.norvinex.adUnitJAR.adUnit.Ad} objects we found
	 * matching but have not been displayed yet because we're waiting 
	 * for image assets to download.
	 */
	List<Ad> adsWaitingOnImage=new ArrayList<Ad>();
	
	/**
	 * A list of in-stream ads for which we have asked and received assets.
	 * An Ad is removed from this list as soon as its view is released.
	 */
	List<Ad> displayedInStreamAds=new ArrayList<Ad>();

	/**
	 * A list of {@link com.norvinex.adUnitJAR.sdk.AFAdSDKSashimiView} objects
	 * we've returned to the caller and have not been released yet. 
	 */
	List<AFAdSDKSashimiView> activeSashimiViews=new ArrayList<AFAdSDKSashimiView>();
	
	/**
	 * The map of registered contexts, keyed by the simple name of their class.
	 */
	private Map<String,Context> m_appContexts = new HashMap<String,Context>();
	
	/**
	 * The device ID, also sent as IDFA. Used to identify the device. 
	 */
	String mDeviceUUID = "";
	
	/**
	 * An optional user value set through the external API.
	 * @see DefaultAFAdSDK#extSetUserValue(String)
	 * @see DefaultAFAdSDK#extGetUserValue()
	 */
	private String mExtUserValue = "";
	
	/**
	 * The previous time, in seconds, between
	 * two successive JSON payloads.
	 */
	private long previousDownloadInterval = DEFAULT_ADUNIT_TTL_SECONDS;
	
	/**
	 * The current time, in seconds, to wait
	 * before another JSON payload is downloaded.
	 */
	private long currentDownloadInterval = DEFAULT_ADUNIT_TTL_SECONDS;
	
	/**
	 * The time in milliseconds at which the 
	 * last download has started.
	 */
	private long lastDownloadStartTime;
	
	/**
	 * Indicates whether a modal ad is currently displaying or about to display.
	 */
	private boolean isModalAdDisplayingNow = false;
	
	/**
	 * The instance of the modal ad view currently displaying.
	 * Used to open and close the modal ad on demand.
	 */
	AFSushiView mModalSushiView = null;
	
	/**
	 * Indicates whether an in-stream ad is available or not.
	 */
	private boolean areInStreamAdsAvailable = false;
	
	/**
	 * The list of impressions,downloads and purchases events 
	 * waiting to be sent to the ad server.
	 */
	private List<TrackedEvent> mPendingEvents = new ArrayList<TrackedEvent>();
	
	/**
	 * The list of impressions,downloads and purchases events 
	 * that have been sent to the ad server, waiting
	 * for the server response.
	 */
	List<TrackedEvent> mSendingEvents = new ArrayList<TrackedEvent>();
	
	/**
	 * Indicates whether a network task used to send events  
	 * is currently running.
	 */
	boolean mIsSendingEventsNow = false;
	
	
	/**
	 * The list of installed apps that need to be checked.
	 */
	private List<TrackedAppInstall> mPendingAppInstalls = new ArrayList<TrackedAppInstall>();
	
	/**
	 * The list of app installs found on the device that are being sent to the server,
	 * waiting for the server response. 
	 */
	List<TrackedAppInstall> mSendingAppInstalls = new ArrayList<TrackedAppInstall>();
	
	/**
	 * Indicates which apps have been reported as installed. Used to avoid double-reporting. 
	 */
	List<TrackedAppInstall> mReportedAppInstalls = new ArrayList<TrackedAppInstall>();
	
	/**
	 * Indicates whether a network task to report app installs 
	 * is currently running.
	 */
	boolean mIsSendingAppInstalls = false;
	
	/**
	 * Manages the service that publishes events to the backend
	 * at specified time intervals.
	 * @see {@link ScheduledExecutorService}
	 */
	private ScheduledExecutorService mEventsPublisher;
	
	/**
	 * Manages the service that checks for app installations
	 * at specified time intervals.
	 * @see {@link ScheduledExecutorService}
	 */
	private ScheduledExecutorService mAppInstallsVerifier;
	
	/**
	 * Indicates whether capping is enabled or not.
	 */
	private boolean mIsCappingEnabled=true;
	
	/**
	 * Contains the daily capping data.
	 * @see {@link DailyCappingData}
	 */
	private DailyCappingData mDailyCappingData = new DailyCappingData();
	
	/**
	 * Contains the all-time capping data.
	 * @see {@link AllTimeCappingData}
	 */
	private AllTimeCappingData mAllTimeCappingData = new AllTimeCappingData();
	
	/**
	 * Indicates whether a global missed opportunity has already
	 * been recorded for this session. If so, no need to call 
	 * the server again this time.
	 */
	private boolean mGlobalMissedOpportunityReported=false;
	
	/**
	 * The timer that's responsible for recording global missed opportunities.
	 */
	Timer mGlobalMissedOpportunityTimer;
	
	/**
	 * Indicates whether missed opportunities are tracked. 
	 */
	private boolean mAreMissedOpportunitiesTracked=true;
	
	/**
	 * Indicates whether the global missed opportunities timer has been 
	 * suspended because the app has gone in the background. When the 
	 * app returns to the foreground, we resume it.
	 */
	private boolean mGlobalMissedOpportunityTimerSuspended=false;
	
	/**
	 * The missed opportunities data holder.
	 * @see MissedOpportunitiesData
	 */
	MissedOpportunitiesData mMissedOpportunitiesData=new MissedOpportunitiesData();
	
	/**
	 * Indicates whether we're currently sending missed opportunities.
	 */
	boolean mIsSendingMissedOpportunitiesNow=false;
	
	/**
	 * The listener used to receive image download events for modal ads.
	 */
	AFImageRequestEvents m_modalAdImageRequestListener=new ModalAdImageRequestEvents(this);
	
	/**
	 * The listener used to receive image download events for in-stream ads.
	 */
	AFImageRequestEvents m_inStreamAdImageRequestListener=new InStreamAdImageRequestEvents(this);
	
	/**
	 * Creates a new instance of the native SDK.
	 */
	public DefaultAFAdSDK() 
	{
		// The constructor only logs. The context comes later through setAppContext or prepare.
		af_Log.v(CLASS_TAG, "SDK version "+getSDKVersion()+" build "+getSDKBuild());
	}
	
	/**
	 * Filters the passed ads according to the capping limits set for 
	 * the passed ad format type.
	 * @param ads the ads to filter
	 * @param flatType the flat ad type for which capping applies
	 * @return a new instance of a filtered ads collection
	 */
	private Queue<Ad> applyCapping(final Queue<Ad> ads, final AFFlatAdType flatType)
	{
		if (mIsCappingEnabled)
		{
			String format="";
			if (flatType == AFFlatAdType.AFFlatAdTypeSushi) format="modal";
			if (flatType == AFFlatAdType.AFFlatAdTypeUraMaki) format="modal_um";
			if (flatType == AFFlatAdType.AFFlatAdTypeSashimi_gm) format="ssm_gm";
			if (flatType == AFFlatAdType.AFFlatAdTypeSashimi_ge) format="ssm_ge";
			if (flatType == AFFlatAdType.AFFlatAdTypeSashimi_c) format="ssm_c";
			// Only the five flat types above are capped. Any other type skips capping and gets the
			// input back unchanged.
			if (!format.equals(""))
			{
				try
				{
					int limit=-1;
					if (adUnit.getCapping().getAdFormats().containsKey(format))
						limit= adUnit.getCapping().getAdFormats().get(format).getDaily();
					// When the format has no daily cap, the default is 4 views per campaign entry.
					// With 3 campaigns, that is 12 views a day for this format. With no campaigns,
					// the limit stays negative and the ads come back unfiltered.
					if (limit < 0 && adUnit.getCapping().getCampaigns().size() > 0)
					{
						af_Log.d(CLASS_TAG, "no capping defined for type "+flatType+", use default: "+(4 * adUnit.getCapping().getCampaigns().size()));
						limit=4 * adUnit.getCapping().getCampaigns().size();
					}
					// A limit of 0, whether configured or defaulted, switches capping off for this
					// format and returns the input queue unchanged.
					if (limit > 0)
					{
						long viewsForType=mDailyCappingData.getViewsForFlatAdType(flatType);
						final Queue<Ad> resultAds=new ConcurrentLinkedQueue<Ad>();
						af_Log.d(CLASS_TAG, "capping for type "+flatType+": "+limit);
						AFAdSDKMissedOpportunity missedOpportunityType;
						for (final Ad ad : ads)
						{
							// Once a positive limit applies, ads of other types are left out of
							// the result entirely, not passed through.
							if (ad.isAdFormatOfType(flatType))
							{
								missedOpportunityType=AFAdSDKMissedOpportunity.AFAdSDKMissedOpportunityNone;
								if (viewsForType < limit)
								{
									final long campaignId=ad.getUid();
									// A daily app limit of 0 means no per-app cap. It stays 0 when
									// the app is missing from the capping map or the lookup
									// throws.
									long dailyAppLimit=0;
									final long viewsForApp=mDailyCappingData.getViewsForApp(ad.getApp().getId());
									final long viewsForCampaign=mAllTimeCappingData.getViewsForCampaign(campaignId);
									// A campaign with no configured all-time cap defaults to 6
									// views. A configured value of 0 or less disables the all-time
									// check for that campaign.
									int allTimeLimit=6; // default value
									try
									{
										// The capping map for apps is keyed by int, so the app ID
										// is narrowed. An ID outside the int range wraps and will
										// not match its entry.
										final int appId=Long.valueOf(ad.getApp().getId()).intValue();
										if (adUnit.getCapping().getApps().containsKey(appId))
											dailyAppLimit=adUnit.getCapping().getApps().get(appId).getDaily();
									}
									catch (final Exception e) { }
									try
									{
										if (adUnit.getCapping().getCampaigns().containsKey(campaignId))
											allTimeLimit=adUnit.getCapping().getCampaigns().get(campaignId).getAlltime();
									}
									catch (final Exception e) { }
									// The per-app daily cap is checked before the campaign
									// all-time cap, so each rejected ad records exactly one
									// missed-opportunity type.
									if (dailyAppLimit > 0 && viewsForApp >= dailyAppLimit)
									{
										af_Log.d(CLASS_TAG, "reached daily capping for app "+ad.getApp().getId());
										missedOpportunityType=AFAdSDKMissedOpportunity.AFAdSDKMissedOpportunityCappingViewsAppidGlobal;
									}
									else if (allTimeLimit > 0 && viewsForCampaign >= allTimeLimit)
									{
										af_Log.d(CLASS_TAG, "reached all-time capping for campaign ID "+campaignId);
										missedOpportunityType=AFAdSDKMissedOpportunity.AFAdSDKMissedOpportunityCappingViewsCampaignidGlobal;
									}
									else
									{
										resultAds.add(ad);
										// The local count grows with each accepted ad, so the
										// result never exceeds the day's remaining budget. With a
										// limit of 12 and 10 views already recorded, at most 2 ads
										// are kept. The rest are recorded as format-level missed
										// opportunities.
										viewsForType++;
									}                    
								}
								else 
								{
									missedOpportunityType=AFAdSDKMissedOpportunity.AFAdSDKMissedOpportunityCappingViewsFormatGlobal;
								}	
								if (missedOpportunityType != AFAdSDKMissedOpportunity.AFAdSDKMissedOpportunityNone)
								{
									final Map<String, String> payload=new HashMap<String, String>();
									payload.put("target_app_id", Long.valueOf(ad.getApp().getId()).toString());
									payload.put("campaign_id", Long.valueOf(ad.getUid()).toString());
									payload.put("ad_format", Integer.valueOf(AFUtils.getEventAdFormat(flatType)).toString());
									addMissedOpportunityForType(missedOpportunityType, payload);
								}
							}
						}
						af_Log.d(CLASS_TAG, "capping enabled, return "+resultAds.size()+"/"+ads.size()+" ads");
						return resultAds;
					}
				}
				catch (final Exception e)
				{
					af_Log.d(CLASS_TAG, "exception getting capping data");
				}
			}
		}
		af_Log.d(CLASS_TAG, "capping disabled, return "+ads.size()+" ads");
		return ads;
	}
	
	/**
	 * Displays the passed modal ad on the UI thread of the passed activity.
	 * @param context the activity in which the ad is displayed
	 * @param ad the ad to display
	 * @param iconBitmap the icon of the advertised app
	 * @param screenshotBitmap the screenshot of the advertised app
	 * @throws AFAdAlreadyDisplayedException if a modal ad is already displaying
	 */
	final void attemptModalAdDisplay(final Context context, final Ad ad, final Bitmap iconBitmap, final Bitmap screenshotBitmap)
	{
		synchronized (this)
		{
			// This throws instead of returning, so extRequestModalAd can map the case to -7.
			if (isModalAdDisplayingNow)
				throw new AFAdAlreadyDisplayedException();
			af_Log.p(CLASS_TAG, "attemptModalAdDisplay: "+System.currentTimeMillis());
			// Only ads of the Sushi flat type are shown here. Any other type reports a bad call to
			// every delegate instead.
			if (!ad.isAdFormatOfType(AFFlatAdType.AFFlatAdTypeSushi))
			{
				if (adEventsDelegate != null) adEventsDelegate.onModalAdFailedToDisplay(AFAdSDKError.AFSDKErrorCodeAdvertisingBadCall);
				for (final AFAdSDKEventsDelegate delegate : adEventsDelegateList) 
					delegate.onModalAdFailedToDisplay(AFAdSDKError.AFSDKErrorCodeAdvertisingBadCall);
				if (jniFeaturesEnabled) afadunitnative.onSdkEvent(7);
			}
			else
			{
				// The flag is set under the lock before the view is posted, so a concurrent
				// request sees it at once. Only onModalAdFinished clears it.
				final Activity activity=(Activity) context;
				isModalAdDisplayingNow=true;
				activity.runOnUiThread(new ModalSushiViewRunnable(this, context, ad, iconBitmap, screenshotBitmap, this));
				// A modal ad reaching display counts as a successful opportunity and cancels any
				// pending global report.
				handleMissedOpportunitiesWithResult(true, "attemptModalAdDisplay");
			}
		}
	}
	
	/**
	 * Filters the passed ads according to app installation status on the current device.
	 * @param ads the ads to filter
	 * @return a new instance of a filtered ads collection
	 */
	private Queue<Ad> filterInstalledApps(final Queue<Ad> ads)
	{
		// Installed-app filtering follows the capping flag, so debug mode turns off both capping
		// and this filter.
		if (mIsCappingEnabled)
		{
			final Queue<Ad> resultAds=new ConcurrentLinkedQueue<Ad>();
			final HashMap<String, Integer> filterList=new HashMap<String, Integer>();
			final Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Only packages with a launcher activity are seen as installed. Apps without one are
			// never filtered.
			final List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, 0);
			for (int i = 0; i < list.size(); i++)
				filterList.put(list.get(i).activityInfo.applicationInfo.packageName, 1);
			for (final Ad ad : ads)
			{
				if (!filterList.containsKey(ad.getApp().getPkgName())) resultAds.add(ad);
				else af_Log.d(CLASS_TAG, "filter ad for already installed app "+ad.getApp().getId()+", package is "+ad.getApp().getPkgName());
			}
			af_Log.d(CLASS_TAG, "filtering enabled, return "+resultAds.size()+"/"+ads.size()+" ads");
			return resultAds;
		}
		else
		{
			af_Log.d(CLASS_TAG, "filtering disabled, return "+ads.size()+" ads");
			return ads;
		}
	}
	
	/**
	 * Frees the memory cached by the process image bitmaps for a specific app ID.
	 * @param appId the app ID
	 */
	private void flushAdImageBitmaps(final long appId)
	{
		final String appIdStr=Long.valueOf(appId).toString();
		final AFImageRequest imageRequest=imageRequests.get(appIdStr);
		// Requests still downloading are left alone. Only completed ones are freed, and only when
		// no waiting ad, open sashimi view or displayed in-stream ad uses the same app ID.
		if (imageRequest != null && imageRequest.isCompleted())
		{
			// is another ad still using this asset?
			boolean imageStillInUse=false;
			// 1. is the ad waiting in the queue to be displayed?
			for (int i=0, len=adsWaitingOnImage.size(); !imageStillInUse && i<len; i++)
			{
				if (adsWaitingOnImage.get(i).getApp().getId() == appId)
					imageStillInUse=true;
			}
			// 2. is the ad currently being displayed?
			for (int i=0, len=activeSashimiViews.size(); !imageStillInUse && i<len; i++)
			{
				if (activeSashimiViews.get(i).getAdAppId() == appId)
					imageStillInUse=true;
			}
			// 3. is the in-stream ad still displayed?
			for (int i=0, len=displayedInStreamAds.size(); !imageStillInUse && i<len; i++)
			{
				if (displayedInStreamAds.get(i).getApp().getId() == appId)
					imageStillInUse=true;
			}
			if (!imageStillInUse)
			{
				// The map entry is dropped before finish(), so a later request for the app starts
				// a fresh download instead of reusing a finished one.
				imageRequests.remove(appIdStr);
				imageRequest.finish();
			}
		}
	}
	
	/**
	 * Returns the bitmap corresponding to an image, given a specific
	 * ad and URL. 
	 * @param ad the ad object
	 * @param imageUrls the image URL to look for
	 * @return the bitmap corresponding to the image URL
	 */
	final Bitmap getAdImageBitmap(final Ad ad, final String imageUrls)
	{
		final AFImageRequest imageRequest=imageRequests.get(Long.valueOf(ad.getApp().getId()).toString());
		if (imageRequest != null) return imageRequest.getImageBitmapForUrl(imageUrls);
		else return null;
	}
	
	/**
	 * Returns the Device ID. 
	 * <br>
	 * The device ID is stored in the shared preferences. When none is stored yet,
	 * the ANDROID_ID is converted to a name-based (MD5) UUID, or a random UUID is 
	 * used if the ANDROID_ID is missing or known to be invalid.
	 * @return the device ID
	 */
	final String getDeviceUUID()
	{
		// The ID lives under this preferences file and key. Renaming either makes every device
		// generate and store a new ID.
		final SharedPreferences pref=mContext.getSharedPreferences("kanji_device_id", Context.MODE_PRIVATE);
		final String idStr=pref.getString("device_id_str", null);
		UUID deviceId=UUID.randomUUID();
		if (idStr != null)
		{
			// no UUID generation, use the one we have
			af_Log.v(CLASS_TAG, "Device ID: read from preferences");
			// A malformed stored value makes fromString throw. During init that ends in
			// onLibInitTaskFailure.
			deviceId=UUID.fromString(idStr);
		}
		else
		{
			final String androidId=Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			af_Log.v(CLASS_TAG, "Device ID: ANDROID_ID="+androidId);
			try
			{
				// A missing ANDROID_ID, or this one listed value, falls back to a random UUID.
				if (androidId != null && !"9774d56d682e549c".equals(androidId))
				{
					af_Log.v(CLASS_TAG, "Device ID: use ANDROID_ID");
					// A name-based UUID is stable: the same ANDROID_ID always maps to the same
					// device ID, even after the preference is cleared.
					deviceId=UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
				}
				else
				{
					af_Log.v(CLASS_TAG, "Device ID: use random number");
					deviceId=UUID.randomUUID();
				}
			}
			catch (final UnsupportedEncodingException e) { }
			// commit() writes synchronously. This runs on the init background thread, not the UI
			// thread.
			pref.edit().putString("device_id_str", deviceId.toString()).commit();
		}
		return deviceId.toString();
	}
	
	/**
	 * Records the result of an ad opportunity. A successful opportunity cancels
	 * the pending global missed opportunity report; a missed one schedules it,
	 * unless it was already reported during this session.
	 * @param wasAdOpportunitySuccessful specifies whether the last 
	 * ad opportunity was successful or not 
	 * @param methodName the name of the method that calls this
	 */
	final void handleMissedOpportunitiesWithResult(final boolean wasAdOpportunitySuccessful, final String methodName)
	{
		synchronized(this)
		{
			// With tracking off, as in debug mode, results neither start nor cancel the timer.
			if (mAreMissedOpportunitiesTracked)
			{
				if (wasAdOpportunitySuccessful)
				{
					// we have to cancel the timer
					af_Log.d(CLASS_TAG, methodName+": global ad opportunity successful");
					if (mGlobalMissedOpportunityTimer != null)
					{
						mGlobalMissedOpportunityTimer.cancel();
						mGlobalMissedOpportunityTimer=null;
						af_Log.d(CLASS_TAG, "  cancel reporting global missed opportunity");
					}
				}
				else
				{
					// we have to start the timer if we haven't already reported during this session
					af_Log.d(CLASS_TAG, methodName+": global ad opportunity missed");
					// Once a global miss is flagged, further misses are ignored until onStop
					// clears the flag for the next session.
					if (mGlobalMissedOpportunityReported)
					{
						af_Log.d(CLASS_TAG, "  already reported for this session");
					}
					else
					{
						// start the 10-second timer
						af_Log.d(CLASS_TAG, "  schedule reporting");
						// Any earlier timer is cancelled, so only one report is ever pending. Each
						// miss restarts the 10-second window: misses at 0 s and 7 s report at 17 s
						// unless a success comes first.
						if (mGlobalMissedOpportunityTimer != null)
							mGlobalMissedOpportunityTimer.cancel();
						mGlobalMissedOpportunityTimer = new Timer();
						mGlobalMissedOpportunityTimer.schedule(
								new GlobalMissedOpportunityTimerTask(this), // the TimerTask that tracks the event
								GLOBAL_MISSED_OPPORTUNITY_SECONDS*1000L // run after 10 seconds
						);
					}
				}
			}
		}
	}
	
	/**
	 * Initializes the SDK: reloads the stored data and runs the library
	 * initialization on a background thread.
	 * @param context the current context
	 */
	private void init(Context context)
	{
		// init members
		mContext=context;
		
		// load the pending events
		loadEvents();
		loadCapping();
		loadMissedOpportunities();
		
		final DefaultAFAdSDK sdk=this;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The device ID must be set before the URL is built, because the URL embeds it
					// as [DEVICE_ID].
					mDeviceUUID=getDeviceUUID();
					downloadURL=generateURL();
					// Success starts the Ad Unit download on this same background thread. Any
					// exception above, such as a malformed stored ID, lands in the failure
					// callback instead.
					sdk.onLibInitTaskSuccess();
				}
				catch (final Exception e)
				{
					sdk.onLibInitTaskFailure(e);
				}
			}
		}).start();
	}
	
	/**
	 * Inserts device values into the parameters list.
	 * @param getParameters the parameters list to insert values in.
	 * @return the parameters list, with the additional values. 
	 */
	final List<NameValuePair> insertDeviceValues(List<NameValuePair> getParameters)
	{
		String densityStr="ldpi";
		String screenSizeStr="phone";
		try
		{
			final WindowManager wm=(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null)
			{
				final Display defaultDisplay = wm.getDefaultDisplay();
				if (defaultDisplay != null)
				{
					final DisplayMetrics dm=new DisplayMetrics();
					defaultDisplay.getMetrics(dm);
					// Densities not listed keep the "ldpi" default. The literal cases stand for
					// the constants named in their comments.
					switch (dm.densityDpi) {
					case DisplayMetrics.DENSITY_LOW:
						densityStr="ldpi";
						break;
					case DisplayMetrics.DENSITY_MEDIUM:
						densityStr="mdpi";
						break;
					case 213: // DisplayMetrics.DENSITY_TV:
						densityStr="tv";
						break;
					case DisplayMetrics.DENSITY_HIGH:
						densityStr="hdpi";
						break;
					case DisplayMetrics.DENSITY_XHIGH:
						densityStr="xhdpi";
						break;
					case DisplayMetrics.DENSITY_400:
						densityStr="400";
						break;
					case 480: // DisplayMetrics.DENSITY_XXHIGH:
						densityStr="xxhdpi";
						break;
					case 640: // DisplayMetrics.DENSITY_XXXHIGH:
						densityStr="xxxhdpi";
						break;
					}
					// This is the screen diagonal in inches. For example, 1200x1920 at 216 dpi
					// gives sqrt(5.56² + 8.89²) ≈ 10.5, which counts as a tablet. 1080x1920 at 440
					// dpi gives about 5.0, which counts as a phone. A large screen still counts as
					// a phone when landscape ads are not allowed.
					if (Math.sqrt(Math.pow((dm.widthPixels/dm.xdpi),2) + Math.pow((dm.heightPixels/dm.ydpi),2)) >= 6.5 && AFUtils.areLandscapeAdsAllowed())
					{
						screenSizeStr="tablet";
					}
				}
			}
		}
		catch (final Exception e) { }
		getParameters.add(new BasicNameValuePair("platform", "android"));
		getParameters.add(new BasicNameValuePair("d_m", Build.MANUFACTURER + ";" + Build.MODEL));
		getParameters.add(new BasicNameValuePair("d_n", screenSizeStr+";" + densityStr));
		getParameters.add(new BasicNameValuePair("d_o", Build.VERSION.RELEASE));
		getParameters.add(new BasicNameValuePair("deviceid", mDeviceUUID));
		// The same device ID is sent under both keys.
		getParameters.add(new BasicNameValuePair("idfa", mDeviceUUID));
		getParameters.add(new BasicNameValuePair("sdktoken", getAPIKey()));
		getParameters.add(new BasicNameValuePair("sdkversion", getSDKVersion()));
		return getParameters;
	}
	
	/**
	 * Loads the previously saved capping data.
	 */
	private void loadCapping()
	{
		synchronized (this) 
		{
			af_Log.d(CLASS_TAG, "reload capping data");
			if (mContext != null)
			{
				FileInputStream fis=null;
				try
				{
					fis = mContext.openFileInput("capping.ser");
					final ObjectInputStream is = new ObjectInputStream(fis);
					// Objects are read in the order saveCapping writes them. If the second read
					// fails, the daily data is already replaced while the all-time data keeps its
					// previous value.
					mDailyCappingData=(DailyCappingData) is.readObject();
					mAllTimeCappingData=(AllTimeCappingData) is.readObject();
					is.close();
					// check() runs only after both reads succeed.
					mDailyCappingData.check();
					mAllTimeCappingData.check();
					af_Log.d(CLASS_TAG, "reloaded capping data");
				}
				catch (final FileNotFoundException e)
				{
					af_Log.d(CLASS_TAG, "no capping data stored");
				}
				catch (final Exception e) 
				{ 
					af_Log.d(CLASS_TAG, "exception loading capping data: "+e.toString());
					e.printStackTrace(); 
				}
				finally
				{
					if (fis != null) try { fis.close(); } catch (final Exception e) { }
				}
			}
			else af_Log.d(CLASS_TAG, "context is null, not reloading events and app installs");
		}
	}
	
	/**
	 * Loads events that are waiting to be sent to the ad server,
	 * and app installs that need to be verified.
	 */
	@SuppressWarnings("unchecked")
	private void loadEvents()
	{
		synchronized (this) 
		{
			af_Log.d(CLASS_TAG, "reload pending events and app installs");
			if (mContext != null)
			{
				FileInputStream fis=null;
				try
				{
					fis = mContext.openFileInput("events.ser");
					final ObjectInputStream is = new ObjectInputStream(fis);
					// The read order must match saveEvents: pending first, then sending.
					mPendingEvents=(List<TrackedEvent>) is.readObject();
					mSendingEvents=(List<TrackedEvent>) is.readObject();
					is.close();
				}
				catch (final FileNotFoundException e)
				{
					af_Log.d(CLASS_TAG, "no events stored");
				}
				catch (final Exception e) 
				{ 
					af_Log.d(CLASS_TAG, "exception loading events: "+e.toString());
					e.printStackTrace(); 
				}
				finally
				{
					if (fis != null) try { fis.close(); } catch (final Exception e) { }
				}
				// The tracked-installs file loads independently, so one unreadable file does not
				// stop the other from loading.
				try
				{
					fis = mContext.openFileInput("trkapps.ser");
					final ObjectInputStream is = new ObjectInputStream(fis);
					// The read order must match saveEvents: pending, sending, then reported.
					mPendingAppInstalls=(List<TrackedAppInstall>) is.readObject();
					mSendingAppInstalls=(List<TrackedAppInstall>) is.readObject();
					mReportedAppInstalls=(List<TrackedAppInstall>) is.readObject();
					is.close();
				}
				catch (final FileNotFoundException e)
				{
					af_Log.d(CLASS_TAG, "no tracked apps stored");
				}
				catch (final Exception e) 
				{ 
					af_Log.d(CLASS_TAG, "exception loading tracked app installs: "+e.toString());
					e.printStackTrace(); 
				}
				finally
				{
					if (fis != null) try { fis.close(); } catch (final Exception e) { }
				}
				af_Log.d(CLASS_TAG, "reloaded "+mPendingEvents.size()+" pending events");
				af_Log.d(CLASS_TAG, "reloaded "+mSendingEvents.size()+" sending events");
				af_Log.d(CLASS_TAG, "reloaded "+mPendingAppInstalls.size()+" pending installs");
				af_Log.d(CLASS_TAG, "reloaded "+mSendingAppInstalls.size()+" sending installs");
				af_Log.d(CLASS_TAG, "reloaded "+mReportedAppInstalls.size()+" reported installs");
			}
			else af_Log.d(CLASS_TAG, "context is null, not reloading events and app installs");
		}
	}
	
	/**
	 * Loads the previously saved missed opportunities data.
	 */
	private void loadMissedOpportunities() 
	{
		synchronized (this) 
		{
			af_Log.d(CLASS_TAG, "reload missed opportunities data");
			if (mContext != null)
			{
				FileInputStream fis=null;
				try
				{
					fis = mContext.openFileInput("missedop.ser");
					final ObjectInputStream is = new ObjectInputStream(fis);
					mMissedOpportunitiesData=(MissedOpportunitiesData) is.readObject();
					is.close();
					mMissedOpportunitiesData.check();
					af_Log.d(CLASS_TAG, "reloaded missed opportunities data");
				}
				catch (final FileNotFoundException e)
				{
					af_Log.d(CLASS_TAG, "no missed opportunities data stored");
				}
				catch (final Exception e) 
				{ 
					af_Log.d(CLASS_TAG, "exception loading missed opportunities data: "+e.toString());
					e.printStackTrace(); 
				}
				finally
				{
					if (fis != null) try { fis.close(); } catch (final Exception e) { }
				}
			}
			else af_Log.d(CLASS_TAG, "context is null, not reloading events and app installs");
		}
	}
	
	/**
	 * Process pending ad requests that were added to the {@code adRequestQueue} but could not 
	 * be processed because the payload had not been downloaded yet.<br>
	 * These are requests for modal ad format types initiated by the publisher.
	 * @return an integer value which represents the number of ads appended to the {@code matchingModalAds}
	 * as results of processing the pending ad requests.
	 */
	private int processPendingAdRequestsInQueue()
	{
		int nCount = 0;
		int nReqCnt = 0;
		
		af_Log.d(CLASS_TAG, "About to process "+adRequestQueue.size()+" ad requests.");
		
		while (!adRequestQueue.isEmpty())
		{
			// Remove the Ad request from the head of the queue 
			AFAdRequest pendingAdRequest = adRequestQueue.remove();
			// Updating the ad request status to dequeued.
			pendingAdRequest.setReqStatus(AFAdRequest.AFAdSDKRequestStatus.DEQUEUED);
			
			af_Log.d(CLASS_TAG, "Treating pending ad request "+(nReqCnt+1)+" from queue and finding matching ads of type "+pendingAdRequest.getFlatType().name());
			// Each queued request gets its own search, capped and then filtered. All matches go
			// into the shared modal queue.
			final Queue<Ad> adMatches=filterInstalledApps(applyCapping(adUnit.findMatchingAds(pendingAdRequest), pendingAdRequest.getFlatType()));
			// we have ads matching the request
			af_Log.d(CLASS_TAG, "Found adMatches hashset of size="+adMatches.size());
			for(Ad pendingAd : adMatches)
			{
				af_Log.d(CLASS_TAG, "Adding matching ad to matching ads queue "+pendingAd.toString());
				matchingModalAds.add(pendingAd);
				nCount++;
			}// _for
			
			nReqCnt++;
			pendingAdRequest.setReqStatus(AFAdRequest.AFAdSDKRequestStatus.DEQUEUED);
			synchronized (this) 
			{
				// At most one ad is started per request, and only when nothing modal is showing
				// and no ad is waiting on images. Extra matches stay queued for later requests.
				if (!isModalAdDisplayingNow && adsWaitingOnImage.isEmpty() && !matchingModalAds.isEmpty())
				{
					final Ad ad=matchingModalAds.remove();
					// increment capping data
					mDailyCappingData.addViewForFlatAdType(pendingAdRequest.getFlatType());
					mDailyCappingData.addViewForApp(ad.getApp().getId());
					mAllTimeCappingData.addViewForCampaign(ad.getUid());
					saveCapping();
					// request the images; getAdImageBitmap() returns them once downloaded
					Bitmap screenshotBitmap=null;
					Bitmap iconBitmap=null;
					try 
					{
						if (ad.getApp().getScreenShotURLs().size() > 0)
						{
							requestAdImageBitmaps(ad, m_modalAdImageRequestListener);
							// Bitmaps come back at once only if an earlier request already
							// finished downloading them. Otherwise they are null and the ad waits
							// for the image listener.
							screenshotBitmap=getAdImageBitmap(ad,ad.getApp().getScreenShotURLs().get(0));
							iconBitmap=getAdImageBitmap(ad,ad.getApp().getIconURL());
						}
					}
					catch (final Exception e) { }
					// it's time to pass those bitmaps to the view
					if (screenshotBitmap != null)
					{
						handleMissedOpportunitiesWithResult(true, "processPendingAdRequestsInQueue");
						attemptModalAdDisplay(mContext, ad, iconBitmap, screenshotBitmap);
					}
					else
					{
						// wait for the screenshot to download
						adsWaitingOnImage.add(ad);
					}
				}
			}
			
			// Marking it as Treated
			pendingAdRequest.setReqStatus( AFAdRequest.AFAdSDKRequestStatus.TREATED);
		}// _while
		return nCount;
	}
	
	/**
	 * Publishes pending missed opportunities to the ad server.
	 */
	final void publishMissedOpportunities()
	{
		synchronized (this) 
		{
			// not performing multiple attempts simultaneously 
			// (to prevent double entry of the event if
			// network takes too long to reply)
			if (mContext != null
					&& AFNetwork.checkInternetConnection(mContext)
					&& !mIsSendingMissedOpportunitiesNow)
			{   
				// A new batch is formed only once the previous one is no longer in the sending
				// list. At most 10 go per payload, so 23 pending entries leave in batches of 10,
				// 10 and 3.
				if (mMissedOpportunitiesData.mSendingMissedOpportunities.isEmpty())
				{
					int count=0;
					while (!mMissedOpportunitiesData.mPendingMissedOpportunities.isEmpty() && count < MAX_MISSED_OPPORTUNITIES_PER_PAYLOAD)
					{
						final TrackedEvent missedEvent=mMissedOpportunitiesData.mPendingMissedOpportunities.get(0);
						mMissedOpportunitiesData.mPendingMissedOpportunities.remove(0);
						mMissedOpportunitiesData.mSendingMissedOpportunities.add(missedEvent);
						count++;
					}
				}
				// A flagged global miss alone is enough to start a send, even with no granular
				// entries.
				if (!mMissedOpportunitiesData.mSendingMissedOpportunities.isEmpty() || mMissedOpportunitiesData.mGlobalMissedOpportunity)
				{
					// The batch is persisted before the send starts, so it survives if the process
					// dies mid-request.
					saveMissedOpportunities();
					af_Log.d(CLASS_TAG, "start task to send missed opportunities");
					// While this flag is set, later calls start no second send for the same batch.
					mIsSendingMissedOpportunitiesNow = true;
					new sendMissedOpportunitiesAsyncTask(this).execute();
				}
			}
		}
	}
	
	/**
	 * Downloads the screenshot and the icon of the passed ad object,
	 * unless they have already been requested.
	 * <br>
	 * Upon download, an event will be sent to the AFImageRequestEvents listener.
	 * @param ad the Ad object containing the images
	 * @param listener the event listener that receives image events.
	 */
	private void requestAdImageBitmaps(final Ad ad, final AFImageRequestEvents listener)
	{
		AFImageRequest imageRequest=imageRequests.get(Long.valueOf(ad.getApp().getId()).toString());
		// There is one request per app ID. Later callers are added as listeners only while it is
		// still downloading. A completed request adds no listener, so callers read bitmaps
		// directly.
		if (imageRequest == null)
		{
			imageRequest=new AFImageRequest(mContext, ad.getApp().getId());
			imageRequest.addListener(listener);
			// screenshot
			try 
			{
				// A missing screenshot list throws here and is ignored; the icon is still queued.
				imageRequest.addImageForDownload(ad.getApp().getScreenShotURLs().get(0));
			} 
			catch (Exception e) { }
			// icon
			try { imageRequest.addImageForDownload(ad.getApp().getIconURL()); }
			catch (Exception e) { }
			// The request is registered before download() starts, so lookups during the download
			// find it.
			imageRequests.put(Long.valueOf(ad.getApp().getId()).toString(), imageRequest);
			imageRequest.download();
		}
		else
		{
			if (!imageRequest.isCompleted()) imageRequest.addListener(listener);
		}
	}
	
	/**
	 * Requests the assets for the specified in-stream ad.
	 * @param ad the in-stream ad currently being visualized
	 */
	private void requestAssetsForInStreamAd(final Ad ad)
	{
		if (isInitialized() && areAdsLoaded && ad != null)
		{
			af_Log.d(CLASS_TAG, "fetch in-stream ad assets for app "+ad.getApp().getDisplayableTitle());
			synchronized (this) 
			{
				try
				{
					requestAdImageBitmaps(ad, m_inStreamAdImageRequestListener);
				}
				catch (final Exception e) { }
				af_Log.d(CLASS_TAG, "begin downloading ad assets for app "+ad.getApp().getDisplayableTitle());
				// Moving the ad from the matching queue to the waiting list keeps it from being
				// picked again. It also makes flushAdImageBitmaps treat its images as in use.
				matchingInStreamAds.remove(ad);
				adsWaitingOnImage.add(ad);
			}
		}
	}
	
	/**
	 * Saves the current capping data to the file system.
	 */
	private void saveCapping()
	{
		synchronized (this) 
		{
			if ( mContext != null )
			{
				try
				{
					final FileOutputStream fos = mContext.openFileOutput("capping.ser", Context.MODE_PRIVATE);
					final ObjectOutputStream os = new ObjectOutputStream(fos);
					os.writeObject(mDailyCappingData);
					os.writeObject(mAllTimeCappingData);
					os.close();
					af_Log.d(CLASS_TAG, "saved capping data");
				}
				catch (final Exception e) 
				{ 
					af_Log.d(CLASS_TAG, "exception saving capping data: "+e.toString());
					e.printStackTrace(); 
				}
			}
		}
	}
	
	/**
	 * Saves events that are waiting to be sent to the ad server,
	 * and app installs that need to be verified.
	 */
	final void saveEvents()
	{
		synchronized (this) 
		{
			if ( mContext != null )
			{
				try
				{
					final FileOutputStream fos = mContext.openFileOutput("events.ser", Context.MODE_PRIVATE);
					final ObjectOutputStream os = new ObjectOutputStream(fos);
					os.writeObject(mPendingEvents);
					os.writeObject(mSendingEvents);
					os.close();
				}
				catch (final Exception e) { af_Log.d(CLASS_TAG, "exception saving events: "+e.toString()); e.printStackTrace(); }
				try
				{
					final FileOutputStream fos = mContext.openFileOutput("trkapps.ser", Context.MODE_PRIVATE);
					final ObjectOutputStream os = new ObjectOutputStream(fos);
					os.writeObject(mPendingAppInstalls);
					os.writeObject(mSendingAppInstalls);
					os.writeObject(mReportedAppInstalls);
					os.close();
				}
				catch (final Exception e) { af_Log.d(CLASS_TAG, "exception saving tracked app installs: "+e.toString()); e.printStackTrace(); }
			}
		}
	}
	
	/**
	 * Saves the current missed opportunities data to the file system.
	 */
	final void saveMissedOpportunities()
	{
		synchronized (this) 
		{
			if ( mContext != null )
			{
				try
				{
					final FileOutputStream fos = mContext.openFileOutput("missedop.ser", Context.MODE_PRIVATE);
					final ObjectOutputStream os = new ObjectOutputStream(fos);
					os.writeObject(mMissedOpportunitiesData);
					os.close();
					af_Log.d(CLASS_TAG, "saved missed opportunities data");
				}
				catch (final Exception e) 
				{ 
					af_Log.d(CLASS_TAG, "exception saving missed opportunities data: "+e.toString());
					e.printStackTrace(); 
				}
			}
		}
	}// end saveMissedOpportunities()
	
	/**
	 * Sets the downloaded Ad Unit and notifies the delegates if it contains ads.
	 * @param adUnit the parsed Ad Unit
	 * @return this SDK instance
	 */
	private synchronized AFAdSDK setAdUnit(final AdUnit adUnit)
	{
		this.adUnit=adUnit;
		if (adUnit != null)
		{
			if (adUnit.getAds() != null)
			{
				af_Log.d(CLASS_TAG, String.format(AFAdSDKMsgs.AFSDKGenericVarValueAsString.getDescription(), "downloadJSonStr", AFUtils.asJSonStr(adUnit)));
				final int numberOfAds=adUnit.getAds().size();
				af_Log.d(CLASS_TAG, String.format(AFAdSDKMsgs.AFSDKMsgNumberOfAds.getDescription(), numberOfAds));
				// areAdsLoaded becomes true only for a non-empty ad list. An empty list leaves the
				// previous value in place.
				if (numberOfAds > 0)
				{
					areAdsLoaded=true;
					if (adEventsDelegate != null) adEventsDelegate.onAdsLoaded();
					for (final AFAdSDKEventsDelegate delegate : adEventsDelegateList) 
						delegate.onAdsLoaded();
					if (jniFeaturesEnabled) afadunitnative.onSdkEvent(1);
				}
			}
			else
			{
				areAdsLoaded=false;
				af_Log.d(CLASS_TAG, AFAdSDKMsgs.AFSDKMsgJSONParseResultedInNullObject.getDescription());
			}
			// The next download interval comes from the unit's TTL; the old interval is kept as
			// the previous one.
			previousDownloadInterval=currentDownloadInterval;
			currentDownloadInterval=adUnit.getTtl();
		}
		return this;
	}
	
	/**
	 * Starts downloading the Ad Unit.
	 * @throws AFNoInternetException if no internet connection is available
	 */
	final void tryAdUnitDownload()
	{
		af_Log.i(CLASS_TAG, String.format(AFAdSDKMsgs.AFSDKMsgTryingAdUnitDownload.getDescription()));
		// The start time is recorded even when no connection is found and the method throws.
		lastDownloadStartTime=System.currentTimeMillis();
		if (!AFNetwork.checkInternetConnection(mContext))
			throw new AFNoInternetException();
		new DownloadAdsAsyncTask(this).execute(downloadURL);
	}
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#addEventsDelegate(com.norvinex.adUnitJAR.sdk.AFAdSDKEventsDelegate)
	 */
	@Override
	public AFAdSDK addEventsDelegate(final AFAdSDKEventsDelegate sdkDelegate)
	{
		try
		{
			if (!adEventsDelegateList.contains(sdkDelegate))
			{
				adEventsDelegateList.add(sdkDelegate);
			}
		}
		catch (final Exception e)
		{
			
		}
		return this;
	}
	
	/**
	 * Flags a global missed opportunity, once per session.
	 */
	public void addGlobalMissedOpportunity()
	{
		synchronized (this)
		{
			// A global miss is stored once per session. onStop clears the session flag but not the
			// persisted one.
			if (!mGlobalMissedOpportunityReported)
			{
				af_Log.d(CLASS_TAG, "flag global missed opportunity");
				mGlobalMissedOpportunityReported=true;
				mMissedOpportunitiesData.mGlobalMissedOpportunity=true;
				saveMissedOpportunities();
			}
		}
	}
	
	/**
	 * Enqueues a granular missed opportunity for reporting, unless reporting is
	 * disabled by the server or the same type was already reported for the campaign.
	 * @param missedOpportunityType the type of missed opportunity
	 * @param parameters the event parameters, must contain the campaign ID
	 */
	public void addMissedOpportunityForType(final AFAdSDKMissedOpportunity missedOpportunityType, final Map<String, String> parameters)
	{
		synchronized (this)
		{
			af_Log.d(CLASS_TAG, "granular missed opportunity, type: "+missedOpportunityType+", params: "+parameters);
			// The re-enable time is in epoch seconds. After it passes, it is reset to 0 and saved,
			// so the check is skipped from then on.
			if (mMissedOpportunitiesData.mReenableTime != 0L)
			{
				final long now=System.currentTimeMillis() / 1000L;
				if (now < mMissedOpportunitiesData.mReenableTime)
				{
					af_Log.d(CLASS_TAG, "  reporting disabled by server for "+(mMissedOpportunitiesData.mReenableTime - now)+" seconds");
					return;
				}
				mMissedOpportunitiesData.mReenableTime=0L;
				saveMissedOpportunities();
				af_Log.d(CLASS_TAG, "  reporting re-enabled");
			}
			// Granular missed opportunities without a campaign_id are dropped.
			if (parameters != null && parameters.get("campaign_id") != null)
			{
				final String campaignId=parameters.get("campaign_id");
				// Only the last type per campaign is remembered. For campaign 5, the types X, X,
				// Y, X enqueue X, Y, X: three events.
				if (mMissedOpportunitiesData.mLastTypeForCampaign.containsKey(campaignId)
						&& mMissedOpportunitiesData.mLastTypeForCampaign.get(campaignId) == missedOpportunityType)
				{
					af_Log.d(CLASS_TAG, "  already reported for campaign_id "+campaignId+" and type "+missedOpportunityType.toString());
				}
				else
				{
					mMissedOpportunitiesData.mLastTypeForCampaign.put(campaignId, missedOpportunityType);
					af_Log.d(CLASS_TAG, "  enqueue for reporting");
					mMissedOpportunitiesData.mPendingMissedOpportunities.add(new TrackedEvent(missedOpportunityType.value(), parameters));
					saveMissedOpportunities();
				}
			}
			else
			{
				af_Log.d(CLASS_TAG, "  missing campaign_id, not reporting");
			}
		}
	}
	
	public boolean areMissedOpportunitiesEnabled()
	{
		return mAreMissedOpportunitiesTracked;
	}
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#getAPIKey()
	 */
	@Override
	public String getAPIKey() { return apiKey; }
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#getAPISecret()
	 */
	@Override 
	public String getAPISecret() { return apiSecret; }
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#getContext(java.lang.String)
	 */
	@Override 
	public Context getContext(String targetClassName) 
	{
		Context returnContext = null;
		
		try{
			returnContext = m_appContexts.get(targetClassName);
		}catch(Exception e){returnContext = null;}
		
		return returnContext;
	}// End getContext()
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#getEventsDelegate()
	 */
	@Override
	public  AFAdSDKEventsDelegate getEventsDelegate() { return adEventsDelegate; }
	
	public  List<AFAdSDKEventsDelegate> getEventsDelegateList() { return adEventsDelegateList;}
	
	public String getSDKBuild()
	{
		return "5415149";
	}// End getSDKBuild()
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#getSDKVersion()
	 */
	@Override
	public String getSDKVersion()
	{
		return "2.1.3";
	}// End getSDKVersion()
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#prepare(android.content.Context)
	 */
	@Override
	@SuppressWarnings("unused")
	public void prepare(final Context context) 
	{ 
		// prepare() runs once. Only setDebugModeEnabled resets isPrepared to allow it again.
		if (!isPrepared)
		{
			isPrepared=true;
			
			// Enable Engage if the feature was set
			mEngagementEnabled = false;
			// The feature flags are rebuilt from mFeatures here, so setFeatures has no effect once
			// the SDK is prepared.
			mMonetizationEnabled = false;
			for (AFSDKFeature feature: mFeatures) {
				switch (feature) {
					case AFSDKFeatureEngage:
						af_Log.d(CLASS_TAG, "engagement features enabled");
						mEngagementEnabled = true;
						break;
					case AFSDKFeatureMonetization:
						af_Log.d(CLASS_TAG, "monetization features enabled");
						mMonetizationEnabled = true;
						break;
				}
			}
			// Init Engage if the feature was set
			if (mEngagementEnabled) {
				af_NotificationsManager.init(context, getAPIKey(), mEngagementEnabled);
				if (af_NotificationsManager.sdkOK())
				{
					if (adEventsDelegate != null) adEventsDelegate.onEngageSDKInitialized();
					for (final AFAdSDKEventsDelegate delegate : adEventsDelegateList) 
						delegate.onEngageSDKInitialized();
				}
				if (jniFeaturesEnabled) afadunitnative.onSdkEvent(3);
			}
			// otherwise only send the device data
			else {
				// Without Engage, only the device data is sent.
				af_NotificationsManager.sendDeviceDataOnInstall(context, getAPIKey());
			}
			// Ad loading depends on Monetization. Without it, init never runs, so the SDK never
			// initializes and requests are only queued.
			if (mMonetizationEnabled) {
				init(context);
			}
		}
	}// end prepare()
	
	/**
	 * Publishes pending events recorded by the SDK and received from 
	 * the publisher, to the ad server.
	 */
	public void publishEvents()
	{
		synchronized (this) 
		{
			// not performing multiple attempts simultaneously 
			// (to prevent double entry of the event if
			// network takes too long to reply)
			if (mContext != null
					&& AFNetwork.checkInternetConnection(mContext)
					&& !mIsSendingEventsNow)
			{   
				// This uses the same batching as missed opportunities, capped at 30 per payload.
				// For example, 65 pending events go as 30, 30 and 5.
				if (mSendingEvents.isEmpty())
				{
					int count=0;
					while (!mPendingEvents.isEmpty() && count < MAX_EVENTS_PER_PAYLOAD)
					{
						final TrackedEvent event=mPendingEvents.get(0);
						mPendingEvents.remove(0);
						mSendingEvents.add(event);
						count++;
					}
				}
				if (!mSendingEvents.isEmpty())
				{
					// Events are persisted before the send so an interrupted request can resend
					// the same batch.
					saveEvents();
					mIsSendingEventsNow = true;
					new sendAdEventsAsyncTask(this).execute();
				}
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#setAPIKey(java.lang.String)
	 */
	@Override
	public  AFAdSDK setAPIKey(final String apiKey) { this.apiKey=apiKey; return this; }

	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#setAPISecret(java.lang.String)
	 */
	@Override
	public  AFAdSDK setAPISecret(final String apiSecret) { this.apiSecret=apiSecret; return this; }
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#setAppContext(android.content.Context)
	 */
	@Override
	public  AFAdSDK setAppContext(final Context context) 
	{ 
		af_Log.d(CLASS_TAG, "setAppContext");
		mContext = context;
		return this;
	}
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#setDebugModeEnabled(boolean)
	 */
	@Override
	public AFAdSDK setDebugModeEnabled(final boolean debugModeEnabled) 
	{
		synchronized (this)
		{
			// The SDK resets only when the flag actually changes after ads were loaded. Otherwise
			// the new value reaches the server through [ADUNIT_DEBUG] at the next URL generation.
			final boolean startOver=this.isDebugModeEnabled != debugModeEnabled;
			this.isDebugModeEnabled=debugModeEnabled;
			// disable capping in debug mode
			mIsCappingEnabled = !this.isDebugModeEnabled;
			// same for missed opportunities
			mAreMissedOpportunitiesTracked = !this.isDebugModeEnabled;
			// enable verbose logging in debug mode
			this.isVerboseLoggingEnabled=this.isDebugModeEnabled;
			af_Log.m_logDebugMessages=this.isVerboseLoggingEnabled;
			if (startOver && isPrepared && areAdsLoaded)
			{
				// reset SDK to download new Ad Unit with debug flag changed
				final Context context=mContext;
				af_Log.d(CLASS_TAG, "reset SDK, debug mode enabled: "+this.isDebugModeEnabled);
				isPrepared=false;
				isInitialized=false;
				isLibInitCompleted=false;
				areAdsLoaded=false;
				// The queues are replaced, so pending requests and matches are dropped without any
				// delegate callback.
				adRequestQueue=new ConcurrentLinkedQueue<AFAdRequest>();
				matchingModalAds=new ConcurrentLinkedQueue<Ad>();
				matchingInStreamAds=new ConcurrentLinkedQueue<Ad>();
				// prepare() runs while this lock is held. The init thread it may start
				// synchronizes later, after this returns.
				prepare(context);
			}
		}
		return this;
	}
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#setEventsDelegate(com.norvinex.adUnitJAR.sdk.AFAdSDKEventsDelegate)
	 */
	@Override
	public  AFAdSDK setEventsDelegate(final AFAdSDKEventsDelegate adEvertsDelegate) 
	{ 
		this.adEventsDelegate = adEvertsDelegate; 
		return this;
	}

	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#setFeatures(java.util.List)
	 */
	@Override
	public  AFAdSDK setFeatures(final List<AFSDKFeature> features) 
	{
		this.mFeatures = features; 
		return this;
	}

	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#setVerboseLoggingEnabled(boolean)
	 */
	@Override
	public AFAdSDK setVerboseLoggingEnabled(final boolean verboseLoggingEnabled) 
	{
		this.isVerboseLoggingEnabled=verboseLoggingEnabled;
		af_Log.m_logDebugMessages=this.isVerboseLoggingEnabled;
		return this;
	}
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#areAdsLoaded()
	 */
	@Override
	public boolean areAdsLoaded() 
	{ 
		return areAdsLoaded; 
	}
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#cancelAllPendingAdRequests(com.norvinex.adUnitJAR.sdk.AFAdSDKModalType)
	 */
	@Override
	public boolean cancelAllPendingAdRequests(final AFAdSDKModalType modalType) 
	{
		try
		{
			// Only the head request is removed on each call, whatever the passed type. Call again
			// until it returns false to empty the queue.
			final AFAdRequest request = adRequestQueue.remove();
			af_Log.i(CLASS_TAG, String.format(AFAdSDKMsgs.AFSDKMsgAdRequestRemovedFromQueue.getDescription(),request.getFlatType().name()));
			if (adEventsDelegate != null) adEventsDelegate.onModalAdFailedToDisplay(AFAdSDKError.AFSDKErrorCodeAdvertisingCanceledByDeveloper);
			for (final AFAdSDKEventsDelegate delegate : adEventsDelegateList) 
				delegate.onModalAdFailedToDisplay(AFAdSDKError.AFSDKErrorCodeAdvertisingCanceledByDeveloper);
			if (jniFeaturesEnabled) afadunitnative.onSdkEvent(6);
			return true;
		}
		catch (final NoSuchElementException e)
		{
			af_Log.i(CLASS_TAG, String.format(AFAdSDKMsgs.AFSDKMsgRemoveFromEmptyAdRequestQueue.getDescription()));
		}
		return false;
	}// End cancelAllPendingAdRequests()
	
	public void disableCapping()
	{
		mIsCappingEnabled=false;
	}
	
	public void disableMissedOpportunities() 
	{
		mAreMissedOpportunitiesTracked=false;
	}
	
	public void enableCapping()
	{
		mIsCappingEnabled=true;
	}
	
	public void enableMissedOpportunities() 
	{
		mAreMissedOpportunitiesTracked=true;
	}
	
	public Integer extAreAdsLoaded() {
		return areAdsLoaded() ? 1 : 0;
	}
	
	public void extEnableJNIFeatures()
	{
		af_Log.d(CLASS_TAG, "enable JNI features");
		jniFeaturesEnabled=true;
	}
	
	public String extGetUserValue() { return mExtUserValue; }
	
	public Integer extIsAModalAdOfTypeAvailable(final String adModalTypeString) {
		synchronized (this) {
			// Type names are matched case-insensitively. Any other name reports 0.
			if (adModalTypeString.equalsIgnoreCase(AFAdSDKModalType.AFAdSDKModalTypeSushi.name())) {
				return (isAModalAdOfTypeAvailable(AFAdSDKModalType.AFAdSDKModalTypeSushi)) ? 1 : 0;
			}
			else if (adModalTypeString.equalsIgnoreCase(AFAdSDKModalType.AFAdSDKModalTypeUraMaki.name())) {
				return (isAModalAdOfTypeAvailable(AFAdSDKModalType.AFAdSDKModalTypeUraMaki)) ? 1 : 0;
			}
			return 0;
		}
	}
	
	public Integer extIsModalAdDisplayingNow() {
		return isModalAdDisplayingNow() ? 1 : 0;
	}
	
	public void extPrepare() {
		prepare(mContext);
	}
	
	/**
	 * Requests a modal ad of the type given by name.
	 * @param adModalTypeString the name of the modal ad type
	 * @return 0 on success, -1 on error, -2 if not initialized, -3 without internet
	 * connection, -5 if no ad is available, -6 for an unsupported type,
	 * -7 if a modal ad is already displaying
	 */
	public Integer extRequestModalAd(final String adModalTypeString)
	{
		synchronized (this)
		{

			// Return codes are 0 success, -1 other error, -2 not initialized, -3 no connection, -5
			// no ad, -6 unsupported type, -7 already displaying.
			if (!isInitialized() || mContext == null)
				return -2;
			
			if (!AFNetwork.checkInternetConnection(mContext))
				return -3;
			
			try
			{
				if (adModalTypeString.equalsIgnoreCase(AFAdSDKModalType.AFAdSDKModalTypeSushi.name())) 
				{
					if (isAModalAdOfTypeAvailable(AFAdSDKModalType.AFAdSDKModalTypeSushi))
					{
						requestModalAd(AFAdSDKModalType.AFAdSDKModalTypeSushi, mContext);
						return 0;
					}
					else
						return -5;
				}
				else if (adModalTypeString.equalsIgnoreCase(AFAdSDKModalType.AFAdSDKModalTypeUraMaki.name())) 
				{
					if (isAModalAdOfTypeAvailable(AFAdSDKModalType.AFAdSDKModalTypeUraMaki))
					{
						requestModalAd(AFAdSDKModalType.AFAdSDKModalTypeUraMaki, mContext);
						return 0;
					}
					else
						return -5;
				}
				else
					return -6;
			}
			catch (final AfAdRequestBadCallException e) { return -6; }
			catch (final AFAdAlreadyDisplayedException e) { return -7; }
			catch (final Exception e) { return -1; }
		}
	}
	
	public void extSetAPIKey(final String apiKey) {
		setAPIKey(apiKey);
	}

	public void extSetDebugModeEnabled(final String extDebugModeEnabled) {
		// Any string other than "0" enables debug mode, including "false". A null value throws.
		setDebugModeEnabled(!extDebugModeEnabled.equalsIgnoreCase("0"));
	}
	
	public void extSetUserValue(final String userValue) { 
		mExtUserValue = userValue;
	}
	
	/**
	 * Generates the URL used to download the Ad Unit, filled with
	 * the SDK, device and network values.
	 * @return the Ad Unit URL
	 */
	public String generateURL() 
	{
		// These defaults are sent whenever a lookup below fails.
		String language = "",networkName="",networkSubTypeName="",networkIsRoaming="0";
		String deviceSize="phone",deviceDensity="ldpi";
		String networkProviderName="";
		
		try
		{
			language=mContext.getResources().getConfiguration().locale.getLanguage();
			
			// device size - JSON payload
			final WindowManager wm=(WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null)
			{
				final Display defaultDisplay = wm.getDefaultDisplay();
				if (defaultDisplay != null)
				{
					final DisplayMetrics dm=new DisplayMetrics();
					defaultDisplay.getMetrics(dm);
					switch (dm.densityDpi) {
					case DisplayMetrics.DENSITY_LOW:
						deviceDensity="ldpi";
						break;
					case DisplayMetrics.DENSITY_MEDIUM:
						deviceDensity="mdpi";
						break;
					case 213: // DisplayMetrics.DENSITY_TV:
						deviceDensity="tv";
						break;
					case DisplayMetrics.DENSITY_HIGH:
						deviceDensity="hdpi";
						break;
					case DisplayMetrics.DENSITY_XHIGH:
						deviceDensity="xhdpi";
						break;
					case DisplayMetrics.DENSITY_400:
						deviceDensity="400";
						break;
					case 480: // DisplayMetrics.DENSITY_XXHIGH:
						deviceDensity="xxhdpi";
						break;
					case 640: // DisplayMetrics.DENSITY_XXXHIGH:
						deviceDensity="xxxhdpi";
						break;
					}
					if (Math.sqrt(Math.pow((dm.widthPixels/dm.xdpi),2) + (Math.pow((dm.heightPixels/dm.ydpi),2))) >= 6.5 && AFUtils.areLandscapeAdsAllowed())
					{
						deviceSize="tablet";
					}
				}
			}
			
			// get connectivity data
			final ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The three loops run in turn and each later match overwrites, so a connected Wi-Fi or
			// WiMAX network wins over cellular, and cellular over Bluetooth.
			final NetworkInfo[] netInfo = connManager.getAllNetworkInfo();
			// Bluetooth first
			for (int i=0; i<netInfo.length; i++)
			{
				if (netInfo[i].getType() == ConnectivityManager.TYPE_BLUETOOTH)
					if (netInfo[i].isConnected())
					{
						networkName=netInfo[i].getTypeName();
						networkSubTypeName=netInfo[i].getSubtypeName();
						if(netInfo[i].isRoaming()) 
							networkIsRoaming="1";
						else 
							networkIsRoaming="0";
					}
			}
			// Cellular second
			for (int i=0; i<netInfo.length; i++)
			{
				final int type = netInfo[i].getType();
				if (type == ConnectivityManager.TYPE_MOBILE
						|| type == ConnectivityManager.TYPE_MOBILE_DUN
						|| type == ConnectivityManager.TYPE_MOBILE_HIPRI
						|| type == ConnectivityManager.TYPE_MOBILE_MMS
						|| type == ConnectivityManager.TYPE_MOBILE_SUPL)
					if (netInfo[i].isConnected())
					{
						networkName=netInfo[i].getTypeName();
						networkSubTypeName=netInfo[i].getSubtypeName();
						if(netInfo[i].isRoaming()) 
							networkIsRoaming="1";
						else 
							networkIsRoaming="0";
					}
			}
			// Wi-Fi last
			for (int i=0; i<netInfo.length; i++)
			{   
				final int type = netInfo[i].getType();
				if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_WIMAX)
					if (netInfo[i].isConnected())
					{
						networkName=netInfo[i].getTypeName();
						networkSubTypeName=netInfo[i].getSubtypeName();
						if (netInfo[i].isRoaming())
							networkIsRoaming="1";
						else
							networkIsRoaming="0";
					}
			}
			
			// network provider name
			try
			{
				// Lookup failures here, such as on devices without telephony, leave the provider
				// name empty.
				TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				networkProviderName=manager.getNetworkOperatorName();
			}
			catch (final Exception e) { }
		}
		catch (final Exception e)
		{
			// network connectivity could not be found
		}
		
		// we now have all the data, we're ready to make an API call
		final AFURL url=AFURL.getInstance();
		url.replaceParam("[SDK_TOKEN]", getAPIKey());
		url.replaceParam("[SDK_VERSION]", getSDKVersion());
		url.replaceParam("[ADUNIT_VERSION]", "1.0"); 
		url.replaceParam("[ADUNIT_DEBUG]", isDebugModeEnabled ? "1" : "0");
		url.replaceParam("[APP_VERSION]", "2.0");
		url.replaceParam("[DEVICE_LANG]", language);
		// The date uses the device time zone, with US locale digits.
		url.replaceParam("[DEVICE_DATE]", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
		url.replaceParam("[DEVICE_BRAND]", Build.MANUFACTURER);
		url.replaceParam("[DEVICE_ID_MODEL]", Build.MODEL);
		url.replaceParam("[DEVICE_SCREEN_DENSITY]", deviceDensity);
		url.replaceParam("[DEVICE_TYPE]", deviceSize);
		url.replaceParam("[DEVICE_ID]", mDeviceUUID);
		url.replaceParam("[DEVICE_ID_IS_ADVERTISER_ID]", "0");
		url.replaceParam("[DEVICE_OS]", Build.VERSION.RELEASE);
		url.replaceParam("[NETWORK_PROVIDER]", networkProviderName);
		url.replaceParam("[NETWORK_TYPE]", networkName);
		url.replaceParam("[NEWORK_SUBTYPE]", networkSubTypeName);
		url.replaceParam("[NETWORK_IS_ROAMING]", networkIsRoaming);
		return url.generateURL();
	}// End generateURL()

	public synchronized AdUnit getAdUnit() { return adUnit; }

	public String getDeviceID() {
		return mDeviceUUID;
	}
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#isAModalAdOfTypeAvailable()
	 */
	@Override
	public boolean isAModalAdOfTypeAvailable(final AFAdSDKModalType modalType)
	{
		boolean result=false;
		// This only checks availability and consumes nothing. Its result still counts as an ad
		// opportunity for global missed-opportunity tracking.
		if (isInitialized() && areAdsLoaded && adUnit != null)
		{
			// creating an adRequest object
			final AFAdRequest newAdRequest = new AFAdRequest(mContext)
			.setFlatType(Ad.getFlatAdTypeForModalAd(modalType))
			.setReqStatus(AFAdRequest.AFAdSDKRequestStatus.CREATED);
			// ask for ads from adUnit
			result=!filterInstalledApps(applyCapping(adUnit.findMatchingAds(newAdRequest), newAdRequest.getFlatType())).isEmpty();
		}
		handleMissedOpportunitiesWithResult(result, "isAModalAdOfTypeAvailable");
		return result;
	}
	
	public boolean isCappingEnabled()
	{
		return mIsCappingEnabled;
	}
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#isDebugModeEnabled()
	 */
	@Override 
	public boolean isDebugModeEnabled() 
	{ 
		return isDebugModeEnabled; 
	}
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#isInitialized()
	 */
	@Override 
	public boolean isInitialized() 
	{ 
		return isInitialized; 
	}
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#isModalAdDisplayingNow()
	 */
	@Override
	public boolean isModalAdDisplayingNow() {
		synchronized(this) {
			return isModalAdDisplayingNow;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#isVerboseLoggingEnabled()
	 */
	@Override 
	public boolean isVerboseLoggingEnabled() 
	{ 
		return isVerboseLoggingEnabled; 
	}
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#numberOfSashimiAdsAvailableForFormat(com.norvinex.adUnitJAR.sdk.AFAdSDKSashimiFormat)
	 */
	@Override
	public int numberOfSashimiAdsAvailableForFormat(final AFAdSDKSashimiFormat format)
	{
		int numberOfAdsAvailable=0;
		synchronized (this) 
		{
			final AFFlatAdType flatType=Ad.getFlatAdTypeForInStreamAd(format);
			if (flatType != AFFlatAdType.AFFlatAdTypeInvalid
					&& adUnit != null)
			{
				// The in-stream queue is refilled from the Ad Unit only when empty. The count
				// covers the undisplayed ads left after capping and filtering.
				if (matchingInStreamAds == null || matchingInStreamAds.isEmpty())
				{
					af_Log.d(CLASS_TAG, "refill in-stream ads");
					matchingInStreamAds=adUnit.getInStreamAds();
				}
				for (final Ad ad: filterInstalledApps(applyCapping(matchingInStreamAds, flatType)))
					if (ad.isAdFormatOfType(flatType))
						numberOfAdsAvailable++;
			}
			handleMissedOpportunitiesWithResult(numberOfAdsAvailable > 0, "numberOfSashimiAdsAvailableForFormat");
		}
		// done		
		return numberOfAdsAvailable;
	}// End numberOfSashimiAdsAvailableForFormat()
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdkimpl.AFAdSDKDownloadEvents#onDownloadCancelled()
	 */
	@Override
	public void onDownloadCancelled() 
	{ 
		// A cancelled download surfaces as an exception to the caller of this callback.
		throw new AFAdDownloadCancelledException();
	}// End onDownloadCancelled()
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdkimpl.AFAdSDKDownloadEvents#onDownloadException(java.lang.Exception)
	 */
	@Override
	public void onDownloadException(final Exception ex) 
	{ 
		try
		{
			af_Log.e(CLASS_TAG, AFAdSDKMsgs.AFSDKMsgExceptionDuringDownload.getDescription() + ex.getMessage());
			ex.printStackTrace();
		}
		catch (final Exception innerEx)
		{
			innerEx.printStackTrace();
		}
		finally
		{
			// The finally block ensures the failure is counted even if logging throws. Code 0
			// marks a failure with no HTTP status.
			onDownloadFailure(0);
		}
	}// End onDownloadException()
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdkimpl.AFAdSDKDownloadEvents#onDownloadFailure(int)
	 */
	@Override
	public void onDownloadFailure(final int errorCode) 
	{
		// The counter is incremented before any check, so the remaining-retries figure in the log
		// is already reduced. For example, the third failure reports 10 - 3 = 7.
		nAdDownloadFailedTries++;

		if (!AFNetwork.checkInternetConnection(mContext))
		{
			af_Log.i(CLASS_TAG, 
					String.format(
							AFAdSDKMsgs.AFSDKMsgDownloadFailed.getDescription() 
							+ "Reason " + "httpErrorCode:" + errorCode + "," 
							+ AFAdSDKMsgs.AFSDKMsgNoURLReachability.getDescription(), 
							DOWNLOAD_RETRY_INTERVAL_SECONDS, 
							DOWNLOAD_MAX_FAILED_RETRIES,DOWNLOAD_MAX_FAILED_RETRIES - nAdDownloadFailedTries));
		}
		
		// The retry limit is skipped only for the first failure while ads from an earlier download
		// are still loaded. Otherwise the counter is checked, so the 11th consecutive failure
		// throws. When it throws, areAdsLoaded below is left as it was.
		if (!areAdsLoaded || nAdDownloadFailedTries != 1)
			if (nAdDownloadFailedTries > DOWNLOAD_MAX_FAILED_RETRIES)
			{
				af_Log.i(CLASS_TAG, 
						String.format(AFAdSDKMsgs.AFSDKMsgMaxDownloadFailedTriesExcceded.getDescription(),DOWNLOAD_MAX_FAILED_RETRIES));
				throw new AFAdMaxDownloadRetriesExceedException();
			}
			
		areAdsLoaded = false;
		
	}// End onDownloadFailure()
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdkimpl.AFAdSDKDownloadEvents#onDownloadSuccess(java.lang.String)
	 */
	@Override
	public void onDownloadSuccess(final String downloadJSonStr) 
	{
		af_Log.d(CLASS_TAG, downloadJSonStr);
		try
		{
			// set the adUnit
			setAdUnit( AdUnit.parseFromJSon(downloadJSonStr) );
			// If parsing produced no unit, this line throws. The catch below then skips the
			// pending requests, which stay queued.
			modalAds = adUnit.getModalAds();
			if (modalAds.size() > 0)
			{
				if (adEventsDelegate != null) adEventsDelegate.onModalAdAvailable();
				for (final AFAdSDKEventsDelegate delegate : adEventsDelegateList) 
					delegate.onModalAdAvailable();
			}
			if (modalAds.size() > 0)
				if (jniFeaturesEnabled) afadunitnative.onSdkEvent(4);
			inStreamAds = adUnit.getInStreamAds();
			if (inStreamAds.size() > 0)
				af_Log.d(CLASS_TAG, inStreamAds.size()+" in-stream ads received in ad unit");
			// The in-stream available event fires at most once per SDK instance.
			if (!areInStreamAdsAvailable && inStreamAds.size() > 0)
			{
				areInStreamAdsAvailable = true;
				if (adEventsDelegate != null) adEventsDelegate.onInStreamAdAvailable();
				for (final AFAdSDKEventsDelegate delegate : adEventsDelegateList) 
					delegate.onInStreamAdAvailable();
			}
			// process the pending ad requests in adRequestQueue
			af_Log.d(CLASS_TAG,"Examining adRequestQueue to process pending ad requests..");
			// The size is read before processing empties the queue, for the log line below.
			int nPendingAdRequestsInQueue = adRequestQueue.size();
			if (!adRequestQueue.isEmpty())
			{
				af_Log.d(CLASS_TAG,"Processing "+nPendingAdRequestsInQueue+" pending ad requests...");
				int nAppendedAdsCnt = processPendingAdRequestsInQueue();
				af_Log.i(CLASS_TAG, nAppendedAdsCnt+" ads appended to "+"matchingModalAds queue as results of processing "+ nPendingAdRequestsInQueue +" pending ad requests.");
			}
			else
			{
				af_Log.d(CLASS_TAG,"adRequestQueue has no pending ad requests..");
			}
		}
		catch (final Exception e) { e.printStackTrace(); }

		// This reads the field rather than the parse result. If parsing throws while an earlier Ad
		// Unit is still held, the failure counter is reset anyway.
		if (nAdDownloadFailedTries > 0)
		{
			if (adUnit != null)
				nAdDownloadFailedTries = 0;
		}
	}// End onDownloadSuccess()
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdkimpl.AFAdSDKDownloadEvents#onDownloadTaskEnd(int)
	 */
	@Override
	public void onDownloadTaskEnd(int result) 
	{
	}// End onDownloadTaskEnd()

	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdkimpl.AFAdSDKPrivateDownloadEvents#onLibInitTaskFailure(java.lang.Exception)
	 */
	@Override
	public void onLibInitTaskFailure(final Exception ex) 
	{
		synchronized (this) 
		{ 
			// Failure still marks init as completed, so a later connectivity change can retry
			// init.
			isLibInitCompleted=true; 
		}
		
		if (!AFNetwork.checkInternetConnection(mContext)) 
		{
			af_Log.e(CLASS_TAG, String.format(
					AFAdSDKMsgs.AFSDKMsgExceptionDuringDownload.getDescription() 
					+ ex.getMessage() 
					+ "," + AFAdSDKMsgs.AFSDKMsgNoURLReachability.getDescription(),
					DOWNLOAD_RETRY_INTERVAL_SECONDS,
					DOWNLOAD_MAX_FAILED_RETRIES, 
					DOWNLOAD_MAX_FAILED_RETRIES-nAdDownloadFailedTries));
		}
	}// End onLibInitTaskFailure()
	
	@Override
	public void onLibInitTaskSuccess() 
	{
		synchronized (this) 
		{
			// Delegates learn of initialization while this lock is held.
			setInitialized();
			isLibInitCompleted=true;
		}
		
		af_Log.i(CLASS_TAG,"adUnitLibInit Success");

		try
		{
			// A missing connection throws here and is only logged. With no Ad Unit held,
			// onNetworkConnectivityChange retries the download.
			tryAdUnitDownload();
		}
		catch (final Exception e)
		{
			af_Log.i(CLASS_TAG, "Exception downloading the ads payload: "+e.toString());
		}
	}
	
	@Override
	public void onModalAdFinished(final long appId)
	{
		synchronized (this)
		{
			// the modal ad is no longer displaying
			isModalAdDisplayingNow=false;
			// free bitmap assets from memory----------
			flushAdImageBitmaps(appId);
		}
	}
	
	/**
	 * Retries to initialize the SDK or to download the Ad Unit when the 
	 * network connection becomes available and the previous attempt 
	 * did not succeed.<br>
	 * The SDK receives a broadcast event regarding the network condition 
	 * and passes that event here.
	 */
	@Override
	public void onNetworkConnectivityChange(final boolean isConnected)
	{
		af_Log.d(CLASS_TAG, "network connectivity now available: "+isConnected);
		synchronized (this)
		{
			// Failed init is retried in full. A finished init without an Ad Unit retries only the
			// download. Both need a connection.
			if (!isInitialized() && isLibInitCompleted && isConnected)
			{
				af_Log.d(CLASS_TAG, "try initializing again");
				// finish our initialization, now that there's 
				// a network connection available
				init(mContext);
			}
			else if (isInitialized() && isLibInitCompleted && adUnit == null && isConnected)
			{
				af_Log.d(CLASS_TAG, "try downloading ad unit again");
				// try downloading the ad unit again because the
				// phone now has a network connection available
				try
				{
					tryAdUnitDownload();
				}
				catch (final Exception e)
				{
					af_Log.i(CLASS_TAG, "Exception downloading the ads payload: "+e.toString());
				}
			}
		}// _synchronized
	}// _onNetworkConnectivityChange()
	
	@Override
	public void onStart(final Context context)
	{
		synchronized (this) 
		{
			// Start and stop are reference counted. With two callers started, the first onStop
			// only decrements, and work stops when the count reaches 0.
			if (mCallers == 0)
			{
				af_Log.d(CLASS_TAG, "start");
				// this needs to always run even if there's no internet connectivity
				if (context != null)
					AFNetwork.onStart(context.getApplicationContext(), this);
				// enable the Engage part of the SDK
				if (mEngagementEnabled)
				{
					af_NotificationsManager.resume(context);
				}
				// dismiss the modal ad view if it's currently displaying
				if (isModalAdDisplayingNow())
				{
					// A modal ad still marked as showing at the start of a new session is
					// dismissed.
					mModalSushiView.onAdDismissed(false);
				}
				// publish pending events every 15 seconds
				// start the publishing task immediately, the publish interval begins after the first time
				mEventsPublisher = Executors.newSingleThreadScheduledExecutor();
				// The initial delay of 0 publishes at once, then every 15 seconds.
				mEventsPublisher.scheduleAtFixedRate
				(new Runnable() 
				{
					
					@Override
					public void run() 
					{
						publishEvents();
					}
					
				}, 0, ADEVENTS_PUBLISH_INTERVAL_SECONDS, TimeUnit.SECONDS);
				// verify app installs every 45 seconds
				mAppInstallsVerifier = Executors.newSingleThreadScheduledExecutor();
				mAppInstallsVerifier.scheduleAtFixedRate
				(new Runnable() 
				{
					
					@Override
					public void run() { verifyAppInstalls(); }
					
				}, 0, APPINSTALLS_VERIFY_INTERVAL_SECONDS, TimeUnit.SECONDS);
				// resume global missed opportunity timer if applicable
				if (mGlobalMissedOpportunityTimerSuspended)
				{
					mGlobalMissedOpportunityTimerSuspended=false;
					if (mGlobalMissedOpportunityTimer != null)
						mGlobalMissedOpportunityTimer.cancel();
					af_Log.d(CLASS_TAG, "resume global missed opportunity timer");
					mGlobalMissedOpportunityTimer = new Timer();
					mGlobalMissedOpportunityTimer.schedule(
							new GlobalMissedOpportunityTimerTask(this), // the TimerTask that tracks the event
							GLOBAL_MISSED_OPPORTUNITY_SECONDS*1000L // run after 10 seconds
					);
				}
				if (mModalSushiView != null)
					mModalSushiView.resume();
				
				// resume the mediation module
				AFMedInterstitial.resume();	
				AFMedBannerView.resume();
				
				// request text strings
				if (!mTextStringsRequested)
				{
					// Text strings are requested once per SDK instance, on the first start.
					mTextStringsRequested=true;
					new getTextStringsTask(this,context).execute();
				}
			}
			mCallers++;
		}
	}// End onStart()
	
	@Override
	public void onStop()
	{
		synchronized (this) 
		{
			// Extra onStop calls do not push the count below 0.
			if (mCallers > 0) mCallers--;
			if (mCallers == 0)
			{   
				af_Log.d(CLASS_TAG, "stop");
				// suspend the app install verification task
				if (mAppInstallsVerifier != null)
				{
					// shutdown() lets a running task finish but cancels future runs.
					mAppInstallsVerifier.shutdown();
					mAppInstallsVerifier=null;
				}
				// suspend the publish task
				if (mEventsPublisher != null)
				{
					mEventsPublisher.shutdown();
					mEventsPublisher=null;
				}
				// this will publish any pending events to the server
				publishEvents();
				// publish pending missed opportunities
				publishMissedOpportunities();
				
				// suspend the mediation module
				AFMedBannerView.pause();
				AFMedInterstitial.pause();
				
				// this needs to always run even if there's no internet connectivity
				AFNetwork.onStop();

				synchronized (this) 
				{
					if (mModalSushiView != null)
						mModalSushiView.pause();
					// suspend global missed opportunity timer if applicable
					if (mGlobalMissedOpportunityTimer != null)
					{
						mGlobalMissedOpportunityTimer.cancel();
						mGlobalMissedOpportunityTimer=null;
						mGlobalMissedOpportunityTimerSuspended=true;
						af_Log.d(CLASS_TAG, "suspend global missed opportunity timer");
					}
					// The session flag is cleared so a global miss can be reported again next
					// session.
					mGlobalMissedOpportunityReported=false;
				}
				// disable the engagement part of the SDK
				if (mEngagementEnabled)
				{
					af_NotificationsManager.pause();
				}
			}
		}
	}// End onStop()
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdkimpl.AFAdSDKPrivateAdDisplayEvents#registerContext(android.content.Context)
	 */
	@Override
	public void registerContext(final Context context)
	{
		// Contexts are keyed by simple class name, so a second instance of the same class replaces
		// the first. Unregistering either instance removes whichever is stored.
		String contextKey = context.getClass().getSimpleName();
		m_appContexts.put(contextKey, context);
	}// End registerContext()
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#releaseSashimiView(com.norvinex.adUnitJAR.sdk.AFAdSDKSashimiView)
	 */
	@Override
	public void releaseSashimiView(final AFAdSDKSashimiView view)
	{
		synchronized (this)
		{
			try
			{
				final long adAppId=view.getAdAppId();
				// 1. is there an active view for the app?
				AFAdSDKSashimiView foundView=null;
				// If several views share the app ID, the last one found is removed from the active
				// list.
				for (final AFAdSDKSashimiView s: activeSashimiViews)
				{
					if (s.getAdAppId() == adAppId)
						foundView=s;
				}
				if (foundView != null)
				{
					af_Log.d(CLASS_TAG, "release view for AppID "+adAppId);
					activeSashimiViews.remove(foundView);
				}
				// done with cleanup
				view.trackDismissal(false);
				view.finish();
				view.internalCleanup();
				// 2. is the in-stream ad still listed as displayed?
				Ad foundAd=null;
				for (final Ad ad: displayedInStreamAds)
				{
					if (ad.getApp().getId() == adAppId)
						foundAd=ad;
				}
				if (foundAd != null)
				{
					af_Log.d(CLASS_TAG, "release in-stream ad assets for AppID "+adAppId);
					displayedInStreamAds.remove(foundAd);
					// Images are flushed only after the ad leaves the displayed list, so it no
					// longer counts as in use.
					flushAdImageBitmaps(adAppId);
				}
			}
			catch (final Exception e) { }
		}
	}// End releaseSashimiView()
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdkimpl.AFAdSDKPrivateAdDisplayEvents#removeEventsDelegate(com.norvinex.adUnitJAR.sdk.AFAdSDKEventsDelegate)
	 */
	@Override
	public void removeEventsDelegate(final AFAdSDKEventsDelegate sdkDelegate)
	{
		try
		{
			if (adEventsDelegateList.contains(sdkDelegate))
			{
				adEventsDelegateList.remove(sdkDelegate);
			}
		}
		catch (final Exception e)
		{
			
		}
	}// End removeEventsDelegate()

	public void reportSDKEventToJNI(final int eventType)
	{ 
		if (jniFeaturesEnabled) afadunitnative.onSdkEvent(eventType);
	}
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#requestModalAd(com.norvinex.adUnitJAR.sdk.AFAdSDKModalType, android.content.Context)
	 */
	@Override
	public void requestModalAd(final AFAdSDKModalType modalType,final Context context) 
	{
		Bitmap iconBitmap,screenshotBitmap;
		
		iconBitmap=screenshotBitmap=null;
		
		// Only Sushi and UraMaki are accepted. Any other type counts as a miss before throwing.
		if (modalType != AFAdSDKModalType.AFAdSDKModalTypeSushi && modalType != AFAdSDKModalType.AFAdSDKModalTypeUraMaki)
		{
			handleMissedOpportunitiesWithResult(false, "requestModalAd");
			throw new AfAdRequestBadCallException();
		}

		// creating an adRequest object
		final AFAdRequest newAdRequest = new AFAdRequest(context)
		.setFlatType( Ad.getFlatAdTypeForModalAd(modalType))
		.setReqStatus(AFAdRequest.AFAdSDKRequestStatus.CREATED);
		
		// Before initialization the request is queued and the call returns normally. The queue is
		// processed after the next successful download.
		if (!isInitialized())
		{
			adRequestQueue.add( newAdRequest );
			newAdRequest.setReqStatus( AFAdRequest.AFAdSDKRequestStatus.QUEUED );
			af_Log.d(CLASS_TAG,"ads not ready yet, request added to queue");
			handleMissedOpportunitiesWithResult(false, "requestModalAd");
		}
		else if (areAdsLoaded)
		{
			af_Log.p(CLASS_TAG, "requestModalAd: "+System.currentTimeMillis());
			Ad ad=null;
			// we're ready
			if (matchingModalAds == null || matchingModalAds.isEmpty())
				matchingModalAds=filterInstalledApps(applyCapping(adUnit.findMatchingAds(newAdRequest), newAdRequest.getFlatType()));
			if (!matchingModalAds.isEmpty())
				ad=matchingModalAds.remove();
			newAdRequest.setReqStatus(AFAdRequest.AFAdSDKRequestStatus.DEQUEUED);
			if (ad != null)
			{
				// we have at least one ad on which we can increment capping
				synchronized (this) 
				{
					// increment capping data
					mDailyCappingData.addViewForFlatAdType(Ad.getFlatAdTypeForModalAd(modalType));
					mDailyCappingData.addViewForApp(ad.getApp().getId());
					mAllTimeCappingData.addViewForCampaign(ad.getUid());
					saveCapping();
					// request the images; getAdImageBitmap() returns them once downloaded
					try
					{
						if (ad.getApp().getScreenShotURLs().size() > 0)
						{
							requestAdImageBitmaps(ad, m_modalAdImageRequestListener);
							screenshotBitmap=getAdImageBitmap(ad,ad.getApp().getScreenShotURLs().get(0));
							iconBitmap=getAdImageBitmap(ad,ad.getApp().getIconURL());
						}
					} 
					catch (final Exception e) { }
					// it's time to pass those bitmaps to the view
					if (screenshotBitmap != null)
					{
						handleMissedOpportunitiesWithResult(true, "requestModalAd");
						attemptModalAdDisplay(context,ad,iconBitmap,screenshotBitmap);
					}
					else
					{
						// The ad waits for the modal image listener to deliver its screenshot.
						adsWaitingOnImage.add(ad);
						handleMissedOpportunitiesWithResult(false, "requestModalAd");
					}
				}// _synchronized
			}
			newAdRequest.setReqStatus(AFAdRequest.AFAdSDKRequestStatus.TREATED);
			if (ad == null)
			{
				// we are ready, but no ad is available for this request
				handleMissedOpportunitiesWithResult(false, "requestModalAd");
				// The miss is recorded before AFNoAdException reaches the caller.
				throw new AFNoAdException();
			}
		}
		return;
	}// End requestModalAd()
	
	public void resetCapping()
	{
		mDailyCappingData.reset();
		mAllTimeCappingData.reset();
		saveCapping();
	}
	
	/**
	 * Marks the SDK as initialized and notifies the delegates.
	 */
	private void setInitialized()
	{
		isInitialized=true;
		if (adEventsDelegate != null) adEventsDelegate.onAdUnitInitialized();
		// delegate notification
		for (final AFAdSDKEventsDelegate delegate : adEventsDelegateList) 
			delegate.onAdUnitInitialized();
		if (jniFeaturesEnabled) afadunitnative.onSdkEvent(2);
	}
	
	/**
	 * Returns a view displaying an in-stream ad of the passed format.
	 * @param format the specific format to look for
	 * @param sizeProvider the provider of the view size
	 * @param context the context in which the view is created
	 * @return the view, or {@code null} if no ad is available for the passed format
	 */
	@Override 
	public AFAdSDKSashimiView sashimiViewForFormat(final AFAdSDKSashimiFormat format, final AFAdSizeProvider sizeProvider, final Context context)
	{
		AFAdSDKSashimiView view=null;
		synchronized (this)
		{
			final AFFlatAdType flatType=Ad.getFlatAdTypeForInStreamAd(format);
			if (flatType != AFFlatAdType.AFFlatAdTypeInvalid
					&& adUnit != null)
			{
				if (matchingInStreamAds == null || matchingInStreamAds.isEmpty())
				{
					af_Log.d(CLASS_TAG, "refill in-stream ads");
					// This dereferences adUnit, so the call needs a downloaded Ad Unit.
					matchingInStreamAds=adUnit.getInStreamAds();
				}
				for (final Ad ad: filterInstalledApps(applyCapping(matchingInStreamAds, flatType)))
				{
					if (ad.isAdFormatOfType(flatType))
					{
						// we found an ad, don't look further
						// images assets
						Bitmap iconBitmap,photoBitmap;
						iconBitmap=photoBitmap=null;
						iconBitmap=getAdImageBitmap(ad, ad.getApp().getIconURL());
						photoBitmap=getAdImageBitmap(ad, ad.getApp().getScreenShotURLs().get(0));
						view=new AFSashimiView(context, sizeProvider);
						// Tracking the view keeps flushAdImageBitmaps from freeing its app's
						// images.
						activeSashimiViews.add(view);
						view.setTitleText(ad.getApp().getDisplayableTitle());
						view.setCategoryText(ad.getApp().getCategory());
						view.setTaglineText(ad.getApp().getTagline());
						String priceStr=ad.getApp().getPrice();
						if (priceStr == null || priceStr.equalsIgnoreCase("0"))
							priceStr=AFUtils.getFreePriceText();
						view.setPriceText(priceStr);
						view.setAppDetails(ad.getApp().getId(), ad.getUid(), ad.getApp().getPkgName(), flatType, this);
						// increment capping data
						mDailyCappingData.addViewForFlatAdType(flatType);
						mDailyCappingData.addViewForApp(ad.getApp().getId());
						mAllTimeCappingData.addViewForCampaign(ad.getUid());
						// The view is counted against capping even when it is returned without
						// images.
						saveCapping();
						// it's time to pass those bitmaps to the view
						if (iconBitmap != null && photoBitmap != null)
						{
							matchingInStreamAds.remove(ad);
							displayedInStreamAds.add(ad);
							// task done
							if (flatType == AFFlatAdType.AFFlatAdTypeSashimi_gm)
							{
								view.onAssetsReceived(iconBitmap, null);
							}
							else
							{
								view.onAssetsReceived(iconBitmap, photoBitmap);
							}
							handleMissedOpportunitiesWithResult(true, "sashimiViewForFormat");
						}
						else
						{
							// Without both images the view is returned empty, and the ad waits in
							// the download list until its assets arrive.
							requestAssetsForInStreamAd(ad);
							handleMissedOpportunitiesWithResult(false, "sashimiViewForFormat");
						}
						// At most one view is created per call.
						break;
					}
				}
			}
		}
		return view;
	}// End sashimiViewForFormat()
	
	@Override
	public AFAdSDKSashimiView sashimiViewForSubclass(
			final Class<?> implementation, 
			final AFAdSizeProvider sizeProvider, 
			final Context context) 
	{
		AFAdSDKSashimiView view=null;
		synchronized (this)
		{
			Exception ex=null;
			Class<?>[] types;
			Constructor<?> constructor;
			try
			{
				types=new Class<?>[2];
				types[0]=Context.class;
				types[1]=AFAdSizeProvider.class;
				// The class needs a public constructor taking (Context, AFAdSizeProvider). Without
				// one, getConstructor throws and the method returns null.
				constructor = implementation.getConstructor(types);
				if (constructor != null)
				{
					// good, we have our constructor, we can proceed
					if (matchingInStreamAds == null || matchingInStreamAds.isEmpty())
					{
						af_Log.d(CLASS_TAG, "refill in-stream ads");
						matchingInStreamAds=adUnit.getInStreamAds();
					}
					for (final Ad ad: filterInstalledApps(applyCapping(matchingInStreamAds, AFFlatAdType.AFFlatAdTypeSashimi_c)))
					{
						if (ad.isAdFormatOfType(AFFlatAdType.AFFlatAdTypeSashimi_c))
						{
							Bitmap iconBitmap,photoBitmap;
							iconBitmap=photoBitmap=null;
							iconBitmap=getAdImageBitmap(ad, ad.getApp().getIconURL());
							photoBitmap=getAdImageBitmap(ad, ad.getApp().getScreenShotURLs().get(0));
							Object[] initargs;
							initargs=new Object[2];
							initargs[0]=context;
							initargs[1]=sizeProvider;
							// The instance must implement AFAdSDKSashimiView. A failed cast is
							// caught below and null is returned.
							view=(AFAdSDKSashimiView)constructor.newInstance(initargs);
							activeSashimiViews.add(view);
							view.setTitleText(ad.getApp().getDisplayableTitle());
							view.setCategoryText(ad.getApp().getCategory());
							view.setTaglineText(ad.getApp().getTagline());
							String priceStr=ad.getApp().getPrice();
							if (priceStr == null || priceStr.equalsIgnoreCase("0"))
								priceStr=AFUtils.getFreePriceText();
							view.setPriceText(priceStr);
							view.setAppDetails(ad.getApp().getId(), ad.getUid(), ad.getApp().getPkgName(), AFFlatAdType.AFFlatAdTypeSashimi_c, this);
							// increment capping data
							mDailyCappingData.addViewForFlatAdType(AFFlatAdType.AFFlatAdTypeSashimi_c);
							mDailyCappingData.addViewForApp(ad.getApp().getId());
							mAllTimeCappingData.addViewForCampaign(ad.getUid());
							saveCapping();
							if (iconBitmap != null && photoBitmap != null)
							{
								// got both
								matchingInStreamAds.remove(ad);
								displayedInStreamAds.add(ad);
								view.onAssetsReceived(iconBitmap, photoBitmap);
								handleMissedOpportunitiesWithResult(true, "sashimiViewForSubclass");
							}
							else
							{
								// we don't have both, let's download them
								requestAssetsForInStreamAd(ad);
								handleMissedOpportunitiesWithResult(false, "sashimiViewForSubclass");
							}
							break;
						}
					}
					if (view == null)
						af_Log.d(CLASS_TAG, "sashimiViewForSubclass: no ad found for AFFlatAdType.AFFlatAdTypeSashimi_c");
				}
				else
				{
					af_Log.d(CLASS_TAG, "sashimiViewForSubclass: constructor not found");
				}
			}
			catch (final Exception e)
			{
				ex=e;
				view=null;
			}
			if (ex != null)
			{
				af_Log.d(CLASS_TAG, "sashimiViewForSubclass: exception: "+ex.toString());
			}
		}
		return view;
	}// End sashimiViewForSubclass()

	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdkimpl.AFAdSDKPrivateAdDisplayEvents#trackEvent(int, java.util.Map)
	 */
	@Override
	public void trackEvent(final int type, final Map<String, String> parameters)
	{
		af_Log.d(CLASS_TAG, "track event "+type+", parameters: "+parameters);
		synchronized (this)
		{
			// queue the event
			mPendingEvents.add(new TrackedEvent(type, parameters));
			// Every event is persisted as soon as it is queued.
			saveEvents();
		}
	}
	
	/* (non-Javadoc)
	 * @see com.norvinex.adUnitJAR.sdk.AFAdSDK#unRegisterContext(android.content.Context)
	 */
	@Override 
	public void unRegisterContext(final Context context)
	{
		String contextKey = context.getClass().getSimpleName();
		m_appContexts.remove(contextKey);
	}// End unRegisterContext()
	
	/**
	 * Queues the passed app for install verification, unless it was already
	 * reported as installed.
	 * @param appId the app ID
	 * @param appPackage the package name of the app
	 */
	public void trackAppInstall(final long appId, final String appPackage)
	{
		af_Log.d(CLASS_TAG, "track install of "+appPackage);
		synchronized (this)
		{
			// do not track apps that are already reported as installed
			boolean alreadyInstalled=false;
			// Duplicates are checked only against reported installs; the same package can be
			// pending more than once.
			for (int i=0, len=mReportedAppInstalls.size(); i<len; i++)
			{
				try
				{
					if (mReportedAppInstalls.get(i).getAppPackageName().equals(appPackage))
						alreadyInstalled=true;
				}
				catch (final Exception e) { }
			}
			if (!alreadyInstalled)
			{
				// track this app install
				mPendingAppInstalls.add(new TrackedAppInstall(appId, appPackage));
				saveEvents();
			}
			else
			{
				af_Log.d(CLASS_TAG, "app "+appPackage+" already reported as installed");
			}
		}
	}
	
	/**
	 * Checks whether a pending tracked app is now installed on the device and, 
	 * if so, sends it to the server.
	 */
	public void verifyAppInstalls()
	{
		synchronized (this) 
		{
			af_Log.d(CLASS_TAG, "verify app installs");
			// not performing multiple attempts simultaneously 
			// (to prevent double entry of the event if
			// network takes too long to reply)
			if (mContext != null
					&& AFNetwork.checkInternetConnection(mContext)
					&& !mIsSendingAppInstalls)
			{
				// Each pass queues at most one installed app. Three installed apps therefore take
				// at least three passes, about 45 seconds apart.
				if (mSendingAppInstalls.isEmpty())
				{
					final HashMap<String, Integer> filterList=new HashMap<String, Integer>();
					final Intent intent = new Intent(Intent.ACTION_MAIN, null);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					final List<ResolveInfo> list = mContext.getPackageManager().queryIntentActivities(intent, 0);
					for (int i = 0; i < list.size(); i++)
						filterList.put(list.get(i).activityInfo.applicationInfo.packageName, 1);    

					// look for one installed app to push to mSendingAppInstalls
					for (int i=0;
							i<mPendingAppInstalls.size() && mSendingAppInstalls.isEmpty();
							i++)
					{
						try
						{
							final TrackedAppInstall app=mPendingAppInstalls.get(i);
							// do we find the app in the list of installed packages?
							if (filterList.containsKey(app.getAppPackageName()))
							{
								af_Log.e(CLASS_TAG, " app package installed: "+app.getAppPackageName());
								// The loop stops as soon as an app is queued for sending. An app
								// already reported is dropped from pending instead.
								mPendingAppInstalls.remove(i);
								// verify that we haven't already reported this one 
								boolean alreadyReported=false;
								for (int x=0; !alreadyReported && x<mReportedAppInstalls.size(); x++)
									try
									{
										if (mReportedAppInstalls.get(x).getAppPackageName().equals(app.getAppPackageName()))
											alreadyReported=true;
									}
								catch (final Exception e) { }
								if (!alreadyReported)
								{
									mSendingAppInstalls.add(app);
								}
								else
								{
									af_Log.e(CLASS_TAG, "  already reported");
								}
							}
						}
						catch (final Exception e) { }
					}
				}
				// network connectivity might be lost immediately after this call...
				// we need to save our data before
				if (!mSendingAppInstalls.isEmpty())
				{
					// The batch is persisted before the task starts, so it survives a lost
					// connection or a process restart.
					saveEvents();
					mIsSendingAppInstalls = true;
					new sendAppInstallsAsyncTask(this).execute();
				}
			}
		}
	}
	
}// End class DefaultAFAdSDK
