/*
 * Shows a web feedback form. onCreate builds the page address from the language code and, when one
 * is stored, the user id; refreshPage then loads it or shows a no-network panel. The page calls
 * back through a JavaScript object registered as "android", whose callBackMethod logs the result
 * and closes the screen on success. The action bar's done item runs the page's fillContent(1)
 * script. The chrome and view clients drive the progress bar, and a load error swaps in a
 * server-error panel.
 */
package com.arcsoft.perfect365;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.LanguageCodes;
import com.arcsoft.tool.UserManager;

public class SendFeedbackActivity extends BaseActivity implements
		View.OnClickListener {
	String pageUrl;
	WebView webView;
	ProgressBar loadProgressBar;
	LinearLayout feedLayout;
	LinearLayout noNetworkLayout;
	LinearLayout refreshLayout;
	ImageView errorImage;
	TextView errorText;

	/**
	 * Rechecks the network on every call, since it runs both at startup and from the refresh tap.
	 * clearView drops the old page before pageUrl is reloaded.
	 */
	private void refreshPage() {
		updateNetworkState();
		if (MakeupApp.isNetworkAvailable) {
			noNetworkLayout.setVisibility(View.GONE);
			feedLayout.setVisibility(View.VISIBLE);
			webView.clearView();
			webView.loadUrl(pageUrl);
		} else {
			noNetworkLayout.setVisibility(View.VISIBLE);
			feedLayout.setVisibility(View.GONE);
			errorImage.setBackgroundResource(R.drawable.wifi_no);
			errorText.setText(getString(R.string.dialog_perfect365_no_net_sns_msg));
		}
	}

	@Override
	protected final void setupActionBar() {
		super.setupActionBar();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.freshenLayout:
			refreshPage();
			break;

		default:
			break;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_feedback_layout);

		loadProgressBar = (ProgressBar) findViewById(R.id.loadWebProgressBar);
		feedLayout = (LinearLayout) findViewById(R.id.feedLayout);
		noNetworkLayout = (LinearLayout) findViewById(R.id.noNetworkLayout);
		refreshLayout = (LinearLayout) findViewById(R.id.freshenLayout);
		refreshLayout.setOnClickListener(this);
		errorImage = (ImageView) findViewById(R.id.loadwebErrorImage);
		errorText = (TextView) findViewById(R.id.loadwebErrorTextView);

		webView = (WebView) findViewById(R.id.webViewFeedBack);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings setting = webView.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setJavaScriptCanOpenWindowsAutomatically(true);

		webView.setWebChromeClient(new WebChromeClient() {

			// Shows JavaScript alerts from the page as toasts
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Toast.makeText(SendFeedbackActivity.this, message, Toast.LENGTH_SHORT)
						.show();
				// confirm() releases the page's blocked alert call, and returning true means the
				// WebView shows no dialog of its own.
				result.confirm();
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (loadProgressBar != null) {
					loadProgressBar.setProgress(newProgress);
				}

				super.onProgressChanged(view, newProgress);
			}

		});

		webView.addJavascriptInterface(new Object() {
			/**
			 * Called by the feedback page with the submit result; "1" means success.
			 *
			 * @param response
			 */
			@JavascriptInterface
			public void callBackMethod(String response) {
				// Null and any other value count as failure: the failure is logged and the screen
				// stays open.
				if (response != null && response.equalsIgnoreCase("1")) {
					UserManager.logEvent(getString(R.string.event_name_send_feedback),
							getString(R.string.send_feedback_key),
							getString(R.string.send_feedback_success));
					showToast(getString(R.string.send_feedback_successed));
					finish();
				} else
					UserManager.logEvent(getString(R.string.event_name_send_feedback),
							getString(R.string.send_feedback_key),
							getString(R.string.send_feedback_Failed));
			}
		}, "android");

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Clearing active here lets the done item respond again once a load has completed.
				active = false;
				if (loadProgressBar != null) {
					loadProgressBar.setProgress(100);
					loadProgressBar.setVisibility(View.GONE);
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (loadProgressBar != null) {
					loadProgressBar.setProgress(0);
					loadProgressBar.setVisibility(View.VISIBLE);
				}
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// On a load error the form is hidden and the same error panel is reused with the
				// server-error image and text, so tapping it runs refreshPage again.
				active = false;
				if (loadProgressBar != null)
					loadProgressBar.setVisibility(View.GONE);
				if (noNetworkLayout != null)
					noNetworkLayout.setVisibility(View.VISIBLE);
				if (feedLayout != null)
					feedLayout.setVisibility(View.GONE);
				if (errorImage != null)
					errorImage.setBackgroundResource(R.drawable.server_error);
				if (errorText != null)
					errorText.setText(getString(R.string.no_server_response));

				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consuming every long press stops the WebView's default long-press handling, such
				// as text selection.
				return true;
			}
		});

		String lcid = LanguageCodes.getLanguageCode();

		String userId = "";
		// Without a stored user id, the userid parameter is sent empty.
		if (UserManager.hasUserId(this)) {
			int user_id = UserManager.getUserInt(this, "id");
			userId = String.valueOf(user_id);
		}
		// ServerConfig.allowDownload selects which of two feedback addresses is used; both take
		// the same lang and userid parameters.
		if( ServerConfig.allowDownload == true){
			pageUrl = "http://feedback-test.example/feedback/fb.aspx?"
					+ "lang=" + lcid
					+ "&userid=" + userId;
		} else {
			pageUrl = "http://account.example/feedback/fb.aspx?"
					+ "lang=" + lcid
					+ "&userid=" + userId;
		}
		refreshPage();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(getString(R.string.feedback_done));
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_IF_ROOM);
		setTitleText(getResources().getString(R.string.feedback), getString(R.string.feedback_done));

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (active) {
			return super.onOptionsItemSelected(item);
		}

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}

		// The done item has no id of its own from menu.add, so it is matched by title; home and
		// other items fall through to the superclass.
		if (item.getItemId() == android.R.id.home
				|| !item.getTitle().toString()
						.equals(getString(R.string.feedback_done))) {
			return super.onOptionsItemSelected(item);
		}
		if (active) {
			return super.onOptionsItemSelected(item);
		}
		active = true;
		updateNetworkState();
		if (MakeupApp.isNetworkAvailable)
		{
			// Runs the page's fillContent function with 1; without a network, the no-network panel
			// is shown instead. active is cleared straight after, because loadUrl returns without
			// waiting for the script.
			webView.loadUrl("javascript:fillContent(1)");
		}
		else
		{
			refreshPage();
		}
		active = false;

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Clears the WebView's cache, including disk files, and its history before the view
		// references are dropped.
		if (webView != null) {
			webView.clearCache(true);
			webView.clearHistory();
		}
		if (loadProgressBar != null) {
			loadProgressBar = null;
		}
		if (feedLayout != null) {
			feedLayout = null;
		}
		if (noNetworkLayout != null) {
			noNetworkLayout = null;
		}
		if (refreshLayout != null) {
			refreshLayout = null;
		}
		if (errorImage != null) {
			errorImage = null;
		}
		if (errorText != null) {
			errorText = null;
		}
		super.onDestroy();
	}

}
