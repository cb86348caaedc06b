package com.norvinex.adUnitJAR.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.norvinex.adUnitJAR.sdk.AFAdSDK;
import com.norvinex.adUnitJAR.sdk.AFAdSDK.AFAdSDKError;
import com.norvinex.adUnitJAR.sdk.AFAdSDKEventsDelegate;
import com.norvinex.adUnitJAR.sdkimpl.AFSDKFactory;
import com.norvinex.adUnitJAR.sdkimpl.DefaultAFAdSDK;
import com.norvinex.adUnitJAR.utils.AFAdSDKMsgs;
import com.norvinex.adUnitJAR.utils.AFNetwork;
import com.norvinex.adUnitJAR.utils.AFUtils;
import com.norvinex.appbooster.jar.af_Log;

import java.io.IOException;

/**
 * Shows a modal ad from the HTML passed in the "htmlStr" extra. Ad events go to the delegate
 * fetched in onCreate and then to every delegate in the SDK's list.
 */
public class AFAdWebViewActivity extends Activity {

	final private static String CLASS_TAG = "AFAdWebViewActivity";
	
	private static final int WEBVIEW_WIDTH_MARGIN_PERCENT = 1;
	private static final int WEBVIEW_HEIGHT_MARGIN_PERCENT = 1;
	
	private String adAppTitle;
	private String adAppPrice;
	private String adAppScreenShotURL;
	private String cachedHtml;

	private WebView mWebView;

	private AFAdSDKEventsDelegate adEventsDelegate;

	/**
	 * JavaScript interface calls arrive off the main thread, and this handler moves them onto the
	 * thread the activity was created on. Null, empty or unknown actions are ignored.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String tmpStr =  msg.getData().getString("action");
			if (tmpStr != null && tmpStr.length() != 0) {
				if (tmpStr.equals("adPreDisplay")) {
					onAdPreDisplay();
				} else if (tmpStr.equals("adDisplayed")) {
					onAdDisplayed();
				} else if (tmpStr.equals("adPreDismiss")) {
					onAdPreDismiss();
				} else if (tmpStr.equals("adDismissed")) {
					onAdDismissed();
				}
			}
		}
	};

	/*
	 * Custom methods
	 */
	/**
	 * Called when an error has occurred while displaying the ad.
	 * Sends the error code in parameter to the onModalAdFailedToDisplay
	 * method of the events delegates of the client application,
	 * then finishes the activity.
	 * @param errorCode The error code to send the caller application.
	 */
	final void onAdDisplayError(AFAdSDK.AFAdSDKError errorCode) {
		// Sends the error code to the observers of all the SDK Events Delegates from the caller application.
		adEventsDelegate.onModalAdFailedToDisplay(errorCode);
		// When the connection is up and no IOException occurred, onReceivedError passes a bad URL
		// error for the failing URL.
		for (AFAdSDKEventsDelegate delegate : ((DefaultAFAdSDK)AFSDKFactory.getAFAdSDK()).getEventsDelegateList()) {
			delegate.onModalAdFailedToDisplay(errorCode);
		}
		// Close the activity without calling the modal ad "dismissed" callback.
		finish();
	}

	private void onAdDismissedFromAndroid(String noParametersYet) {
		// clean-up and call the "dismissed" callback
		onAdDismissed();
	}
	
	/**
	 * This method will make call to the AdSDK's
	 * {@link AFAdSDKEventsDelegate#onModalAdPreDismiss()
	 * onModalAdPreDismiss} method on all the events delegates.
	 */
	final void onAdPreDismiss() {

		// Call the SDK's Events Delegate observers.
		adEventsDelegate.onModalAdPreDismiss();
		for (AFAdSDKEventsDelegate delegate : ((DefaultAFAdSDK)AFSDKFactory.getAFAdSDK()).getEventsDelegateList()) {
			delegate.onModalAdPreDismiss();
		}

	}

