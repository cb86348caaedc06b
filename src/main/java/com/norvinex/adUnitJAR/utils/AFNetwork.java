/*
 * Provides static helpers for the ad SDK's network traffic: a connectivity check, plain GET and
 * POST requests, bitmap downloads and authenticated API calls, plus AsyncTask wrappers that run
 * these off the UI thread and report to SDK listener interfaces. onStart must run first, since it
 * stores the context that token persistence and ApiCallTask read, installs the default HTTPS
 * socket factory and registers a receiver that tracks connectivity; onStop unregisters that
 * receiver. The OAuth token, the API key it was issued for and its expiry live in static fields
 * and are mirrored in default SharedPreferences, so ApiCallTask runs reuse them until the key
 * changes or the token expires.
 */
package com.norvinex.adUnitJAR.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.norvinex.adUnitJAR.sdk.AFAdSDK;
import com.norvinex.adUnitJAR.sdkimpl.AFAdSDKDownloadEvents;
import com.norvinex.adUnitJAR.sdkimpl.AFAdSDKPrivateAPIEvents;
import com.norvinex.adUnitJAR.sdkimpl.AFAdSDKPrivateDownloadEvents;
import com.norvinex.adUnitJAR.sdkimpl.AFAdSDKPrivateImageDownloadEvents;
import com.norvinex.adUnitJAR.sdkimpl.AFSDKFactory;
import com.norvinex.appbooster.jar.af_Log;
import com.norvinex.appbooster.jar.tools.af_Network;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * <p>
 * Shortcuts to request information from a server.
 * 
 * 
 */
public class AFNetwork {

	/**
	 * Tag name to use to display logs
	 */
	private static final String CLASS_TAG = "AFNetwork";

	/**
	 * Encoding to be used for HTTP communications
	 */
	private static final String HTTP_DEFAULT_ENCODING = "UTF-8";
	/**
	 * Timeout for an HTTP request, in milliseconds.
	 */
	private static final int HTTP_TIMEOUT_MILLISECS = 10000;

	/**
	 * Last computed connectivity state; onStart and the broadcast receiver compare against it so
	 * the listener hears only about changes.
	 */
	static boolean m_bNetworkAvailable = false;

	/**
	 * Context given to onStart; stays null until then, in which case tokens are neither saved to
	 * nor loaded from preferences.
	 */
	static Context m_context;

	/**
	 * Current OAuth access token; null means ApiCallTask must load or request one before calling
	 * the API.
	 */
	static String m_apiOAuthToken = null;

	/**
	 * API key the cached token was obtained with; a token is discarded when this is null or
	 * differs from the SDK's current key.
	 */
	static String m_apiOAuthTokenForApiKey = null;

	/**
	 * Token expiry in seconds since the epoch; -1 means unknown and is treated as already expired.
	 */
	static long m_tokenExpireTime = -1;

	/**
	 * Preference keys for the token, its expiry and its API key; the writes in getOAuthToken and
	 * the reads in ApiCallTask build each key with the same replaceAll call, so both sides address
	 * the same entry.
	 */
	private static final String SHAREDPREFS_KEYNAME_OAUTHTOKEN = "%AppPkgNamePlaceHolder.afnetwork_oauthtoken";

	private static final String SHAREDPREFS_KEYNAME_OAUTHTOKEN_EXPIRES = "%AppPkgNamePlaceHolder.afnetwork_oauthtoken_expires";

	private static final String SHAREDPREFS_KEYNAME_OAUTHTOKEN_FORAPIKEY = "%AppPkgNamePlaceHolder.afnetwork_oauthtoken_forkey";

	/**
	 * Receiver created by onStart and cleared by onStop; kept so onStop can unregister the same
	 * instance.
	 */
	private static BroadcastReceiver m_networkStateIntentReceiver;

	private static IntentFilter m_networkStateChangedFilter;

