/*
 * A WebView whose constructors each install a WebViewClient that copies every new zoom scale into
 * currentScale.
 */
package com.norvinex.appbooster.jar;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Customized {@link WebView} class
 * 
 */
public class af_CustomWebView extends WebView {

	public af_CustomWebView(Context context) {
		super(context);
		
		setWebViewClient(new WebViewClient() {
			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);

				currentScale = newScale;
			}
		});
	}
	
	public af_CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setWebViewClient(new WebViewClient() {
			@Override
			public void onScaleChanged(WebView view, float oldScale, float newScale) {
				super.onScaleChanged(view, oldScale, newScale);

				currentScale = newScale;
			}
		});
	}
	
	/**
	 * Stays 0 until the first scale change is reported. It is no longer updated if another
	 * WebViewClient is set later.
	 */
	public float	currentScale;
	
}
