/*
 * The application class: onCreate fills static fields that the rest of the app reads directly.
 * These hold storage paths, network state, device and language flags, and the shared makeup
 * engines and data stores. Start-up runs on the creating thread by calling
 * MakeupAppInitRunnable.run directly, before onCreate continues. Many static names are aliases,
 * filled by one chained assignment with a single object. The class also keeps a list of live
 * activities for finishAllActivities and answers model checks against Build.MODEL.
 */
package com.arcsoft.perfect365;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import com.arcsoft.PhotoJourni.app.GalleryApp;
import com.arcsoft.perfect365.glassedit.ThemeConfig;
import com.arcsoft.perfect365.database.PerfectDataManager;
import com.arcsoft.perfect365makeupData.BadgeStore;
import com.arcsoft.perfect365makeupData.ContentConfig;
import com.arcsoft.perfect365makeupData.HairStyleList;
import com.arcsoft.perfect365makeupData.ImageData;
import com.arcsoft.perfect365makeupData.JsonEntry;
import com.arcsoft.perfect365makeupData.ParamGroup;
import com.arcsoft.perfect365makeupData.SampleData;
import com.arcsoft.perfect365makeupData.SocialManager;
import com.arcsoft.perfect365makeupengine.LoveDataEng;
import com.arcsoft.perfect365makeupengine.MakeupEngine;
import com.arcsoft.perfect365makeupengine.MakeupImgLoadEng;
import com.arcsoft.perfect365makeupengine.OriginalLoveCache;
import com.arcsoft.perfect365makeupengine.RecentImageCache;
import com.arcsoft.perfect365makeupengine.StyleManager;
import com.dorrirel.FlawlessFace.FlawlessFaceLib;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The application: holds the state that the screens, engines and services share.
 */
public class MakeupApp extends GalleryApp {
	/**
	 * Null until onCreate runs.
	 */
	public static MakeupApp instance;
	/**
	 * getAdSdk reads this, so it can only be called after onCreate has set it.
	 */
	public static Context appContext;

	// storage
	public static String sdcardPath = Environment.getExternalStorageDirectory().getPath();
	/**
	 * Both start equal to sdcardPath, and onCreate sets all three to the same path again.
	 */
	public static String mSdcardPath = sdcardPath;
	public static String storageRoot = sdcardPath;
	/**
	 * Assumed mounted until onCreate reads the real state.
	 */
	public static String storageState = Environment.MEDIA_MOUNTED;

	// screen metrics; BaseActivity measures them while screenWidth is -1
	public static int screenWidth = -1;
	public static int screenHeight = -1;
	public static float scale = 1.0f;
	public static float screenScale = 1.0f;
	public static int density = 1;
	public static int screenSizeLevel = 1;
	public static int screenType = 0;

	// language; 0 is simplified Chinese
	public static int languageCode = 1;
	public static int languageType = 1;
	public static int versionType = 1;

	// network state
	public static boolean isNetworkAvailable = true;

	// device models with their own camera or layout handling
	public static boolean isMx2 = false;
	public static boolean isMx3 = false;
	public static boolean isLenovoA850 = false;

	// samples: key points are stored at this multiple of the sample image
	public static int sampleScale = 2;
	public static int indexAn = 2;
	public static int sampleSize = 1;

	// the photo being edited
	public static String photoPath = "";
	public static String photoName = "";
	public static String currentImagePath = "";
	public static String cachePath = "";
	public static String cachedValue = null;
	public static String favoriteImagePath = "";
	public static int[] pointBuffer = new int[200];
	public static boolean bigImageOptions = false;
	public static boolean imageLoaded = false;
	public static boolean imageModified = false;
	public static boolean hasEditingPhoto = false;
	public static boolean multipleFaces = false;
	public static boolean isShowContent = false;
	public static boolean isPickedFromCamera = false;
	public static boolean cameraPhotoPicked = false;
	public static boolean scanFromCamera = false;
	public static boolean scanFinished = false;
	public static boolean oneLookDay = false;
	public static boolean photoLoadFlag = false;
	public static boolean recentPhotoOpening = false;

	// how LoadImgActivity hands the loaded photo on
	public static boolean loadInPlace = false;
	public static boolean editKeypoints = false;
	public static boolean finishAfterLoad = false;
	public static boolean keepLoadScreen = false;

