/*
 * Sends the SDK's HTTP traffic: device-data posts with retries, push-token registration, event
 * batches, notification fetches and resolving an ad-click url through its redirects. Each sender
 * builds a list of form name/value pairs and sends it through postRequest or getRequest. Those,
 * and doGetAppsClick, pass their url through toServer, create a new Apache client for the call and
 * shut its connection manager down afterwards. Two static fields are shared: serverUrl, read on
 * every request, and the last push-token payload the server accepted, which sendPushToken uses to
 * skip identical resends. The two AsyncTask subclasses run the device-data and event posts off the
 * calling thread.
 */
package com.norvinex.appbooster.jar.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.norvinex.appbooster.jar.af_Log;
import com.norvinex.appbooster.jar.af_NotificationsManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URI;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class af_Network
{
    private static final String TAG = "af_Network";

   /**
    * Applied only as the socket read timeout in createParamsForPosting, so only postRequest uses
    * it; no connect timeout is set from it.
    */
   private static final int HTTP_TIMEOUT_MILLISECS = 10000;
   /**
    * Form-field and JSON key names shared by the device-data, push-token and event requests; "p"
    * carries a whole JSON payload as one form value.
    */
   private static final String WS_PAYLOAD = "p";
   private static final String WS_DEVICE_ID = "deviceid";
   private static final String WS_DEVICE_SDKTOKEN = "sdktoken";
   private static final String WS_DEVICE_SDK_VERSION = "sdkversion";
   private static final String WS_DEVICE_PUSHTOKEN = "pt";
   /**
    * Codes compared with the integer "error" field of a server response; SendDeviceDataAsyncTask
    * matches only NO_ERROR, ERROR_MISSING_TOKEN_OR_DEVICEID and ERROR_CONFIG_MISSING, and every
    * other code takes its default branch.
    */
   private static final int NO_ERROR = 0;
   private static final int ERROR_NO_REQUEST = 1;
   private static final int ERROR_INVALID_REQUEST = 2;
   private static final int ERROR_INVALID_JSON = 3;
   private static final int ERROR_MISSING_TOKEN_OR_DEVICEID = 4;
   private static final int ERROR_CONFIG_MISSING = 5;
   private static final int ERROR_DEVICEINFO_FAILED = 6;
   private static final int ERROR_EXPECTED_ARRAY = 7;
   private static final int ERROR_UNEXPECTED_FORMAT = 8;
   private static final int ERROR_UNEXPECTED_PUSHTOKEN_SIZE = 9;
   private static final int ERROR_EXPECTED_BINARY_VALUE = 10;
   
   /**
    * Payload of the last push-token post the server answered with error 0; null until then, and
    * static, so it holds for the whole process and all callers.
    */
   private static String m_lastPushTokenPayloadStr = null;

/**
 * Only static members are used, and the throwing constructor keeps any instance from being made,
 * even through reflection.
 */
private af_Network() { throw new UnsupportedOperationException(); } // Utility class

/**
 * Where the SDK's servers are. Null sends each request to the host that its url names; otherwise
 * the scheme and host of every url give way to this base, e.g. "http://127.0.0.1:8080".
 */
public static String serverUrl = null;

public static String toServer(String url) {
	int host = url == null ? -1 : url.indexOf("://");
	if (serverUrl == null || host < 0) {
		return url;
	}
	// The search starts past "://" so that separator's slashes are not taken as the start of the
	// path.
	int path = url.indexOf('/', host + 3);
	return serverUrl + (path < 0 ? "/" : url.substring(path));
}

/**
 * Always sends the three identity fields; the payload goes in only when
 * af_DeviceConfiguration.hasConfigChanged reports it differs from the copy stored under the
 * device-data key, which SendDeviceDataAsyncTask saves after a successful delivery.
 */
public static List<NameValuePair> buildPostRequestValues(Context context, String deviceId, String sdkToken, String sdkVersion, String payload) {
	List<NameValuePair> postValues = new ArrayList<NameValuePair>();

	postValues.add(new BasicNameValuePair(af_Network.WS_DEVICE_ID, deviceId));
	postValues.add(new BasicNameValuePair(af_Network.WS_DEVICE_SDKTOKEN, sdkToken));
	postValues.add(new BasicNameValuePair(af_Network.WS_DEVICE_SDK_VERSION, sdkVersion));

	if (af_DeviceConfiguration.hasConfigChanged(context,
			af_NotificationsManager.SHAREDPREFS_KEYNAME_DEVICEDATA, payload)) {
		postValues.add(new BasicNameValuePair(af_Network.WS_PAYLOAD,
				payload));
		af_Log.d(TAG,
				"Device data payload is new or has changed since last known conf. " +
						"So adding payload to postRequest.");
	} else {
		af_Log.d(TAG,
				"Device data payload has not changed since last known conf. " +
						"So not adding payload to postRequest.");
	}
	
	return postValues;
}



/**
 * The "\\A" delimiter matches only at the start of input, so next() returns the whole stream as
 * one token; an empty stream gives "".
 */
static String convertStreamToString(java.io.InputStream is) {
    java.util.Scanner s = new java.util.Scanner(is).useDelimiter("\\A");
    return s.hasNext() ? s.next() : "";
}



/**
 * Keys are "id", "e" and "t"; callers pass t as an age in seconds for stored events, but as the
 * current time for the final entry sendEventsAsyncTask adds.
 */
static JSONObject createEventJSONObject(String printableId, String printableEvent, long timestamp) throws JSONException {
	JSONObject json = new JSONObject();
	
	json.put("id", printableId);
	json.put("e" , printableEvent);
	json.put("t" , timestamp);
	
	return json;
}



/**
 * Expect: 100-continue is turned off so the body goes out with the headers instead of waiting for
 * an interim response.
 */
private static HttpParams createParamsForPosting()
{
	final HttpParams httpParameters = new BasicHttpParams();
	HttpProtocolParams.setVersion(httpParameters, HttpVersion.HTTP_1_1);
	HttpProtocolParams.setContentCharset(httpParameters, HTTP.UTF_8);
	HttpProtocolParams.setUseExpectContinue(httpParameters, false);

	// Socket timeout while waiting for data
	HttpConnectionParams.setSoTimeout(httpParameters,
			HTTP_TIMEOUT_MILLISECS);

	return httpParameters;
}



public static String doGetAppsClick(Context context, String adClickUrl) {
	String resultLocale = null;
	HttpClient httpClient = af_Network.getNewHttpClient();

	try {
		HttpHost target = null;
		HttpUriRequest req = null;

		HttpContext localContext = new BasicHttpContext();
		// will get redirected
		httpClient.execute(new HttpGet(toServer(adClickUrl)), localContext);

		// After execute these context attributes describe the last request sent, so they reflect
		// the final redirect hop, not adClickUrl.
		target = (HttpHost) localContext
				.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
		req = (HttpUriRequest) localContext
				.getAttribute(ExecutionContext.HTTP_REQUEST);

		URI uri = req.getURI();

		boolean hasUriContainHost = (uri.getHost() == null || uri
				.getHost().length() == 0) ? false : true;

		af_Log.d(TAG, "doGetAppsClick: host is '" + target.toString() + "'");
		af_Log.d(TAG, "doGetAppsClick: URI is '" + uri.toString() + "', already contains host: " + hasUriContainHost);

		resultLocale = hasUriContainHost ?
						req.getURI().toString() :
						target.toString() + req.getURI().toString();

	} catch (IOException e) {
		af_Log.e(TAG, "Error in doGetAppsClick",e);
		return null;
	} finally {
		// The client is built for this call only, so its connections are released here on both the
		// success and the error path.
		httpClient.getConnectionManager().shutdown();
	}
	
	return resultLocale;
}



/**
 * Returns only the in-memory id, which may be null or empty.
 */
public static String getDeviceID() {
	return af_NotificationsManager.getDeviceID();
}



/**
 * Falls back to the id stored in default SharedPreferences when the in-memory one is null or
 * empty; the result can still be null.
 */
public static String getDeviceID(Context context) {
	
	String deviceID = af_NotificationsManager.getDeviceID();

	if ( deviceID == null || deviceID.length() == 0 ) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		deviceID = prefs.getString(af_NotificationsManager.SHAREDPREFS_KEYNAME_DEVICEID, null);
	}
	
	
	return deviceID;
}



