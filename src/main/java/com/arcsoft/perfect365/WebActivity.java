/*
 * Shows the page named by the URL intent extra in a WebView with JavaScript, zoom and
 * wide-viewport settings. Back first walks the WebView's history; when there is none left, and for
 * the home button, unusedFlag, filled from the isFromSplash extra, chooses between goToMain and a
 * plain close. The progress bar starts visible and is hidden when the activity pauses.
 */
package com.arcsoft.perfect365;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.arcsoft.perfect365yi.R;

@SuppressLint("SetJavaScriptEnabled") 
public class WebActivity extends BaseActivity {

	private WebView webView;
	ProgressBar progressBar;

	/**
	 * Marked final so subclasses keep the parent's action bar setup.
	 */
	@Override
	protected final void setupActionBar() {
		super.setupActionBar();
	}

	@Override
	public void onBackPressed() {
		if (null != webView && webView.canGoBack()) {
			webView.goBack();
		} else if (true == unusedFlag) {
			goToMain(this);
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		String urlStr = "";
		// the message send from external
		Intent t = this.getIntent();
		if (t.hasExtra("URL")) {
			urlStr = t.getStringExtra("URL");
		}
		if (t.hasExtra("isFromSplash")) {
			// Only set when the extra is present; otherwise unusedFlag keeps its current value.
			unusedFlag = t.getBooleanExtra("isFromSplash", false);
		}
		progressBar = (ProgressBar) findViewById(R.id.loadWebProgressBar);
		progressBar.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebPageClient(this));
		webView.setWebChromeClient(new WebChromeListener(this));
		// getStringExtra can give null even when the key exists, so that case skips loading.
		if (null != urlStr && null != webView) {
			webView.loadUrl(urlStr);
		}
		setActionBarTitle("");
	}

	@Override
	protected void onDestroy() {
		if(null != progressBar) {
			progressBar = null;
		}

		super.onDestroy();
	}
	@Override
	protected void onPause() {
		// isShown is true only when the bar and all its ancestors are visible, so the bar is
		// hidden only if it is actually on screen.
		if(null != progressBar && progressBar.isShown()) {
			progressBar.setVisibility(View.GONE);
		}

		super.onPause();
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home: 
			if (true == unusedFlag) {
				goToMain(this);
			} else {
				finish();
			}
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}
}
