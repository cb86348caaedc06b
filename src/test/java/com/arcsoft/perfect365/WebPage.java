package com.arcsoft.perfect365;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.htmlunit.WebClient;
import org.htmlunit.WebConnection;
import org.htmlunit.WebRequest;
import org.htmlunit.WebResponse;
import org.htmlunit.WebResponseData;
import org.htmlunit.corejs.javascript.BaseFunction;
import org.htmlunit.corejs.javascript.Context;
import org.htmlunit.corejs.javascript.NativeObject;
import org.htmlunit.corejs.javascript.Scriptable;
import org.htmlunit.html.HtmlPage;
import org.htmlunit.javascript.host.Window;
import org.htmlunit.util.NameValuePair;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What a screen's WebView shows, as a device would run it (Robolectric's WebView runs no page):
 * the page that the WebView last loaded, opened in a headless browser that reaches the hosts
 * through the web API replacement as the app does, with the JavaScript interface that the screen
 * added under the given name. The browser's requests go by HttpURLConnection, as its own client's
 * classes meet Robolectric's older copies.
 */
final class WebPage implements WebConnection {
	final WebView view;
	final HtmlPage page;

	WebPage(WebView view, String... interfaces) throws Exception {
		this.view = view;
		WebClient browser = new WebClient();
		browser.setWebConnection(this);
		page = browser.getPage(shadowOf(view).getLastLoadedUrl());
		Window window = page.getEnclosingWindow().getScriptableObject();
		for (String name : interfaces)
			window.put(name, window, bridge(shadowOf(view).getJavascriptInterface(name)));
	}

	@Override
	public WebResponse getResponse(WebRequest request) throws IOException {
		long start = System.currentTimeMillis();
		HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
		connection.setRequestMethod(request.getHttpMethod().name());
		for (Map.Entry<String, String> header : request.getAdditionalHeaders().entrySet())
			connection.setRequestProperty(header.getKey(), header.getValue());
		if (request.getRequestBody() != null) {
			connection.setDoOutput(true);
			connection.getOutputStream().write(request.getRequestBody().getBytes(request.getCharset()));
		}
		int status = connection.getResponseCode();
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		byte[] body = in == null ? new byte[0] : in.readAllBytes();
		List<NameValuePair> headers = new ArrayList<NameValuePair>();
		for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
			for (String value : header.getKey() == null ? new ArrayList<String>() : header.getValue())
				headers.add(new NameValuePair(header.getKey(), value));
		return new WebResponse(new WebResponseData(body, status, connection.getResponseMessage(), headers), request,
				System.currentTimeMillis() - start);
	}

	@Override
	public void close() {
	}

	/** The page's text, as a person reads it. */
	String text() {
		return page.asNormalizedText();
	}

	/** Runs the "javascript:" URL that the screen loaded last, as the WebView would. */
	void runLoadedScript() {
		page.executeJavaScript(shadowOf(view).getLastLoadedUrl().substring("javascript:".length()));
	}

	/** The object's @JavascriptInterface methods, which take text, as the page sees them. */
	static NativeObject bridge(final Object target) {
		NativeObject bridge = new NativeObject();
		for (final Method method : target.getClass().getMethods()) {
			if (!method.isAnnotationPresent(JavascriptInterface.class))
				continue;
			method.setAccessible(true);
			bridge.put(method.getName(), bridge, new BaseFunction() {
				@Override
				public Object call(Context context, Scriptable scope, Scriptable self, Object[] args) {
					Object[] values = new Object[args.length];
					for (int i = 0; i < args.length; i++)
						values[i] = Context.toString(args[i]);
					try {
						return method.invoke(target, values);
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				}
			});
		}
		return bridge;
	}
}