/**
 * Builds a client whose https sockets come from MySSLSocketFactory with browser-compatible
 * hostname checks and whose connection manager is thread-safe. If any step throws, a default
 * DefaultHttpClient is returned instead, so callers always get a client.
 */
private static HttpClient getNewHttpClient()
{
	try
	{
		KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
		// Loading with null creates an empty keystore, which only satisfies the SSLSocketFactory
		// constructor; the sockets themselves come from the TLS context in MySSLSocketFactory.
		trustStore.load(null, null);

		SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
		sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));
		registry.register(new Scheme("https", sf, 443));

		ClientConnectionManager ccm = new ThreadSafeClientConnManager(
				params, registry);

		return new DefaultHttpClient(ccm, params);
	}
	catch(Exception e)
	{
		return new DefaultHttpClient();
	}
}



/**
 * Negative minTimeStamp is sent as "0" (e.g. -5 gives "0", 1700 gives "1700"), and "autorefresh"
 * is added only when true. Returns whatever postRequest returns: the body, null on failure or ""
 * on a connect timeout.
 */
public static String getNotifications(String sdkToken,
									  String contextStr,
									  boolean autoRefresh,
									  long minTimeStamp)
{
	String response = null;
	String notificationUrl = "https://sdk.norvinex.net/ws/sdk/generic/v1/notifications.php";


	List<NameValuePair> postValues = new ArrayList<NameValuePair>();

	postValues.add(new BasicNameValuePair("deviceid", getDeviceID()));
	postValues.add(new BasicNameValuePair("sdktoken", sdkToken));

	if ( autoRefresh == true )
		postValues.add(new BasicNameValuePair("autorefresh", "1"));
	
	if ( minTimeStamp < 0 )
		postValues.add(new BasicNameValuePair("timestamp", "0"));
	else
		postValues.add(new BasicNameValuePair("timestamp", Long.valueOf(minTimeStamp).toString()));

	response = postRequest(notificationUrl, postValues);

	return response;
}

