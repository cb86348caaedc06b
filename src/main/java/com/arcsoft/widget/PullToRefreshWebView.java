/*
 * Wraps a WebView as the refreshable view, with a ProgressChromeClient bound to this widget, and
 * reports whether the page is scrolled to its top or bottom.
 */
package com.arcsoft.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * Pull-to-refresh around a WebView; the refresh ends when a page finishes loading.
 */
public class PullToRefreshWebView extends PullToRefreshBase {

	public PullToRefreshWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final View createRefreshableView(Context context, AttributeSet attrs) {
		WebView webView = new WebView(context, attrs);
		// NO_ID keeps the inner WebView from taking the id given in the layout attributes.
		webView.setId(View.NO_ID);
		webView.setWebChromeClient(new ProgressChromeClient(this));
		return webView;
	}

	@Override
	protected final boolean isAtTop() {
		return refreshableView.getScrollY() == 0;
	}

	@Override
	protected final boolean isAtBottom() {
		WebView webView = (WebView) refreshableView;
		// Content height is scaled to screen pixels first. For example, 1000 × 1.5 gives 1500,
		// which in a 600-pixel view means the bottom from scrollY 900.
		return webView.getScrollY() >= Math.floor(webView.getContentHeight() * webView.getScale()) - webView.getHeight();
	}
}