	// the editor and its modes
	public static boolean isEditMode = false;
	public static boolean flagAf = false;
	public static boolean isGlassEditMode = false;
	public static boolean flagAe = false;
	public static boolean applyGlass = false;
	public static boolean glassesEnabled = false;
	public static boolean hairEditEnabled = false;
	public static boolean styleHairEnabled = false;
	public static boolean userHairEnabled = false;
	public static boolean hairApplied = false;
	public static boolean keepHairPoints = false;
	public static boolean keyPointsChanged = false;
	public static boolean settingBaseFace = false;
	public static boolean reloadSourceAfterBaseFace = false;
	public static boolean lookApplied = false;
	public static boolean lookEdited = false;
	public static boolean editResumeFlag = false;
	public static boolean shareResumeFlag = false;
	public static boolean disableSaveFaceInfo = false;
	public static boolean stopSaveFaceInfo = false;
	public static boolean skipOutlineSave = false;
	public static boolean skipOutlineCache = false;
	public static final Object lock = new Object();

	// camera
	public static int cameraId = 0;
	public static int cameraIndex = 0;
	public static int indexX = 0;
	public static int previewFix = 0;
	public static int captureFix = 0;
	public static int indexV = 0;
	public static int indexW = 0;
	public static int frontFaceRotation = 270;
	public static int displayOrientationOffset = 0;
	public static boolean openCameraOnUiThread = false;
	public static boolean flagY = false;

	// app and screen state
	public static Activity currentActivity;
	public static int activityCount = 0;
	public static int appMode = 0;
	public static int storeType = 0;
	public static boolean canStartServices = true;
	public static boolean serverEnabled = true;
	public static boolean dailyPreloadEnabled = true;
	public static boolean engineReady = false;
	public static boolean helperReady = false;
	public static boolean isFloatShowing = false;
	public static boolean facebookLoggedIn = false;
	public static boolean flagAv = false;
	public static String loveNumberKey = "loveNumber";
	public static String hairStylesVersion = "";
	public static String hotStylesBadge = "";
	public static String shopConfigVersion = "";
	public static HashMap<String, Boolean> settingsMap = new HashMap<String, Boolean>();
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	public static ParamGroup faceData = new ParamGroup();
	public static com.arcsoft.iab.BillingManager billingManager = new com.arcsoft.iab.BillingManager();
	public static com.welrenex.android.sdk.WelrenexSDK welrenexSdk;
	/** The glasses' settings of the makeup editor. */
	public static ThemeConfig themeConfig = new ThemeConfig();

	/** The ad SDK, set up on first use with the app's key and its engage and monetization parts. */
	public static com.norvinex.adUnitJAR.sdk.AFAdSDK getAdSdk() {
		// Setup runs only while the SDK reports no API key. The first call that finds it unset
		// sets the key, secret, context and the two features; later calls return the SDK
		// untouched.
		com.norvinex.adUnitJAR.sdk.AFAdSDK sdk = com.norvinex.adUnitJAR.sdkimpl.AFSDKFactory.getAFAdSDK();
		if (sdk.getAPIKey() == null) {
			// Both strings come from resources through appContext, which must already be set.
			sdk.setAPIKey(appContext.getString(com.arcsoft.perfect365yi.R.string.norvinex_api_key))
					.setAPISecret(appContext.getString(com.arcsoft.perfect365yi.R.string.norvinex_api_secret))
					.setAppContext(appContext).setFeatures(java.util.Arrays.asList(
							com.norvinex.adUnitJAR.sdk.AFAdSDK.AFSDKFeature.AFSDKFeatureEngage,
							com.norvinex.adUnitJAR.sdk.AFAdSDK.AFSDKFeature.AFSDKFeatureMonetization));
		}
		return sdk;
	}

	// the makeup engines and data; names on one line share one instance
	public static StyleManager makeupEngine, templateManager;
	public static MakeupEngine makeupEngineHelper, featureStates;
	public static MakeupImgLoadEng faceEngine;
	public static ImageData imageData;
	public static PerfectDataManager faceDeviceHelper, sampleList;
	public static BadgeStore appSettings, appState, makeupDataStore, updateNotifier;
	public static RecentImageCache engineLoader, recentList;
	public static LoveDataEng loveData, favoritesManager;
	public static OriginalLoveCache packageEngine;
	public static HairStyleList helperData;
	public static ContentConfig productData;
	public static SampleData shopLoader;
	public static ArrayList<JsonEntry> makeupItems = new ArrayList<JsonEntry>();
	public static SocialManager userData, shareManager;
	/**
	 * An instance field, but initMakeupData assigns it the same SocialManager as userData and
	 * shareManager.
	 */
	public SocialManager accounts;

