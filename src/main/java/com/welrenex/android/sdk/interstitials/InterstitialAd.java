/*
 * Full-screen activity that shows one interstitial ad page in a WebView. onCreate reads funnelId,
 * appSection and an optional nextIntent from the launching intent, builds a URL sized to the
 * screen, and lays out a black container holding a hidden WebView and a centred spinner; onResume
 * then loads currentUrl. InterstitialWebViewClient reveals the WebView when a page finishes,
 * copies each started URL into currentUrl, and sets linkOpened when a link is followed. Back,
 * decline and error paths all go through finish, which fires nextIntent so the host app moves on
 * to its next screen.
 */
package com.welrenex.android.sdk.interstitials;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.PendingIntent.CanceledException;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.welrenex.android.sdk.system.api.HttpHelper;
import com.welrenex.android.sdk.system.api.UrlBuilder;

import java.util.UUID;

public class InterstitialAd extends Activity {
	private FrameLayout container;
	private UrlBuilder adRequest;
	private PendingIntent nextIntent;
	WebView webView;
	String currentUrl;
	boolean linkOpened = false;

	private String funnelId;

    private String appSection;
	
	/**
	 * Rebuilds currentUrl from the screen size at the moment of the call, so after a rotation the
	 * URL carries the new width and height.
	 */
	private void loadAdUrl(String funnelId, String appSection) {
		Point size = HttpHelper.getScreenSize(getApplicationContext());
		int width = size.x;
		int height = size.y;
		currentUrl = UrlBuilder.getInterstitialAdUrl(funnelId, appSection, width, height);
	}
	
	@Override
	public void finish() {
		// nextIntent is null when the launching intent had no "nextIntent" extra; a cancelled
		// PendingIntent is only logged, and the activity closes either way.
		if(nextIntent != null){
			try {
				nextIntent.send();
			} catch (CanceledException e) {
			    e.printStackTrace();
			}
		}
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		// A back press counts as a successful showing ("User Control Exit") and is reported before
		// the activity closes.
		InterstitialUtil.sendAdStatus(getApplicationContext(), true, "User Control Exit");
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Only landscape or portrait reload the ad; any other orientation value keeps the current
		// page. The reload replaces whatever page the user had reached with a fresh, newly sized
		// ad URL.
		int currentOrientation = getResources().getConfiguration().orientation;
		if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE || currentOrientation == Configuration.ORIENTATION_PORTRAIT){
			loadAdUrl(funnelId, appSection);
			webView.loadUrl(currentUrl);
		}
	}

	/**
	 * Builds all state and views, but loads nothing; the first load happens in onResume, which
	 * runs after onCreate and any onRestoreInstanceState.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		// Remove the phone carrier shading on the top, as well as the title bar for this activity
	    setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);  
		
		adRequest = new UrlBuilder(getApplicationContext());
		funnelId = getIntent().getStringExtra("funnelId");
		// A missing funnelId gets a fresh random one, so launches without it still carry an id in
		// the ad URL.
		if(funnelId == null){
			funnelId = UUID.randomUUID().toString();
		}
		// appSection may be null and is passed to the URL builder unchanged.
		appSection = getIntent().getStringExtra("appSection");
		if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("nextIntent"))
			nextIntent = getIntent().getParcelableExtra("nextIntent");
		else
			nextIntent = null;
		loadAdUrl(funnelId, appSection);
		
		// -1 is ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED; an orientation the caller already set
		// is kept.
		if(getRequestedOrientation() == -1){
			// lock the orientation to portrait if the parent activity is unspecified (prevents orientation changes)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		container = new FrameLayout(this);
		ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		setContentView(container, containerParams);
		container.setBackgroundColor(Color.BLACK);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// The WebView starts invisible and is shown by the client's onPageFinished, so the spinner
		// covers the loading period.
		webView = new WebView(getApplicationContext());
		webView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		webView.setVisibility(View.INVISIBLE);
		ProgressBar progressBar = new ProgressBar(getApplicationContext());
		FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		progressBarParams.gravity = Gravity.CENTER;
		progressBar.setLayoutParams(progressBarParams);
		progressBar.setIndeterminate(true);
		// The page reaches DeclineInterface as window.Android.onDecline(), which works only
		// because JavaScript is enabled below.
		webView.addJavascriptInterface(new DeclineInterface(this), "Android");
		container.addView(webView);
		// Added after the WebView, so the spinner is drawn on top of it.
		container.addView(progressBar);
		webView.setWebViewClient(new InterstitialWebViewClient(this, progressBar));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new ConsoleLogChromeClient(this));
		
		
	}
		
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      // Runs before onResume, so after recreation the last started page is loaded instead of the
      // fresh ad URL built in onCreate.
      if(savedInstanceState.containsKey("currentUrl"))
    	  currentUrl = savedInstanceState.getString("currentUrl");
    }

	@Override
	protected void onResume() {
		super.onResume();
		// linkOpened is set when the page hands a link to another app; coming back from that app
		// closes the ad instead of reloading it.
		if(linkOpened)
			finish();
		else
			webView.loadUrl(currentUrl);
	}

	@Override
    protected void onSaveInstanceState(Bundle outState) {
		outState.putString("currentUrl", currentUrl);
        super.onSaveInstanceState(outState);
    }

	@Override
	protected void onDestroy() {
		if(webView != null){
			// The view is detached before destroy, and the field is nulled so a repeated onDestroy
			// skips this block.
			container.removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
}