	/**
	 * Throwing here blocks instantiation even through reflection, since every member is static.
	 */
	private AFNetwork() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Checks if a mobile, WiFi or Ethernet Internet connection is available to
	 * the device.
	 * 
	 * @param context
	 *            The context
	 * @return true if an Internet connexion is available
	 */
	public static boolean checkInternetConnection(Context context) {
		// Delegates with forceCheck false; the flag does not change the result.
		return checkInternetConnection(context, false);
	}

	/**
	 * Checks if a mobile, WiFi or Ethernet Internet connection is available to
	 * the device
	 * 
	 * @param context
	 *            The context
	 * @param forceCheck
	 *            Unused
	 * @return true if an Internet connexion is available
	 */
	public static boolean checkInternetConnection(Context context,
			boolean forceCheck) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean isInternetConnection = false;

		// Only connected networks of type WiFi, Ethernet or mobile count; any other type is
		// ignored even when connected.
		NetworkInfo[] naInfo = cm.getAllNetworkInfo();

		for (int index = 0; index < naInfo.length; index++) {
			boolean isConnected = naInfo[index].isConnected();

			if (((naInfo[index].getType() == ConnectivityManager.TYPE_WIFI)
					|| (naInfo[index].getType() == ConnectivityManager.TYPE_ETHERNET) || (naInfo[index]
					.getType() == ConnectivityManager.TYPE_MOBILE))
					&& (isConnected)) {
				isInternetConnection = true;
				// The first qualifying network settles the answer, so the loop stops there; an
				// empty array leaves the result false.
				break;
			}
		}