/**
 * Uses a plain DefaultHttpClient without createParamsForPosting, so no timeout from this class
 * applies. Returns the body decoded as UTF-8, or null when there is no entity, on an IO error, or
 * when the body cannot fit in memory.
 */
public static String getRequest(String url) {
	HttpClient httpclient = new DefaultHttpClient();

	HttpGet request = new HttpGet(toServer(url));
	HttpResponse response;

	try {
		response = httpclient.execute(request);

		HttpEntity entity = response.getEntity();

		if (entity != null) {
			return EntityUtils.toString(entity, HTTP.UTF_8);
		}

	} catch (IOException e) {
		af_Log.e(TAG, "connect(): IO error: " + url + ": " + e);
	} catch (OutOfMemoryError e) {
		af_Log.e(TAG, "connect(): OutOfMemory error: " + url + ": " + e);
	} finally {
		httpclient.getConnectionManager().shutdown();
	}

	return null;
}

/**
 * BasicResponseHandler returns the body for statuses below 300 and throws a
 * ClientProtocolException otherwise, so an error status yields null. A connect timeout yields ""
 * instead of null, and callers that parse that as JSON get a JSON error rather than a missing
 * response.
 */
public static String postRequest(String notificationUrl,
		List<NameValuePair> postValues) {
	String responseBody = null;

	final DefaultHttpClient httpClient = new DefaultHttpClient();

	// Set the default socket timeout (SO_TIMEOUT) 
	// in milliseconds which is the timeout for waiting for data.
	httpClient.setParams(createParamsForPosting());

	final HttpPost httpPost = new HttpPost(toServer(notificationUrl));

	try {
		httpPost.setEntity(new UrlEncodedFormEntity(postValues, HTTP.UTF_8));

		af_Log.i(TAG, "Sending post request " + httpPost.getRequestLine());

		// Create a response handler
		final ResponseHandler<String> responseHandler = new BasicResponseHandler();

		responseBody = httpClient.execute(httpPost, responseHandler);

	} catch (ClientProtocolException e) {
		af_Log.e(TAG, "Client protocol: " + e);
		responseBody = null;
	} catch (UnsupportedEncodingException e) {
		af_Log.e(TAG, "Error to send data: " + e);
		responseBody = null;
	} catch (UnknownHostException e) {
		af_Log.e(TAG, "UnknwownHostException: " + e);
		responseBody = null;
	} catch (ConnectTimeoutException e) {
		af_Log.e(TAG, "Http connection timed out after "
				+ " HTTP_TIMEOUT_MILLISECS/1000" + " seconds", e);

		// Return an empty string on timeout
		responseBody = "";
	} catch (IOException e) {
		af_Log.e(TAG, "IO error: " + e);
		responseBody = null;
	} finally {
		httpClient.getConnectionManager().shutdown();
	}
	
	return responseBody;
}