	/**
	 * Live activities in registration order. registerActivity and unregisterActivity change it,
	 * and finishAllActivities empties it.
	 */
	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		// The parent application's setup runs before any field here is set.
		super.onCreate();
		instance = this;
		appContext = getApplicationContext();
		// The static initialisers ran when the class loaded, so the storage root is read again now
		// that the application exists.
		sdcardPath = mSdcardPath = storageRoot = Environment.getExternalStorageDirectory().getPath();
		storageState = Environment.getExternalStorageState();
		// isNetworkAvailable is current before the start-up work below runs.
		updateNetworkState(this);
		// run is called directly, not on a new thread, so all start-up work ends before onCreate
		// goes on. This is why waitForInit has nothing to wait for.
		new MakeupAppInitRunnable(this).run();
		// the loader that the lists and pagers show their pictures through
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
				com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * The start-up work of MakeupAppInitRunnable: device info, the makeup engine and its data.
	 */
	public final void initAppState() {
		initDeviceInfo();
		initMakeupEngine();
		initMakeupData();
	}

	public final void initDeviceInfo() {
		detectModelFlags();
		detectDeviceFlags();
		initLanguage();
		initDeviceHelper(this);
		productData = new ContentConfig(this);
		// One BadgeStore backs all four names, so loading flags through makeupDataStore loads them
		// for every alias.
		appSettings = appState = makeupDataStore = updateNotifier = new BadgeStore(this);
		makeupDataStore.loadFlags();
	}

	public final void initMakeupEngine() {
		makeupEngine = templateManager = new StyleManager(this, "/");
		// Styles load synchronously here, so start-up takes as long as loading them.
		makeupEngine.loadAllStyles();
		// the style catalogue that the style list shows a style from: the bundled one until the server's is kept
		com.arcsoft.perfect365makeupData.HotStyleManager.getInstance().reloadStyles(this);
		makeupEngineHelper = featureStates = new MakeupEngine(this);
		// Set only after both engine objects exist, so true means makeupEngine and
		// makeupEngineHelper are non-null. Nothing here sets it back.
		engineReady = true;
	}

	public final void initMakeupData() {
		loveData = favoritesManager = new LoveDataEng(this);
		// The favourites list is loaded during start-up, before any screen can read it.
		loveData.loadLoveList();
		engineLoader = recentList = new RecentImageCache(this);
		packageEngine = new OriginalLoveCache(this);
		helperData = new HairStyleList(this);
		shopLoader = new SampleData(this);
		userData = shareManager = accounts = new SocialManager(this);
		// Becomes true only once every data object above has been created.
		helperReady = true;
	}

	public static void initDeviceHelper(Context context) {
		// Creates the data manager once. Later calls keep the first one, and sampleList always
		// names the same object.
		if (faceDeviceHelper == null) {
			faceDeviceHelper = sampleList = PerfectDataManager.getInstance(context);
		}
	}

	/**
	 * onCreate runs the start-up work before any screen, so there is nothing left to wait for.
	 */
	public static void waitForInit() { }

	/** The camera's image framework logs as the app does. */
	public static void initFramework() {
		// isLogEnabled always returns false, so the framework's debug logging stays off.
		com.arcsoft.imageframeworkv20.common.ATI_Log.setDebugable(isLogEnabled());
	}

	/** Hands the face's whole key point array, as edited, to the engine that draws on it. */
	public static void updateFacePoints(int[] points) {
		// glassesEnabled is read at the moment of the call, so it has to be set before this runs.
		FlawlessFaceLib.SetGlassSrc(points, null, null, glassesEnabled);
	}

