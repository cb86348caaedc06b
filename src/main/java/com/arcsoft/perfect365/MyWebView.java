/*
 * Shows a web page full-screen, with the action bar hidden. onCreate clears cookies and reads the
 * "url" and "isFollow" extras. It then sets up the WebView with JavaScript and zoom on, but with
 * no cache, DOM storage, saved passwords or form data, and loads the page. Pressing back and
 * destroying the activity both release the shared webView field by clearing its cache and history
 * and detaching its clients.
 */
package com.arcsoft.perfect365;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import com.arcsoft.perfect365yi.R;
import com.arcsoft.tool.WindowHelper;

/**
 * 此类用来显示网页，为BaseActivity的子类
 * @see BaseActivity
 *
 */
public class MyWebView extends BaseActivity{
	WebView webView;
	String url;
	boolean follow = false;
	ProgressBar progressBar;

	@Override
	protected final void setupActionBar() {
		// actionBar is checked for null before it is hidden; the window setup runs either way.
		if (null != actionBar) {
			actionBar.hide();
		}
		WindowHelper.setupWindow(this, getWindow());
	}
	
	@Override
	/*
	 * 捕捉Back键，释放WebView并关闭窗口
	 */
	public void onBackPressed() {
		if (null != webView) {
			webView.clearCache(true);
			webView.clearHistory();  
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			// Setting the field to null makes the same check in onDestroy skip a second release
			// after back has been pressed.
			webView = null;
		}
		// The caller receives result code 1000 each time the page is left with back.
		setResult(1000);
		super.onBackPressed();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored cookies are wiped before the layout is inflated, so the page starts without the
		// cookies of earlier visits.
		CookieSyncManager.createInstance(this);  
		CookieManager.getInstance().removeAllCookie();  
		setContentView(R.layout.mywebview);
		
		/* 将CookieSyncManager实例化 */
		CookieSyncManager.createInstance(this);
		/* 开始同步cookie */
		CookieSyncManager.getInstance().startSync();
		/* 清除会话cookie */
		CookieManager.getInstance().removeSessionCookie();
		
		Intent intent = getIntent();
		if (null != intent) {
			url = intent.getStringExtra("url");
			// The flag defaults to false when the extra is absent.
			follow = intent.getBooleanExtra("isFollow", false);
		}
		
		progressBar = (ProgressBar) findViewById(R.id.webview_prgressbar);
		progressBar.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webview01);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// 不缓存、不保存密码和表单数据
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setDomStorageEnabled(false);
		webView.getSettings().setSaveFormData(false);
		
		webView.loadUrl(url);
		webView.setWebViewClient(new MyWebViewClient(this));
		webView.setWebChromeClient(new MyWebChromeClient(this));
	}

	@Override
	protected void onDestroy() {
		if (null != webView) {
			webView.clearCache(true);
			webView.clearHistory();  
			webView.setWebChromeClient(null);
			webView.setWebViewClient(null);
			webView = null;
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		// Hides the loading indicator once the activity leaves the foreground, so it is not still
		// showing when the activity comes back.
		if (null != progressBar && progressBar.isShown()) {
			progressBar.setVisibility(View.GONE);
		}
		super.onPause();
	}
}