/**
 * Returns null when no device id appears within 40 polls of 250 ms (about 10 s), "ACK" when the
 * server answers with error 0 or the payload equals the last accepted one, "ERR" for any other
 * code or unparsable reply, and null when postRequest returns null.
 */
public static String sendPushToken(String sdkToken, Context context, String pushTokenString) {
	
	// Prepare JSON parameters (id and sdk token)
	String deviceID = waitForDeviceID(context, 40 /* times */);
	af_Log.d(TAG, "sendPushToken");
	if ( TextUtils.isEmpty(deviceID) ) {
		af_Log.d(TAG, "sendPushToken: empty device ID");
		return null;
	}
	else {
		String appVersion = "??";
		String locale = "en";
		String deviceType = "phone";
		
		try {
			PackageInfo pckgInfo;
			pckgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (pckgInfo.versionName != null) {
				appVersion = pckgInfo.versionName;
				// The single-argument encode uses the platform default charset; for example "1.2
				// beta" becomes "1.2+beta" before it is put in the JSON.
				appVersion = URLEncoder.encode(appVersion);
			}
		} catch (PackageManager.NameNotFoundException e) {
			af_Log.e(TAG, "Name not found for appVersion", e);
		}
		
		
		// Any exception here leaves "phone" and whatever locale was read so far, so device details
		// never abort the push-token send.
		try {
			locale = context.getResources().getConfiguration().locale.getLanguage();
			
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null)	{
				Display display = wm.getDefaultDisplay();
				if (display != null) {
					DisplayMetrics metrics = new DisplayMetrics();
					display.getMetrics(metrics);
					
					// Diagonal in inches from pixels over dpi on each axis. For 1080x1920 at 420
					// dpi: 2.57 and 4.57 inches, squares 6.6 and 20.9, root about 5.25, so
					// "phone"; 6.5 or more gives "tablet".
					double x = Math.pow(metrics.widthPixels/metrics.xdpi,2);
					double y = Math.pow(metrics.heightPixels/metrics.ydpi,2);
					double screenInches = Math.sqrt(x+y);
					if ( screenInches >= 6.5) {
						deviceType = "tablet";
					}	
				}
			}
		}
		catch (Exception e) {
			
		}
		
		JSONObject jsonObject = new JSONObject();

		// Stays "" if any put throws, and that empty string is what gets compared and posted.
		String pushTokenPayloadStr = "";

		try {
			String jsonName = "config_android";
			JSONObject configAndroidJson = new JSONObject();
			
			// Android config section
			jsonObject.put(WS_DEVICE_ID, deviceID);
			jsonObject.put(WS_DEVICE_SDKTOKEN, sdkToken);
			configAndroidJson.put("appv", appVersion);
			configAndroidJson.put("sdkv", "2.1.3");
			configAndroidJson.put("deviceos", Build.VERSION.RELEASE );
			configAndroidJson.put("type", deviceType );
			configAndroidJson.put("brand", Build.MANUFACTURER );
			configAndroidJson.put("model", Build.MODEL );
			configAndroidJson.put("is_ad_id", "1");
			configAndroidJson.put("tz", "1" );
			configAndroidJson.put("locale", locale );
			
			
			// Push section
			configAndroidJson.put(WS_DEVICE_PUSHTOKEN, pushTokenString);

			JSONObject contextObject = new JSONObject();
			
			contextObject.put(jsonName, configAndroidJson);
			
			// The resulting shape is {deviceid, sdktoken, requests: {config_android: {...}}},
			// serialised once so the same string is used for the duplicate check and the post.
			jsonObject.put("requests", contextObject);
			
			
			pushTokenPayloadStr = jsonObject.toString(); 

		} catch (JSONException e) {

		}
		
		
		// Skips the network when nothing in the payload, push token included, has changed since
		// the last accepted send.
		if(m_lastPushTokenPayloadStr != null && pushTokenPayloadStr.equals(m_lastPushTokenPayloadStr)) {
			af_Log.d(TAG, "push token already sent, skipping");
			return "ACK";
		}
		

		// fill POST data values
		List<NameValuePair> postValues = new ArrayList<NameValuePair>();
		
		postValues.add(new BasicNameValuePair(WS_PAYLOAD, pushTokenPayloadStr));
		
		// send POST
		af_Log.d(TAG, "sendPushToken: send token to server now");
		String responsePost = postRequest("https://sdk.norvinex.net/ws/sdk/generic/v2/process/index.php", postValues);
		af_Log.d(TAG, "sendPushToken: HTTP Response:" + responsePost);
		// A null reply from postRequest is returned to the caller unchanged; a "" reply fails JSON
		// parsing and becomes "ERR".
		if(responsePost!=null) {
			try {
				JSONObject response = new JSONObject(responsePost);
				int errorCode = response.getInt("error");
				
				af_Log.d(TAG, "sendPushToken: server result: " + errorCode);
				if (errorCode==0) {
					// remember as already sent
					m_lastPushTokenPayloadStr = pushTokenPayloadStr;
					responsePost = "ACK";
				}
				else {
					// error
					responsePost = "ERR";
				}
			} catch (JSONException e) {
				// failed
				af_Log.d(TAG, "sendPushToken: server is not sending correct JSON.");
				responsePost = "ERR";
			}
		}
		
		af_Log.d(TAG, "sendPushToken: response to app:" + responsePost);
		return responsePost;
	}
}