	/**
	 * Forwards the pre-dismiss event.
	 */
	private void onAdPreDismissFromAndroid() {
		onAdPreDismiss();
	}

	/**
	 * Call the AdSDK's {@link AFAdSDKEventsDelegate#onModalAdPreDisplay() onModalAdPreDisplay} method.
	 */
	final void onAdPreDisplay() {
		adEventsDelegate.onModalAdPreDisplay();
		for (AFAdSDKEventsDelegate delegate : ((DefaultAFAdSDK)AFSDKFactory.getAFAdSDK()).getEventsDelegateList()) {
			delegate.onModalAdPreDisplay();
		}
	}

	/**
	 * Call the AdSDK's {@link AFAdSDKEventsDelegate#onModalAdDisplayed() onModalAdDisplayed} method.
	 * 
	 */
	final void onAdDisplayed() {
		adEventsDelegate.onModalAdDisplayed();
		for (AFAdSDKEventsDelegate delegate : ((DefaultAFAdSDK)AFSDKFactory.getAFAdSDK()).getEventsDelegateList()) {
			delegate.onModalAdDisplayed();
		}
	}

	/**
	 * Logs that the user clicked to go to the store.
	 * @param appId the clicked store URL
	 */
	final void onAdDisplayUserClickedToGoToStore(String appId) {

		// This only logs; the caller starts the store activity itself.
		af_Log.i(CLASS_TAG, "onAdDisplayUserClickedToGoToStore:"+ appId);
	}

	/**
	 * This method will make call to the AdSDK's
	 * {@link AFAdSDKEventsDelegate#onModalAdDismissed()
	 * onModalAdDismissed} method on all the events delegates,
	 * then finishes the activity.
	 */
	final void onAdDismissed() {

		// Call the SDK's Events Delegate observers.
		adEventsDelegate.onModalAdDismissed();
		for (AFAdSDKEventsDelegate delegate : ((DefaultAFAdSDK)AFSDKFactory.getAFAdSDK()).getEventsDelegateList()) {
			delegate.onModalAdDismissed();
		}

		// At this point finish this activity.
		finish();

	}