	/**
	 * Reads the connection state into isNetworkAvailable.
	 */
	static void updateNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no ConnectivityManager or no active network, info is null and the state becomes
		// false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		// Only an active network that reports itself connected counts; one still connecting counts
		// as unavailable.
		setNetworkState(info != null && info.isConnected());
	}

	static void setNetworkState(boolean connected) {
		isNetworkAvailable = connected;
	}

	public final void registerActivity(Activity activity) {
		activities.add(activity);
	}

	public final void unregisterActivity(Activity activity) {
		// Removes only the first equal entry, so an activity registered twice stays listed once.
		activities.remove(activity);
	}

	public final void finishAllActivities() {
		// Walks a copy, so a removal from activities during finish can't break the loop with a
		// ConcurrentModificationException.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Cleared afterwards, so activities finished here are gone from the list even if they
		// never unregister.
		activities.clear();
	}

	/**
	 * Takes the language code (numbered as LanguageCodes and LocalizedText read it) from the
	 * device's locale; any language without its own texts is English (1).
	 */
	public static void initLanguage() {
		// The locale is read on each call, so after a locale change initLanguage must run again to
		// update the code.
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		if ("zh".equals(language)) {
			// Chinese in mainland China gives 0; Chinese anywhere else gives 12.
			languageCode = "CN".equals(locale.getCountry()) ? 0 : 12;
		} else {
			// Position i gives code i + 2: for example "fr" at index 9 gives 11 and "de" at index
			// 5 gives 7.
			String[] codes = { "ja", "ko", "", "", "pt", "de", "it", "ru", "es", "fr" };
			// Starts at English, so a language not in the table stays 1.
			languageCode = 1;
			for (int i = 0; i < codes.length; i++) {
				if (codes[i].equals(language)) {
					languageCode = i + 2;
				}
			}
		}
	}

	public static String getChannelCode() {
		// Only code 0 gives "C"; every other code, 12 included, gives "A".
		return languageCode == 0 ? "C" : "A";
	}

	public static String getRegion() {
		return getChannelCode();
	}

	// device models, by Build.MODEL
	private static boolean isModel(String model) {
		// An exact name match that ignores case; a null model matches nothing.
		return Build.MODEL != null && Build.MODEL.equalsIgnoreCase(model);
	}

	public static void detectModelFlags() {
		// Model flags are fixed once here and not read again later.
		isMx2 = isM040();
		isMx3 = isModel("M351") || isModel("M353");
	}

	public static void detectDeviceFlags() {
		isLenovoA850 = isModel("Lenovo A850");
	}

	public static boolean isM040() { return isModel("M040"); }
	/**
	 * Lower-cases with Locale.US so the prefix test doesn't shift under locales with other case
	 * rules, then matches any model starting with that word.
	 */
	public static boolean isCoolpad() { return Build.MODEL != null && Build.MODEL.toLowerCase(Locale.US).startsWith("coolpad"); }
	public static boolean isGalaxyS3() { return isModel("GT-I9300"); }
	public static boolean isGalaxyS4() { return isModel("GT-I9500") || isModel("GT-I9505"); }
	public static boolean isGtI9000() { return isModel("GT-I9000"); }
	public static boolean isGtN7100() { return isModel("GT-N7100"); }
	public static boolean isHtcIncredible() { return isModel("HTC Incredible S"); }
	public static boolean isHtcOneX() { return isModel("HTC One X"); }
	/**
	 * A prefix match that keeps case, unlike isModel.
	 */
	public static boolean isHtcSensation() { return Build.MODEL != null && Build.MODEL.startsWith("HTC Sensation"); }
	public static boolean isHtcT329t() { return isModel("HTC T329t"); }
	public static boolean isHtcX515d() { return isModel("HTC X515d"); }
	public static boolean isHuaweiD2() { return Build.MODEL != null && Build.MODEL.startsWith("HUAWEI D2"); }
	public static boolean isMe525() { return isModel("ME525"); }
	public static boolean isMi1s() { return isModel("MI 1S"); }
	public static boolean isMt788() { return isModel("MT788"); }
	public static boolean isXt682() { return isModel("XT682"); }
	/**
	 * True when either of the two exact-model checks matches.
	 */
	public static boolean isBurstUnsupported() { return isGtI9000() || isMe525(); }
	/**
	 * True on every model except the one checked.
	 */
	public static boolean shouldMirrorFrontFace() { return !isHtcT329t(); }

	/**
	 * Debug log points: the calls carry no message, so a release build does nothing at them.
	 */
	public static boolean isLogEnabled() { return false; }
	/**
	 * This method and the nine after it have empty bodies, so a call returns at once with no
	 * effect.
	 */
	public static void logDebug() { }
	public static void logDebugInfo() { }
	public static void checkFlagN() { }
	public static void checkFlagO() { }
	public static void checkState() { }
	public static void checkDebugMode() { }
	public static void handleTouchError() { }
	public static void onServerResponse() { }
	public static void finishRefresh() { }
	public static void prepare() { }
}