/**
 * Replaces "[SDKTOKEN]", "[DID]", "[TYPE]" and, only when notification_id is non-null, "[NID]"; a
 * missing token or device id becomes "". For id "abc" and adClick 2, "x?d=[DID]&t=[TYPE]" becomes
 * "x?d=abc&t=2". Values are inserted without url-encoding.
 */
public static String tweakUrl(Context context, String url, Integer notification_id, int adClick) {
	
	if(url!=null) {
		af_NotificationsManager instance = af_NotificationsManager.getInstance();
		String sdkToken = instance.sSDKToken;
		if (sdkToken == null) {
			af_Log.w(TAG, "sdkToken is null");
			sdkToken = "";
		}
		
		String tweakedUrl = url.replace("[SDKTOKEN]", sdkToken);
		
		String deviceId = af_Network.getDeviceID(context);
		if (deviceId == null) {
			af_Log.w(TAG, "deviceId is null!");
			deviceId = "";
		}
		tweakedUrl = tweakedUrl.replace("[DID]", deviceId).replace("[TYPE]", String.valueOf(adClick));
		if(notification_id!=null)
			tweakedUrl = tweakedUrl.replace("[NID]", Integer.toString(notification_id));
		
		return tweakedUrl;
	}
	
	return null;
}


/**
 * Polls every 250 ms for at most the smaller of maxLoops and 480 tries (up to 120 s). It stops at
 * the first value that is neither null nor "null", so an empty string also ends the wait. It
 * returns the last value read, which may still be null or "null", and null without reading if
 * maxLoops is 0 or less.
 */