	/**
	 * Releases the web view before finishing the activity.
	 */
	@Override
	public void finish() {
		// Both onAdDismissed and onAdDisplayError end here, so the web view is released on every
		// close path.
		af_Log.d(CLASS_TAG, "Activity finish() called");
		releaseWebViewResources();
		super.finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Called when the activity has started.
	 */
	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Called when the activity resumes.
	 */
	@Override
	protected void onResume() {
		// Runs on every resume, but the WebView is built, loaded and announced only the first time.
		if (mWebView == null) {
			setUp();
		}
		super.onResume();
	}

	/**
	 * Called when the activity will be stopped.
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Called when the activity is being destroyed.
	 */
	@Override
	protected void onDestroy() {
		af_Log.e(CLASS_TAG, "AFAdWebViewActivity activity is being destroyed");
		if (mWebView != null) {
			mWebView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Called when the activity is first created.
	 * @param savedInstanceState - If the activity is being re-initialized 
	 *                             after previously being shut down then 
	 *                             this Bundle contains the data it most 
	 *                             recently supplied in onSaveInstanceState(Bundle). 
	 *                             Otherwise it is null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Transparent background and no title bar;
		// window features must be requested before super.onCreate and setContentView
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		// The delegate is captured once and is notified before the SDK's delegate list.
		adEventsDelegate = AFSDKFactory.getAFAdSDK().getEventsDelegate();
		// This is null if the starting intent has no "htmlStr" extra.
		cachedHtml = this.getIntent().getStringExtra("htmlStr");

	}

	/**
	 * Creates the web view, attaches it to the activity layout,
	 * notifies the pre-display event and loads the cached HTML.
	 */
	private void setUp() {

		setUpWebView();
		createLayoutAttachWebView(this, mWebView);
		onAdPreDisplay();
		// The base URL is empty and there is no history URL, so relative links in the HTML have no
		// origin to resolve against.
		mWebView.loadDataWithBaseURL("", cachedHtml, "text/html", "UTF-8", null);
	}	


	/**
	 * Initialize the web view in the Activity
	 */
	private void setUpWebView() {

		mWebView = new WebView(this);

		configWebViewSettings(mWebView.getSettings());

		// transparent background
		mWebView.setBackgroundColor(0x00000000);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setScrollbarFadingEnabled(false);

		// The page calls into Android through this global name; renaming it breaks those calls.
		mWebView.addJavascriptInterface(new JavaScriptInterface(handler), "JS2AndroidCallHandler");

		mWebView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url)
			{
				// releaseWebViewResources loads about:blank while finishing. This check keeps that
				// load from firing a second "displayed" event.
				if ( !AFAdWebViewActivity.this.isFinishing() ) {
					onAdDisplayed();
				}
			}
			
			
			public void onReceivedError (WebView view, int errorCode, String description, final String failingUrl) {
				af_Log.e(CLASS_TAG, "onReceivedError");
				AFAdSDK.AFAdSDKError errorStr = AFAdSDK.AFAdSDKError.AFSDKErrorCodeAdDisplayBadURLError.replaceInDescription(failingUrl);
				// Check if an Internet connection is available,
				// alert the user that something's wrong
				if (AFNetwork.checkInternetConnection(view.getContext())) {
					// check if the url is reachable. The main thread may not use the network, so the
					// request runs in the background and its outcome is handled back on this thread.
					final AFAdSDK.AFAdSDKError badURLError = errorStr;
					new AsyncTask<Void, Void, Integer>() {
						@Override
						protected Integer doInBackground(Void... params) {
							try {
								return AFNetwork.getRequest(failingUrl).getHttpErrorCode();
							} catch (Exception e) {
								af_Log.d(CLASS_TAG, AFAdSDKMsgs.AFSDKMsgIOExceptionDuringInternetConnect.getDescription());
								return null;
							}
						}

						@Override
						protected void onPostExecute(Integer httpErrorCode) {
							// An ad closed meanwhile has nothing left to report.
							if (AFAdWebViewActivity.this.isFinishing()) {
								return;
							}
							AFAdSDK.AFAdSDKError errorStr = badURLError;
							if (httpErrorCode == null) {
								// set the error to be forwarded to the Events Delegate in the caller application. 
								errorStr = AFAdSDK.AFAdSDKError.AFSDKErrorCodeInternetNotReachable;
							} else if (httpErrorCode != 200) {
								// Any status other than 200 counts as unreachable.
								Toast toast = Toast.makeText(AFAdWebViewActivity.this, AFAdSDKMsgs.AFSDKMsgNoURLReachability.getTitle()+": "+failingUrl+": "+AFAdSDKMsgs.AFSDKMsgNoURLReachability.getDescription(), Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
								toast.show();
							}
							onAdDisplayError(errorStr);
						}
					}.execute();
					return;
				} else {
					Toast toast = Toast.makeText(AFAdWebViewActivity.this, AFAdSDKMsgs.AFSDKMsgNoInternetConnection.getTitle()+failingUrl+": "+AFAdSDKMsgs.AFSDKMsgNoInternetConnection.getDescription(), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
					// set the error to be forwarded to the Events Delegate in the caller application.
					errorStr = AFAdSDK.AFAdSDKError.AFSDKErrorCodeInternetNotReachable;
				}
				// This path reports here and the reachability check once it has its outcome, so the
				// activity always finishes after a load error.
				onAdDisplayError(errorStr);

			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning true means this method handled the URL and the WebView does not
				// navigate.
				boolean boolBehaviorModified = true;
				af_Log.d(CLASS_TAG, "URL clicked is: " + url);

				// Store links leave the web view and open in the store app.
				if (url.startsWith("market://")) {
					onAdDisplayUserClickedToGoToStore(url);
					view.getContext().startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} else if (url.startsWith("http://www.adunit.example")) {
					view.getContext().startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} else if (url.startsWith("about://blank")) {
					af_Log.d(CLASS_TAG, "Close via shouldOverrideUrlLoading");
					onAdPreDismiss();
					onAdDismissed();
				} else {
					af_Log.d(CLASS_TAG, "Something's wrong. Execution should not come here!!");
					// set the error to be forwarded to the Events Delegate in the caller application.
					AFAdSDK.AFAdSDKError errorStr = AFAdSDK.AFAdSDKError.AFSDKErrorCodeAdDisplayBadURLError.replaceInDescription(url);
					onAdDisplayError(errorStr);
					// Returning true keeps the closing WebView from loading the URL itself.
					boolBehaviorModified = true;
				}

				return (boolBehaviorModified);

			}

		});
	}

	/**
	 * Configure the mWebView's settings
	 */
	private void configWebViewSettings(WebSettings settings) {

		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		
	}

	/**
	 * Stops the web view and clears its content, history and cache.
	 */
	private void releaseWebViewResources() {
		if (mWebView != null) {
			// JavaScript is turned off before the content is torn down.
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.stopLoading();
			mWebView.clearHistory();
			mWebView.clearCache(true);
			mWebView.loadUrl("about:blank");
			mWebView.removeAllViews();
			mWebView.clearHistory();
		}
	}

	/**
	 * Create and attach the webview to the activity
	 */
	private void createLayoutAttachWebView(Context context, WebView wv) {

		int webviewWidthMarginPercent = WEBVIEW_WIDTH_MARGIN_PERCENT;
		int webviewHeightMarginPercent = WEBVIEW_HEIGHT_MARGIN_PERCENT;
		int screenWidth = AFUtils.getScreenDims(this, true);
		int screenHeight = AFUtils.getScreenDims(this, false);

		// leave a margin on each side of the webview
		int webviewParentWidth = screenWidth - ((screenWidth*2*webviewWidthMarginPercent)/100);
		int webviewParentHeight = screenHeight - ((screenHeight*2*webviewHeightMarginPercent)/100);
		// The weight of 1.0 is carried in LinearLayout params, which setContentView accepts as
		// plain layout params.
		LinearLayout.LayoutParams llP = new LinearLayout.LayoutParams(webviewParentWidth, webviewParentHeight, 1.0f);
		setContentView(wv, llP);
	}

	/**
	 * 
	 * Exposed to the web view's JavaScript as "JS2AndroidCallHandler"
	 * to forward ad events to the activity's handler.
	 */
	public final class JavaScriptInterface {

		private Handler mHandler;

		/**
		 * Constructor
		 * @param handler handler to commute information received from the webview's javascript.
		 */
		JavaScriptInterface(Handler handler) {
			mHandler = handler;
		}
		
		/**
		 * Helper method to send an action code to the handler method. 
		 * @param msg the message being constructed
		 * @param action the action to be associated with the msg
		 */
		@JavascriptInterface
		private void sendMsgToHandler(Message msg, String action) {
			Bundle bundle = new Bundle();
			bundle.putString("action", action);
			msg.setData(bundle);
			// obtainMessage ties each message to mHandler, so handleMessage runs on the handler's
			// thread.
			mHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public final void adPreDisplay() {
			sendMsgToHandler(mHandler.obtainMessage(), "adPreDisplay");
		}

		@JavascriptInterface
		public final void adDisplayed() {
			sendMsgToHandler(mHandler.obtainMessage(), "adDisplayed");
		}

		@JavascriptInterface
		public final void adPreDismiss() {
			sendMsgToHandler(mHandler.obtainMessage(), "adPreDismiss");
		}

		@JavascriptInterface
		public final void adDismissed() {
			sendMsgToHandler(mHandler.obtainMessage(), "adDismissed");
		}

		/**
		 * Called by the javascript; does nothing.
		 */
		@JavascriptInterface
		public final void getContentWidth(String str) {
		}
	}

}