		return isInternetConnection;
	}

	/**
	 * Requests a new token with the SDK's API key and secret and stores it in the static fields
	 * and preferences; on failure the token stays null, which ApiCallTask reads as a failed call.
	 */
	static void getOAuthToken() {
		AFAdSDK ads = AFSDKFactory.getAFAdSDK();

		// Clearing first means every early exit (no SDK, missing key or secret, no reply,
		// exception) leaves the token null.
		m_apiOAuthToken = null;

		if (ads != null) {
			String apiKey = ads.getAPIKey();
			String apiSecret = ads.getAPISecret();

			if ((apiKey != null) && (apiSecret != null)) {
				try {
					af_Log.d(CLASS_TAG, "request token");

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("client_id", apiKey));
					params.add(new BasicNameValuePair("client_secret", apiSecret));

					// The key and secret go as form fields client_id and client_secret; a null
					// reply skips parsing and keeps the token null.
					String json = af_Network.postRequest(
							"https://api.adnetwork.example/token",
							params);

					if (json != null) {
						JSONObject obj = new JSONObject(json);

						// A reply whose "bearer" field is present but is not "bearer" in any case
						// is rejected; a reply without that field is accepted.
						String back = obj.optString("bearer", null);
						if (back != null && !back.equalsIgnoreCase("bearer")) {
							m_apiOAuthToken = null;
						} else {
							m_apiOAuthToken = obj.optString("access_token",
									null);

							// When expires_in is missing, 300 seconds is assumed: a token received
							// at 1000 s gets expiry 1300, and ApiCallTask treats it as expired
							// from second 1300 on.
							final long expiredValue = 300;
							long expiresInSec = obj.optLong("expires_in",
									expiredValue);
							// Expiry is set even when access_token is absent; the null token still
							// forces a new request next time.
							m_tokenExpireTime = (System.currentTimeMillis() / 1000)
									+ expiresInSec;

							if (m_apiOAuthToken != null) {
								af_Log.d(CLASS_TAG, "token received, expires in "
										+ expiresInSec + " seconds");
								// Recording the key lets ApiCallTask drop this token if the
								// application later switches API keys.
								m_apiOAuthTokenForApiKey = apiKey;

								// Without a context from onStart the token lives only in memory
								// and is lost with the process.
								if (m_context != null) {
									SharedPreferences.Editor editor = PreferenceManager
											.getDefaultSharedPreferences(m_context)
											.edit();
									String key = SHAREDPREFS_KEYNAME_OAUTHTOKEN
											.replaceAll(
													"%PkgNamePlaceHolder",
													m_context.getPackageName());
									editor.putString(key, m_apiOAuthToken);
									key = SHAREDPREFS_KEYNAME_OAUTHTOKEN_EXPIRES
											.replaceAll(
													"%PkgNamePlaceHolder",
													m_context.getPackageName());
									editor.putLong(key, m_tokenExpireTime);
									key = SHAREDPREFS_KEYNAME_OAUTHTOKEN_FORAPIKEY
											.replaceAll(
													"%PkgNamePlaceHolder",
													m_context.getPackageName());
									editor.putString(key, apiKey);
									// commit writes synchronously, which is acceptable because
									// this runs on the ApiCallTask worker thread.
									editor.commit();
								}
							}
						}
					}
				} catch (Exception e) {
					// Parse and network errors are only logged; the caller sees the outcome solely
					// through m_apiOAuthToken.
					af_Log.d(CLASS_TAG,
							"exception requesting token:" + e.toString());
				}
			} else {
				af_Log.d(CLASS_TAG,
						"error, API key or API secret not set by application");
			}
		} else {
			af_Log.d(CLASS_TAG, "unable to get ad SDK instance");
		}
	}

	/**
	 * Gets a Bitmap from an URL
	 * 
	 * @param url
	 *            the URL to get the image from
	 * @return The Bitmap at the URL
	 */
	public static Bitmap getRemoteImage(final String url) {
		// Returns null on any failure, including a stream BitmapFactory cannot decode.
		Bitmap bm = null;
		InputStream uis = null;
		try {
			BitmapFactory.Options bmo = new BitmapFactory.Options();
			// The URL passes through af_Network.toServer before connecting, like every request in
			// this class.
			URL aURL = new URL(af_Network.toServer(url));
			URLConnection conn = aURL.openConnection();
			conn.connect();
			uis = conn.getInputStream();
			BufferedInputStream bufInstream = new BufferedInputStream(uis, 8192);
			// ARGB_8888 asks for full 32-bit color, four bytes per pixel.
			bmo.inPreferredConfig = Bitmap.Config.ARGB_8888;
			bm = BitmapFactory.decodeStream(bufInstream, null, bmo);
			bufInstream.close();
			uis.close();
		} catch (IOException e) {
			af_Log.e(CLASS_TAG, "Error getting bitmap, IOException: ", e);
		} catch (Exception e) {
			af_Log.e(CLASS_TAG, "Error getting bitmap, Exception: ", e);
		} finally {
			// Closing again here releases the stream when decoding throws before the explicit
			// close; an error from a second close is ignored.
			if (uis != null) {
				try {
					uis.close();
				} catch (IOException e) {
					// already closed or unusable
				}
			}
		}
		return bm;
	}

	/**
	 * Gets an URL contents.
	 * 
	 * @param url
	 *            The URL to reach
	 * @return An instance of {@link HttpReturnInfo}
	 * @throws Exception
	 *             Connection errors, I/O errors
	 */
	public static HttpReturnInfo getRequest(final String url) throws Exception {
		// Exceptions from the client propagate to the caller; DownloadAdsAsyncTask catches them.
		HttpClient client = new DefaultHttpClient();
		HttpEntity entity = null;
		String response = null;
		af_Log.d(CLASS_TAG, "Trying http get with URL: " + url);

		HttpResponse httpResponse = client.execute(new HttpGet(af_Network.toServer(url)));
		entity = httpResponse.getEntity();

		// A response without an entity yields a null body, but the status code is still returned.
		if (entity != null) {
			response = EntityUtils.toString(entity, HTTP_DEFAULT_ENCODING);
		}

		// Any status is returned as is, including errors; deciding success is left to the caller.
		return new HttpReturnInfo(response, httpResponse.getStatusLine()
				.getStatusCode());
	}

	/**
	 * Perform initialization.
	 * 
	 * @param context
	 *            The global context
	 * @param listener
	 *            Network events listener
	 */
	@SuppressLint("TrulyRandom")
	public static void onStart(final Context context,
			final AFAdSDKPrivateDownloadEvents listener) {
		// Saved before recomputing so the listener is told only on an actual change; at first
		// start the field is false, so no callback fires when no network is found.
		final boolean lastNetworkStatus = m_bNetworkAvailable;
		try {
			af_Log.d(CLASS_TAG, "start");

			// Install an SSL context using the platform's default trust managers
			final SSLContext sc = SSLContext.getInstance("SSL");
			// The factory becomes the default for every HttpsURLConnection created afterwards in
			// the process; a failure here is only logged and start-up continues.
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());

			af_Log.d(CLASS_TAG, "success");
		} catch (Exception ex) {
			af_Log.d(CLASS_TAG, "exception in onStart(): " + ex.toString());
		}

		// Stored here so ApiCallTask and getOAuthToken can reach preferences afterwards.
		m_context = context;

		m_networkStateChangedFilter = new IntentFilter();
		m_networkStateChangedFilter
				.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo[] naInfo = cm.getAllNetworkInfo();

		// Unlike checkInternetConnection the loop does not break, but the result is the same: true
		// when any connected WiFi, Ethernet or mobile network exists.
		m_bNetworkAvailable = false;
		for (int index = 0; index < naInfo.length; index++) {
			naInfo[index].getTypeName();
			boolean isConnected = naInfo[index].isConnected();

			if (((naInfo[index].getType() == ConnectivityManager.TYPE_WIFI)
					|| (naInfo[index].getType() == ConnectivityManager.TYPE_ETHERNET) || (naInfo[index]
					.getType() == ConnectivityManager.TYPE_MOBILE))
					&& (isConnected)) {
				m_bNetworkAvailable = true;
			}
		}

		if (m_bNetworkAvailable != lastNetworkStatus) {
			// listener must be non-null here and in the receiver, which keeps it for the life of
			// the registration.
			listener.onNetworkConnectivityChange(m_bNetworkAvailable);
		}

		// Each CONNECTIVITY_ACTION broadcast repeats the scan and calls the listener only on a
		// change, for example false to true when WiFi comes up.
		m_networkStateIntentReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, final Intent intent) {
				if (intent.getAction().equals(
						ConnectivityManager.CONNECTIVITY_ACTION)) {
					ConnectivityManager cm = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);

					NetworkInfo[] naInfo = cm.getAllNetworkInfo();

					boolean lastNetworkStatus = m_bNetworkAvailable;

					m_bNetworkAvailable = false;
					for (int index = 0; index < naInfo.length; index++) {
						naInfo[index].getTypeName();
						boolean isConnected = naInfo[index].isConnected();

						if (((naInfo[index].getType() == ConnectivityManager.TYPE_WIFI)
								|| (naInfo[index].getType() == ConnectivityManager.TYPE_ETHERNET) || (naInfo[index]
								.getType() == ConnectivityManager.TYPE_MOBILE))
								&& (isConnected)) {
							m_bNetworkAvailable = true;
						}
					}

					if (m_bNetworkAvailable != lastNetworkStatus) {
						listener.onNetworkConnectivityChange(m_bNetworkAvailable);
					}
				}
			}
		};

		// Registration is tied to the stored context; onStop unregisters through that same
		// context.
		m_context.registerReceiver(m_networkStateIntentReceiver,
				m_networkStateChangedFilter);
	}

	/**
	 * Clean up
	 */
	public static void onStop() {
		// Does nothing before onStart, since m_context is still null then.
		if (m_context != null) {
			af_Log.d(CLASS_TAG, "stop");

			if (m_networkStateIntentReceiver != null) {
				try {
					m_context.unregisterReceiver(m_networkStateIntentReceiver);
				} catch (IllegalArgumentException e) {
					// It's OK, it means the receiver has already been
					// unregistered.
				} catch (Exception e) {
					String msg = "onStop: exception: " + e.toString();
				}
			}

			// Only the receiver and filter are cleared; the context and token fields are kept, so
			// cached tokens survive a stop.
			m_networkStateChangedFilter = null;
			m_networkStateIntentReceiver = null;
		}
	}

	/**
	 * Posts data to an URL and get the resulting response.
	 * 
	 * @param url
	 *            The URL to reach
	 * @param params
	 *            The POST parameters
	 * @return Response, an empty string on connection timeout, or
	 *         <code>null</code>
	 */
	private static String postRequest(final String url,
			final List<NameValuePair> params) {

		// body stays null for every failure except a connect timeout.
		String body = null;

		DefaultHttpClient client = new DefaultHttpClient();
		// Only the socket read timeout is set, so waiting for data is capped at 10 seconds.
		client.setParams(setHttpParams());

		HttpPost post = new HttpPost(af_Network.toServer(url));
		try {
			post.setEntity(new UrlEncodedFormEntity(params, HTTP_DEFAULT_ENCODING));
			BasicResponseHandler brh = new BasicResponseHandler();
			// BasicResponseHandler throws HttpResponseException, a ClientProtocolException, for
			// status 300 and above, so those replies return null rather than the error body.
			body = client.execute(post, brh);
		} catch (ClientProtocolException e) {
			af_Log.e(CLASS_TAG, "Client protocol: " + e);
		} catch (UnsupportedEncodingException e) {
			af_Log.e(CLASS_TAG, "Error to send data: " + e);
		} catch (UnknownHostException e) {
			af_Log.e(CLASS_TAG, "UnknwownHostException: " + e);
		} catch (ConnectTimeoutException e) {
			af_Log.e(CLASS_TAG,
					"Http connection timed out after  HTTP_TIMEOUT_MILLISECS/1000 seconds",
					e);
			// An empty string distinguishes a connect timeout from other failures, which return
			// null.
			return "";
		} catch (IOException e) {
			af_Log.e(CLASS_TAG, "IO error: " + e);
		}

		return body;
	}

	/**
	 * Configures the HTTP client before calls.
	 * 
	 * @return The HTTP client parameters.
	 */
	private static HttpParams setHttpParams() {
		HttpParams httpParams = new BasicHttpParams();

		HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpParams, HTTP_DEFAULT_ENCODING);
		// Disabling Expect: 100-continue sends the body at once instead of waiting for an interim
		// server reply.
		HttpProtocolParams.setUseExpectContinue(httpParams, false);

		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is
		// the timeout for waiting for data.
		HttpConnectionParams
				.setSoTimeout(httpParams, HTTP_TIMEOUT_MILLISECS);

		return httpParams;
	}

	/**
	 * <p>
	 * Encapsulates an async call to an API
	 * 
	 * 
	 */
	public static final class ApiCallTask extends AsyncTask<String, Void, String> {

		/**
		 * Receives the result on the UI thread through onPostExecute or onCancelled.
		 */
		private AFAdSDKPrivateAPIEvents resultListener;

		public ApiCallTask(final AFAdSDKPrivateAPIEvents listener) {
			this.resultListener = listener;
		}

		/**
		 * Runs on a worker thread: makes sure a valid token exists, then GETs the API path given
		 * as the first argument and returns the body, or null on any failure.
		 */
		@Override
		protected String doInBackground(final String... urlPart) {
			String queryURL = urlPart[0];
			String back = null;

			// The in-memory token wins; preferences are consulted only when it is null, for
			// example after a process restart.
			if (AFNetwork.m_apiOAuthToken == null) {
				if (AFNetwork.m_context != null) {
					try {
						SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
								AFNetwork.m_context);
						String key = AFNetwork.SHAREDPREFS_KEYNAME_OAUTHTOKEN.replaceAll(
								"%PkgNamePlaceHolder",
								AFNetwork.m_context.getPackageName());
						AFNetwork.m_apiOAuthToken = preferences.getString(key, null);
						key = AFNetwork.SHAREDPREFS_KEYNAME_OAUTHTOKEN_EXPIRES.replaceAll(
								"%PkgNamePlaceHolder",
								AFNetwork.m_context.getPackageName());
						AFNetwork.m_tokenExpireTime = preferences.getLong(key, -1);
						key = AFNetwork.SHAREDPREFS_KEYNAME_OAUTHTOKEN_FORAPIKEY
								.replaceAll("%PkgNamePlaceHolder", AFNetwork.m_context
										.getPackageName());
						AFNetwork.m_apiOAuthTokenForApiKey = preferences
								.getString(key, null);
					} catch (Exception e) {
						// A failed read resets all three fields so the checks below request a
						// fresh token.
						AFNetwork.m_apiOAuthToken = null;
						AFNetwork.m_apiOAuthTokenForApiKey = null;
						AFNetwork.m_tokenExpireTime = -1;
					}
				}
			}
			// A token whose key is unknown or differs from the SDK's current key is discarded.
			if (AFNetwork.m_apiOAuthTokenForApiKey != null) {
				try {
					// If getAFAdSDK returns null, the call throws here and the catch treats it
					// like a key mismatch.
					String currentApiKey = AFSDKFactory.getAFAdSDK().getAPIKey();
					if (!AFNetwork.m_apiOAuthTokenForApiKey.equals(currentApiKey)) {
						af_Log.d(AFNetwork.CLASS_TAG,
								"token for the wrong API key, requesting new one");
						AFNetwork.m_apiOAuthToken = null;
					}
				} catch (Exception e) {
					af_Log.d(AFNetwork.CLASS_TAG,
							"exception checking which API key the token is for, requesting new one: "
									+ e.toString());
					AFNetwork.m_apiOAuthToken = null;
				}
			} else {
				af_Log.d(AFNetwork.CLASS_TAG,
						"token for an unknown API key, requesting new one");
				AFNetwork.m_apiOAuthToken = null;
			}
			// Expiry is compared in whole seconds: with expiry 1300, a call at second 1299 reuses
			// the token and one at 1300 fetches a new one.
			if (AFNetwork.m_apiOAuthToken != null) {
				long nTimeNow = System.currentTimeMillis() / 1000;
				if ((AFNetwork.m_tokenExpireTime == -1)
						|| (nTimeNow >= AFNetwork.m_tokenExpireTime)) {
					af_Log.d(AFNetwork.CLASS_TAG,
							"token has expired, requesting new one");
					AFNetwork.m_apiOAuthToken = null;
				}
			}
			if (AFNetwork.m_apiOAuthToken == null) {
				// Blocking network call on this worker thread; if it fails the token stays null
				// and the task returns null.
				AFNetwork.getOAuthToken();
			}

			if (AFNetwork.m_apiOAuthToken != null) {
				HttpURLConnection conn = null;
				InputStream is = null;
				try {
					String apiKey = AFSDKFactory.getAFAdSDK().getAPIKey();

					// The argument is a path relative to the fixed API base URL.
					final String url = "https://api.adnetwork.example/" + queryURL;

					af_Log.d(AFNetwork.CLASS_TAG, "perform API call at " + url);

					conn = (HttpURLConnection) new URL(af_Network.toServer(url)).openConnection();
					conn.addRequestProperty("Accept",
							"application/vnd.adnetwork+json; version=1");
					// The header carries both the token and the current API key as client id.
					conn.addRequestProperty("Authorization",
							"OAuth oauth_token=\"" + AFNetwork.m_apiOAuthToken
									+ "\", oauth_client_id=\"" + apiKey + "\"");

					af_Log.d(AFNetwork.CLASS_TAG,
							"connection accepted, wait for response");

					is = new BufferedInputStream(conn.getInputStream(), 8192);

					ByteArrayOutputStream buffer = new ByteArrayOutputStream();

					int nRead;
					byte[] data = new byte[8192];

					// Reads 8 KB chunks until read returns -1 at end of stream, appending each
					// chunk to buffer.
					do {
						nRead = is.read(data);

						if (nRead > 0) {
							buffer.write(data, 0, nRead);
						}
					} while (nRead > 0);

					data = buffer.toByteArray();

					// The status is read after the body; HttpURLConnection's getInputStream above
					// throws for status 400 and up, so such replies reach the catch and leave back
					// null.
					Integer nHttpErrorCode = conn.getResponseCode();

					buffer.close();
					is.close();

					conn.disconnect();

					// 2xx and 3xx responses are treated as success
					if (((nHttpErrorCode >= 200) && (nHttpErrorCode <= 299))
							|| ((nHttpErrorCode >= 300) && (nHttpErrorCode <= 399))) {
						// The body is decoded as UTF-8 whatever charset the response declares.
						back = new String(data, "UTF-8");
					} else {
						af_Log.d(AFNetwork.CLASS_TAG,
								"received http error for API request: "
										+ nHttpErrorCode.toString());
					}
				} catch (Exception e) {
					// Any failure only prints a stack trace; back stays null, which onPostExecute
					// reports as failure.
					e.printStackTrace();
				} finally {
					// Closing and disconnecting again releases the connection when an exception
					// skipped the calls above.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							// already closed or unusable
						}
					}
					if (conn != null) {
						conn.disconnect();
					}
				}
			}

			return back;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

			// AsyncTask calls onCancelled instead of onPostExecute after cancel, so the listener
			// gets exactly one of the failure or success callbacks.
			resultListener.onAPIFailure();
		}

		@Override
		protected void onPostExecute(final String result) {
			// A null result covers a missing token, network errors and statuses outside 200 to 399
			// alike.
			if (result == null) {
				resultListener.onAPIFailure();
			} else {
				resultListener.onAPISuccess(result);
			}
		}

		@Override
		protected void onPreExecute() {
			// nothing to implement
		}

		@Override
		protected void onProgressUpdate(final Void... values) {
			// Not used
		}

	}

	/**
	 * <p>
	 * Encapsulates an async download
	 * 
	 * 
	 */
	public static final class DownloadAdsAsyncTask extends AsyncTask<String, Void, HttpReturnInfo> {
		/**
		 * Set only when getRequest throws; onPostExecute checks it first because the result is
		 * null in that case.
		 */
		private Exception exception;

		private AFAdSDKPrivateDownloadEvents resultListener;

		public DownloadAdsAsyncTask(final AFAdSDKPrivateDownloadEvents listener) {
			this.resultListener = listener;
		}

		@Override
		protected HttpReturnInfo doInBackground(final String... urlString) {
			// Only the first argument is used; further URLs are ignored.
			String extractionURL = urlString[0];
			HttpReturnInfo httpRI = null;
			try {
				httpRI = AFNetwork.getRequest(extractionURL);
			} catch (Exception e) {
				exception = e;
			}

			return httpRI;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			resultListener.onDownloadCancelled();
		}

		@Override
		protected void onPostExecute(final HttpReturnInfo httpRI) {
			// When no exception was stored, getRequest returned normally, so httpRI is non-null
			// here.
			if (exception != null) {
				resultListener.onDownloadException(exception);
			} else {
				String extraction = httpRI.getResponse();
				int httpErrorCode = httpRI.getHttpErrorCode();

				((AFAdSDKDownloadEvents) resultListener).onDownloadTaskEnd(httpErrorCode);

				// The listener is cast to AFAdSDKDownloadEvents just above, so it must implement
				// that interface too; only exactly 200 counts as success, so a 204 goes to
				// onDownloadFailure(204).
				if (httpErrorCode == HttpURLConnection.HTTP_OK) {
					resultListener.onDownloadSuccess(extraction);
				} else {
					resultListener.onDownloadFailure(httpErrorCode);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// Not necessary
		}

		@Override
		protected void onProgressUpdate(final Void... values) {
			// Not used
		}

	}

	/**
	 * <p>
	 * Encapsulates an async image download
	 * 
	 * 
	 */
	public static final class DownloadImageAsyncTask extends AsyncTask<String, Void, Bitmap> {
		private Exception exception;

		private AFAdSDKPrivateImageDownloadEvents resultListener;

		/**
		 * Passed back in every callback so the listener can tell concurrent image downloads apart.
		 */
		private String downloadId;

		public DownloadImageAsyncTask(final AFAdSDKPrivateImageDownloadEvents listener, 
				final String downloadId) {
			this.resultListener = listener;
			this.downloadId = downloadId;
		}

		@Override
		protected Bitmap doInBackground(final String... urlString) {
			String url = urlString[0];
			Bitmap bm = null;
			try {
				bm = AFNetwork.getRemoteImage(url);
			} catch (Exception e) {
				exception = e;
			}

			return bm;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			resultListener.onDownloadCancelled(downloadId);
		}

		@Override
		protected void onPostExecute(final Bitmap bm) {
			// A null bitmap without an exception, which is what getRemoteImage returns on its own
			// errors, is reported as onDownloadFailure.
			if (exception != null) {
				resultListener.onDownloadException(downloadId, exception);
			} else if (bm != null) {
				resultListener.onDownloadSuccess(downloadId, bm);
			} else {
				resultListener.onDownloadFailure(downloadId);
			}
		}

		@Override
		protected void onPreExecute() {
			// Not necessary
		}

		@Override
		protected void onProgressUpdate(final Void... values) {
			// Not used
		}

	}

	/**
	 * <p>
	 * Response and error code from an HTTP request
	 * 
	 */
	public static class HttpReturnInfo {
		/**
		 * Body text, null when the response had no entity.
		 */
		String response;

		/**
		 * Raw HTTP status code of any class, not only errors; 200 on success.
		 */
		int httpErrorCode;

		public HttpReturnInfo(final String response, final int httpErrorCode) {
			// The setters return this, so they chain.
			setResponse(response).setHttpErrorCode(httpErrorCode);
		}

		public int getHttpErrorCode() {
			return httpErrorCode;
		}

		public String getResponse() {
			return response;
		}

		public HttpReturnInfo setHttpErrorCode(final int httpErrorCode) {
			this.httpErrorCode = httpErrorCode;
			return this;
		}

		public HttpReturnInfo setResponse(final String response) {
			this.response = response;
			return this;
		}
	}

	/**
	 * <p>
	 * Encapsulates an async initialization of the library.
	 * 
	 * 
	 */
	public static final class LibInitAsyncTask extends AsyncTask<String, Void, HttpReturnInfo> {
		private Exception exception;

		private AFAdSDKPrivateDownloadEvents resultListener;

		private Context context;

		/**
		 * Constructor
		 *
		 * @param listener The listener to notify
		 * @param context  The global context
		 */
		public LibInitAsyncTask(final AFAdSDKPrivateDownloadEvents listener, final Context context) {
			this.resultListener = listener;
			this.context = context;
		}

		@Override
		protected HttpReturnInfo doInBackground(final String... params) {
			// No work is done in the background; null goes straight to onPostExecute.
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancellation reports failure with a null argument.
			resultListener.onLibInitTaskFailure(null);
		}

		@Override
		protected void onPostExecute(final HttpReturnInfo httpRI) {
			// Success is reported whenever the task finishes uncancelled; the result is not
			// inspected.
			resultListener.onLibInitTaskSuccess();
		}

		@Override
		protected void onPreExecute() {
			// Not necessary
		}

		@Override
		protected void onProgressUpdate(final Void... values) {
			// Not used
		}

	}
}