public static String waitForDeviceID(Context context, int maxLoops /* HACK TO AVOID INFINITE LOOP*/ ) {

	int nIter = 0;
	
	String deviceID = null;
	
	while (nIter < maxLoops && nIter < 480)
	{
		nIter++;
		deviceID = af_Network.getDeviceID(context);

		if ( deviceID == null || deviceID.equals("null") )
		{
			try
			{
				Thread.sleep(250);
			}
			catch (InterruptedException e)
			{
				// Restores the interrupt flag for the caller and returns whatever was read so far.
				Thread.currentThread().interrupt();
				break;
			}
		} else {
			break;
		}
	}
	
	
	return deviceID;
}

/**
 * Both socket-creating methods draw from sslContext, initialised with the default key managers,
 * trust managers and random source, so sockets made here ignore the keystore passed to super.
 */
static final class MySSLSocketFactory extends SSLSocketFactory {
	SSLContext sslContext;

	public MySSLSocketFactory(KeyStore truststore)
			throws NoSuchAlgorithmException, KeyManagementException,
			KeyStoreException, UnrecoverableKeyException {
		super(truststore);

		this.sslContext = SSLContext.getInstance("TLS");

		// Use the platform's default trust managers
		this.sslContext.init(null, null, null);
	}

	@Override
	public final Socket createSocket() throws IOException {
		return this.sslContext.getSocketFactory().createSocket();
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		return this.sslContext.getSocketFactory().createSocket(socket, host,
				port, autoClose);
	}

}

/**
 * Posts device data off the calling thread; when isPost is false a run sends nothing and logs a
 * failed delivery.
 */
public static final class SendDeviceDataAsyncTask extends AsyncTask<String, Void, String> {

	private boolean isPost;
	private Context appContext;
	private Exception exception;

	public SendDeviceDataAsyncTask(Context context, boolean postNeeded) {
		appContext = context;
		isPost = postNeeded;
	}

	@Override
	protected void onPreExecute() {
	}

