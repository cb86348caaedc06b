/*
 * Builds signed request URLs for the content server and passes each to the shared DownloadManager
 * with a callback that parses and stores the reply; only buildSignature fetches synchronously,
 * through EncryptedHttpClient, and returns the body. Each method except requestEmotions picks its
 * host itself: UserManager.testServerUrl when a ServerConfig flag is set (allowRegistration for
 * hot styles and hairs, useMainServer for the rest), otherwise UserManager.getServerUrl(false).
 * Query strings are assembled in a fixed key order and then passed through
 * UserManager.buildSignedParams, so any new parameter has to be added before that call.
 * requestHotStyles and requestHairs send no query at all.
 */
package com.arcsoft.httpclient;

import android.annotation.SuppressLint;
import android.content.Context;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.AppPreferences;
import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.tool.GsonHolder;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.UserManager;
import com.arcsoft.videochatting.data.DeviceUtil;
import com.google.gson.Gson;

import java.util.Date;

public final class ApiRequests {
	/**
	 * Shared Gson from GsonHolder, package-visible so SamplesCallback parses its replies with the
	 * same instance.
	 */
	static Gson gson = GsonHolder.getGson();

	public static String buildSignature(Context context) {
		// Runs the request on the calling thread and returns the reply body, or null when
		// EncryptedHttpClient.fetch throws; the exception is only printed, so callers must treat
		// null as failure.
		String baseUrl = (ServerConfig.useMainServer) ? UserManager.testServerUrl : UserManager.getServerUrl(false);
		
		// Same device, lang and clientver query that requestEmotions sends, here always against
		// the host chosen above.
		String params = "device=" + MakeupApp.getChannelCode() + "&lang=" + DeviceUtil.getLanguageCode(context) + "&clientver=" + context.getString(R.string.apk_version);
		params = UserManager.buildSignedParams(params);
		
		String url = baseUrl + UserManager.pluginPath + params;

		EncryptedHttpClient httpclient = new EncryptedHttpClient();
		
		String signature = null;
		try {
			signature = httpclient.fetch(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return signature;
	}

    /**
     * Request shop items
     */
	public static void requestShopItems(Context context, HttpCallback callback) {
		String baseUrl = (ServerConfig.useMainServer) ? UserManager.testServerUrl : UserManager.getServerUrl(false);
		
        // User id rule: a stored id with a logged-in user sends that user's id, a stored id
        // without login keeps 0, and no stored id sends -1; for example a signed-out user with a
        // saved account sends userid=0.
        int id = 0;
        String iap = "0";
        // iap is 1 when the image flag is set in AppPreferences, else 0; requestSignIn uses the
        // same rule.
        boolean isFree = AppPreferences.isImageInfoFlagSet(context, "image");
        if (isFree) 
            iap = "1";
        
        String lang = LanguageCodes.getLanguageCode();
        if (UserManager.hasUserId(context)) {
            if (UserManager.isLoggedIn(context))
                id = UserManager.getUserInt(context, "id");
        } else {
            id = -1;
        }
        
        String params = "userid=" +	id +
        		"&iap=" + iap +
        		"&lang=" + lang +
        		"&version=" + context.getString(R.string.apk_version);
        params = UserManager.buildSignedParams(params);
        
        String url = baseUrl + UserManager.shopNewPath + params;
        
    	// ShopCallback caches the list and answers callback with the trimmed JSON on success or
    	// null otherwise.
    	DownloadCallback downloadCallback = new ShopCallback(callback, context);
        DownloadManager.getInstance().download(url, downloadCallback);
	}
	
	/**
	 * Request hot styles
	 */
	public static void requestHotStyles(Context context, String hotStyleConfig) {
		// Chosen by allowRegistration, not useMainServer, and requested without query or
		// signature; hotStyleConfig is not sent but is stored by HotStyleCallback after a usable
		// reply.
		String baseUrl = ServerConfig.allowRegistration ?
					UserManager.testServerUrl + UserManager.stylesPath :
					UserManager.getServerUrl(false) + UserManager.stylesPath;
					
		DownloadCallback downloadCallback = new HotStyleCallback(context, hotStyleConfig);
        DownloadManager.getInstance().download(baseUrl, downloadCallback);
	}
	
	/**
	 * Request emotions
	 */
	public static void requestEmotions(Context context,	String baseUrl, String emotionConfig) {
        // The host comes from the caller; only the plugin path and the signed device, lang and
        // clientver query are added.
        String params = "device=" + MakeupApp.getChannelCode() +
                "&lang=" + DeviceUtil.getLanguageCode(context) +
                "&clientver=" + context.getString(R.string.apk_version);
        params = UserManager.buildSignedParams(params);
        
        String url = baseUrl + UserManager.pluginPath + params;
        
    	// EmotionCallback records emotionConfig only after the list is saved with RC 0.
    	DownloadCallback downloadCallback = new EmotionCallback(context, emotionConfig);
        DownloadManager.getInstance().download(url, downloadCallback);
	}
	
	/**
	 * Report purchased items
	 */
	public static void requestPurchased(Context context, String iap) {
		// Reports purchases without waiting for an answer: iap is sent as the caller passes it and
		// EmptyCallback drops the reply.
		String baseUrl = (ServerConfig.useMainServer) ? UserManager.testServerUrl : UserManager.getServerUrl(false);
		
        int id = 0;
        String lang = LanguageCodes.getLanguageCode();
        // Same user id rule as requestShopItems: logged-in id, 0 for a stored id without login, -1
        // when none is stored.
        if (UserManager.hasUserId(context)) {
            if (UserManager.isLoggedIn(context))
                id = UserManager.getUserInt(context, "id");
        } else {
            id = -1;
        }
        
        String params = "userid=" + id +
	            "&iap=" + iap + 
	            "&lang=" + lang +
	            "&timezone=" + UserManager.getTimeZoneOffset() +
	            "&country=" + context.getResources().getConfiguration().locale.getCountry() +
	            "&device=" + MakeupApp.getChannelCode() +
	            "&clientver=" + context.getString(R.string.apk_version);
		params = UserManager.buildSignedParams(params);
        
        // The literal path ends in '?' so the signed query follows directly.
        String url = baseUrl + "/aphone/purchased/?" + params;
        
    	DownloadCallback downloadCallback = new EmptyCallback();
        DownloadManager.getInstance().download(url, downloadCallback);
	}
	
	/**
	 * Request hair styles
	 */
	public static void requestHairs(Context context) {
		// Like requestHotStyles, chosen by allowRegistration and sent with no query; HairCallback
		// stores the list.
		String url = ServerConfig.allowRegistration ?
					UserManager.testServerUrl + UserManager.hairPath :
					UserManager.getServerUrl(false) + UserManager.hairPath;
					
		DownloadCallback downloadCallback = new HairCallback(context);
        DownloadManager.getInstance().download(url, downloadCallback);
	}
	
	/**
	 * Request mirror settings
	 */
	public static void requestMirror(Context context) {
		String baseUrl = (ServerConfig.useMainServer) ? UserManager.testServerUrl : UserManager.getServerUrl(false);
		
        // Mirror settings, frame and hot style requests all hit /aphone/mirror/ with the same
        // lang, device and clientver; only the data parameter and the callback differ.
        String params = "lang=" + LanguageCodes.getLanguageCode() + 
				"&device=" + MakeupApp.getChannelCode() +
				"&clientver=" + context.getString(R.string.apk_version);
		params = UserManager.buildSignedParams(params);
        
        String url = baseUrl + "/aphone/mirror/?" + params;
        
    	DownloadCallback downloadCallback = new MirrorCallback(context);
        DownloadManager.getInstance().download(url, downloadCallback);
	}
	
	/**
	 * Request mirror frame 
	 */
	public static void requestMirrorFrame(Context context) {
		String baseUrl = (ServerConfig.useMainServer) ? UserManager.testServerUrl : UserManager.getServerUrl(false);
		
        String params = "lang=" + LanguageCodes.getLanguageCode() + 
				"&device=" + MakeupApp.getChannelCode() +
				"&clientver=" + context.getString(R.string.apk_version) +
                "&data=frame";
		params = UserManager.buildSignedParams(params);
        
        String url = baseUrl + "/aphone/mirror/?" + params;
        
    	DownloadCallback downloadCallback = new MirrorFrameCallback(context);
        DownloadManager.getInstance().download(url, downloadCallback);
	}
	
	/**
	 * Request mirror hot styles
	 */
	public static void requestMirrorHotStyle(Context context) {
		String baseUrl = (ServerConfig.useMainServer) ? UserManager.testServerUrl : UserManager.getServerUrl(false);
		
        String params = "lang=" + LanguageCodes.getLanguageCode() + 
				"&device=" + MakeupApp.getChannelCode() +
				"&clientver=" + context.getString(R.string.apk_version) +
                "&data=hotstyle";
		params = UserManager.buildSignedParams(params);
        
        String url = baseUrl + "/aphone/mirror/?" + params;
        
    	DownloadCallback downloadCallback = new MirrorHotStyleCallback(context);
        DownloadManager.getInstance().download(url, downloadCallback);
	}
	
	/**
	 * Request announcement
	 */
	public static void requestAnnouncement(Context context) {
		String baseUrl = (ServerConfig.useMainServer) ? UserManager.testServerUrl : UserManager.getServerUrl(false);
		
		String params = "lang=" + LanguageCodes.getLanguageCode() +
        		"&clientver=" + context.getString(R.string.apk_version);
		params = UserManager.buildSignedParams(params);
		
		// The announcement is fetched from UserManager.hotStyleCategoryPath with only lang and
		// clientver.
		String url = baseUrl + UserManager.hotStyleCategoryPath + params;

    	DownloadCallback downloadCallback = new AnnouncementCallback(context);
        DownloadManager.getInstance().download(url, downloadCallback);
	}
	
	/**
	 * Request update information
	 */
	public static void requestUpdateInfo(Context context) {
		String baseUrl = (ServerConfig.useMainServer) ? UserManager.testServerUrl : UserManager.getServerUrl(false);
		
		String params = "lang=" + LanguageCodes.getLanguageCode() + "&clientver=" + context.getString(R.string.apk_version);
		params = UserManager.buildSignedParams(params);
		
        String url = baseUrl + "/aphone/updateinfo/?" + params; 
        
    	DownloadCallback downloadCallback = new UpdateInfoCallback(context);
        DownloadManager.getInstance().download(url, downloadCallback);
	}
	
	/**
	 * Request samples
	 */
	public static void requestSamples(Context context) {
		String baseUrl = (ServerConfig.useMainServer) ? UserManager.testServerUrl : UserManager.getServerUrl(false);
		
        String params = "lang=" + LanguageCodes.getLanguageCode() + 
				"&device=" + MakeupApp.getChannelCode() +
				"&clientver=" + context.getString(R.string.apk_version);
		params = UserManager.buildSignedParams(params);
        
        String url = baseUrl + "/aphone/getsamples/?" + params;
        
    	// baseUrl is handed on so SamplesCallback can turn each sample's ZipLink into a full
    	// download URL on this host.
    	DownloadCallback downloadCallback = new SamplesCallback(context, baseUrl);
        DownloadManager.getInstance().download(url, downloadCallback);
	}

	/**
	 * Request sign in 
	 */
	public static void requestSignIn(Context context) {
		String baseUrl = (ServerConfig.useMainServer) ? UserManager.testServerUrl : UserManager.getServerUrl(false);
		
    	// Sign-in runs at most once per timestamp: only when the offset saved on the last success
    	// differs from now, no sign-in date is stored, or the current stamp sorts after the stored
    	// one.
    	boolean timeZoneChanged = !UserManager.getTimeZoneOffset().equals(AppPreferences.getGmtZone(context));
    	String timeStamp = MakeupApp.dateFormat.format(new Date());
    	String signDate = AppPreferences.getSignInDate(context);
    	
    	// The stamp and stored date are compared as strings, so the check follows date order only
    	// if MakeupApp.dateFormat yields text that sorts chronologically.
    	if (timeZoneChanged || BitmapUtils.isBlank(signDate) || timeStamp.compareTo(signDate) > 0) {
    		String url = baseUrl + "/aphone/signin/";
            String appver = UserManager.getAppVersion(context);
            
            // Here login is checked first: a logged-in user sends the id, a stored id without
            // login sends 0, and otherwise -1.
            String userid = "-1";
            if (UserManager.isLoggedIn(context)) {
                userid = String.valueOf(UserManager.getUserInt(context, "id"));
            } else if (UserManager.hasUserId(context)) {
                userid = "0";
            }
            
            String params = "version=" + appver + "&userid=" + userid;
            
            // The stored maximum style and hair ids from AppPreferences are sent.
            String style = String.valueOf(AppPreferences.getMaxStyleId(context));
            String hair = String.valueOf(AppPreferences.getMaxHairStyleId(context));
            params += "&style=" + style + "&hair=" + hair;
            
            String iap = "0";
            boolean isFree = AppPreferences.isImageInfoFlagSet(context, "image");
            if (isFree) 
                iap = "1";
            params += "&iap=" + iap + "&timezone=" + UserManager.getTimeZoneOffset() + "&country=" + context.getResources().getConfiguration().locale.getCountry();
            
            params = UserManager.buildSignedParams(params);
            
            url = url + "?" + params;
            
        	// SignInCallback saves timeStamp as the sign-in date on success, which closes this
        	// check until the stamp changes.
        	DownloadCallback downloadCallback = new SignInCallback(context, timeStamp);
            DownloadManager.getInstance().download(url, downloadCallback);
    	}
	}
	
	/**
	 * Request splash image
	 */
	@SuppressLint("SimpleDateFormat")
	public static void requestSplash(Context context) {
		String baseUrl = (ServerConfig.useMainServer) ? UserManager.testServerUrl : UserManager.getServerUrl(false);
        
        // The language goes both into the query and into SplashCallback, which uses it to replace
        // a splash saved for another language.
        String language = LanguageCodes.getLanguageCode();
        String params = "lang=" + language;
		params = UserManager.buildSignedParams(params);
        
        String url = baseUrl + UserManager.splashPath + params;

		DownloadCallback downloadCallback = new SplashCallback(context, language, baseUrl);
        DownloadManager.getInstance().download(url, downloadCallback);
	}
	
}