	/**
	 * Posts the device data to the server, retrying as configured.
	 *
	 * graphRequestParams: [1] device id, [2] sdk token, [3] sdk version, [4] payload,
	 * [5] max retries, [6] max resends, [7] delay between attempts in milliseconds
	 */
	@Override
	protected String doInBackground(String... graphRequestParams) {
        // Each pass posts once and counts the attempt in numResendsFromServer. A null or non-JSON
        // reply counts a retry and repeats after deliveryDelayMillis until numRetries reaches
        // maxRetries. Error 0 with "resend" equal to "config_android" repeats as well, but the
        // while condition caps all attempts at maxResendsFromServer + 1. Only error 0 with no
        // "resend" key marks success.
        boolean deliverySuccessful = false;
        boolean resendRequested = false;
        int numRetries = 0;
        int errorMessageCode = -1;
        int numResendsFromServer = 0;
        JSONObject errorMessageJsonArray=null;

        // Extract parameters
        String objectId = graphRequestParams[1];
        String sdkToken = graphRequestParams[2];
        String sdkVersion = graphRequestParams[3];
        String payload = graphRequestParams[4];
        // These values must be decimal integers; they are parsed before the try, so a bad one
        // throws out of doInBackground before any post.
        int maxRetries = Integer.parseInt(graphRequestParams[5]);;
        int maxResendsFromServer = Integer.parseInt(graphRequestParams[6]);;
        int deliveryDelayMillis = Integer.parseInt(graphRequestParams[7]);
		try {
			do {
                if (this.isPost) {
                    List<NameValuePair> postValues = af_Network.buildPostRequestValues(this.appContext,
                            objectId,
                            sdkToken,
                            sdkVersion,
                            payload);

                    af_Log.d(
                            TAG,
                            "Sending generic info: "
                                    + postValues.toString());

                    String responseText = af_Network.postRequest(
                            "https://sdk.norvinex.net/ws/sdk/generic/v2/process/index.php",
                            postValues);

                    af_Log.d(TAG, "HTTP Response:" + responseText);
                    numResendsFromServer++;

                    errorMessageJsonArray = null;
                    errorMessageCode = -1;
                    resendRequested = false;
                    if (responseText == null) {
                        numRetries++;
                        af_Log.d(TAG, "Server is non-responsive. Will retry  "
                                + (maxRetries - numRetries) + "times.");
                    } else {
                        try {
                            errorMessageJsonArray = new JSONObject(responseText);
                            // check if we have a json with number error code in it
                            errorMessageCode = errorMessageJsonArray.getInt("error");
                        } catch (JSONException jsonExcept) {
                            numRetries++;
                            af_Log.d(TAG, "Server is not sending correct JSON. Will retry  "
                                    + (maxRetries - numRetries) + "times.");
                        }
                    }

                    // -1 means no usable code arrived, so this branch handles retries; continue
                    // jumps to the while condition, which still applies the resend cap.
                    if (errorMessageCode == -1) {
                        if (numRetries < maxRetries) {
                            Thread.sleep(deliveryDelayMillis);
                            continue;
                        }
                        // numRetries maxed out
                        break;
                    }

                    switch (errorMessageCode) {
                        case af_Network.NO_ERROR:
                            try {
                                // A "resend" naming anything other than "config_android" is
                                // neither a resend nor a success, so the loop ends and nothing is
                                // saved.
                                if (errorMessageJsonArray.getString("resend").compareTo("config_android") == 0) {
                                    af_Log.d(TAG, "Server asks android device config data to be resent. Will try a max of  "
                                            + (maxResendsFromServer - numResendsFromServer) + " times more at "+ deliveryDelayMillis +" millisecond intervals.");
                                    resendRequested = true;
                                }
                            } catch (JSONException e) {
                                // there was no "resend" in there...good, all OK
                                deliverySuccessful = true;
                                resendRequested = false;
                                af_Log.d(TAG, "Server received android config data all OK.");
                            }

                            // Notifications are enabled on every error-0 reply, whether or not a
                            // resend was requested.
                            af_NotificationsManager instance = af_NotificationsManager
                                .getInstance();
                            if (instance != null) {
                                instance.enableNotificationsAsyncTask();
                            }
                            break;
                        case af_Network.ERROR_MISSING_TOKEN_OR_DEVICEID:
                        case af_Network.ERROR_CONFIG_MISSING:
                            af_Log.d(TAG,
                                    "Check the post request: Missing tokenID, deviceID or invalid android config ");
                            af_Log.d(TAG, "Server rejected json with error code:"
                                    + errorMessageCode + "No retries unless server asks for resend request.");
                            break;
                        default:
                            af_Log.d(TAG, "Server rejected json with error code:"
                                    + errorMessageCode + "No retries unless server asks for resend request.");
                            break;
                    }
                }

                // Only a server resend request leads to another pass from here; success, any
                // rejection code, or isPost false reach the break below.
                if (errorMessageCode != -1 && resendRequested) {
                    Thread.sleep(deliveryDelayMillis);
                    continue;
                }
                break;
			}
	        while ((errorMessageCode == -1 || resendRequested) && numResendsFromServer <= maxResendsFromServer);
		}
    	catch (Exception e) {
    		e.printStackTrace();
    	}
		finally {
	        if (deliverySuccessful) {
	            af_Log.d(TAG,"Successfully delivered device data to server.");
	            // The key is a shared static field, so filling in the package name here also
	            // changes it for later readers such as buildPostRequestValues.
	            af_NotificationsManager.SHAREDPREFS_KEYNAME_DEVICEDATA = af_NotificationsManager.SHAREDPREFS_KEYNAME_DEVICEDATA.replaceAll("%PkgNamePlaceHolder",appContext.getPackageName());
	            af_DeviceConfiguration.saveConfig(appContext, af_NotificationsManager.SHAREDPREFS_KEYNAME_DEVICEDATA, payload);
	        } else{
	            af_Log.d(TAG,"Failed to deliver device data to server.");
	        }
		}
        // The result is always "" and onPostExecute does nothing with it.
        return "";

	}

	@Override
	protected void onCancelled() {

	}
	

	@Override
	protected void onPostExecute(String result) {

	}

	@Override
	protected void onProgressUpdate(Void... values) {

	}
}

/**
 * Expects params[0] to be an af_Printables and params[1] the SDK token string; the casts run
 * before the try.
 */
public static class sendEventsAsyncTask extends AsyncTask<Object, Void, Void> {

	Context context;
	
	public sendEventsAsyncTask (Context context) {
		this.context = context;
	}
	
	@Override
    protected Void doInBackground(Object... params) {

		af_Printables printables = (af_Printables)params[0];
		String sdkToken = (String)params[1];
		
		af_db db = af_db.getDBSync(context.getApplicationContext());
		
		try {
			List<af_Event> events = db.getEvents();


			// Nothing is sent while the database has no events, even if printables hold entries.
			if (events.size()!=0) {

				List<NameValuePair> postValues = new ArrayList<NameValuePair>();

				postValues.add(new BasicNameValuePair(af_Network.WS_DEVICE_ID, af_Network.getDeviceID(context.getApplicationContext())));
				postValues.add(new BasicNameValuePair("sdktoken", sdkToken));

				JSONArray jsonArray = new JSONArray();

				try {
					// Ages are computed as now minus the stored timestamp, which treats stored
					// timestamps as seconds; an event stored at 1000 with now at 1060 is sent with
					// t = 60.
					long now = System.currentTimeMillis()/1000;

					
					for (af_Event currEvent : events) {
					
						JSONObject currEventJSON = af_Network.createEventJSONObject( currEvent.getId() , Integer.toString( currEvent.getEvent() ), now - currEvent.getTimestamp());

						String targetAppId = currEvent.getTargetAppId();
						
						if (targetAppId != null) {
							currEventJSON.put("ta", currEvent.getTargetAppId());
						}
						
						jsonArray.put(currEventJSON);
					}


					for (af_Printables.af_Printable currPrintable : printables) {
					
						JSONObject currPrintableJSON = af_Network.createEventJSONObject( Integer.toString(currPrintable.id), currPrintable.event , now - currPrintable.timestamp);

						jsonArray.put(currPrintableJSON);
					}

					// org.json drops a key put with a null value, so this entry has no "id", and
					// its "t" is the current time instead of an age.
					JSONObject referrerJSON = af_Network.createEventJSONObject(null, "5", now);
					
					jsonArray.put(referrerJSON);

				}
				catch (JSONException e) {
					// Entries added before the failure stay in the array and are still posted.
					af_Log.e(af_Network.TAG, "Failed to send Event");
				}

				
				
				postValues.add(new BasicNameValuePair("events", jsonArray.toString()));

				String responsePost = af_Network.postRequest("https://sdk.norvinex.net/ws/sdk/generic/v1/setevents.php", postValues);
				
				// Events and printables are cleared only on a body of exactly "ACK"; on any other
				// reply both are kept for the next run.
				if(responsePost != null && responsePost.equals("ACK")) {
					db.clearEvents();
					printables.clear();
				}
			}
		}
		catch (RuntimeException e) {
			af_Log.e(af_Network.TAG,"RuntimeException in sendEventsAsyncTask",e);
		}
		
		
		
    
        return null;
    }
}
}
