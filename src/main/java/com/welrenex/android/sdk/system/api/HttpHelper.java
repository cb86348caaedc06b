/*
 * Provides blocking HTTP GET and PUT calls that wrap their results in ApiResponse, plus static
 * display helpers used to describe the device. get obtains a client from HttpClientFactory with
 * the given timeouts, asks for JSON, copies the status and every header, and parses the body into
 * a JSONObject that falls back to an empty object. put uses the factory's default client and keeps
 * the body as a plain string. The context given to the constructor is passed straight to the
 * factory.
 */
package com.welrenex.android.sdk.system.api;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;
import java.util.UUID;

import lombok.SneakyThrows;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import com.welrenex.android.sdk.system.http.HttpClientFactory;
import com.welrenex.android.sdk.system.http.ApiResponse;

/**
 * Static helpers for screen metrics and unit conversion, plus blocking GET and PUT calls that wrap
 * their results in ApiResponse.
 */
public class HttpHelper
{
	/**
	 * Left null by the no-arg constructor, and passed as-is to HttpClientFactory by get and put.
	 */
	private Context context;

	public HttpHelper()
	{
	}

    public HttpHelper(Context context) {
        this.context = context;
    }

    /**
     * Gives the diagonal in inches: each pixel count is divided by the physical dpi on its own
     * axis, then combined by Pythagoras. For example, 1080 x 1920 px at 480 dpi gives 2.25 and 4.0
     * inches, so the diagonal is about 4.59.
     */
    public static final double getScreenDiagonal(Context context) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final int dpi = metrics.densityDpi;
        final float xDpi = metrics.xdpi;
        final float yDpi = metrics.ydpi;
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;
        final double h = (double) height / yDpi;
        final double w = (double) width / xDpi;
        final double d = Math.sqrt(Math.pow(h, 2) + Math.pow(w, 2));

        new StringBuilder("W: ").append(width).append(", H: ").append(height).append(" @ ").append(
                dpi).append(" DPI (").append(xDpi).append(" x, ").append(yDpi).append("y");
        new StringBuilder("Height = ").append(h);
        new StringBuilder("Width = ").append(w);
        new StringBuilder("Diagonal = ").append(d);

        return d;
    }

    /**
     * Adds 0.5 before truncating, so the result rounds half up; 3 dp at density 1.5 is 4.5 px and
     * returns 5.
     */
    public static int dpToPx(float dp, Context context)
	{
	    Resources r = context.getResources();
	    float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
	    return (int) (px + 0.5f);
	}

	private static String readStream(InputStream in) {
		// The \A delimiter matches only at the start of input, so the single token is the whole
		// stream; an empty stream returns "".
		java.util.Scanner s = new java.util.Scanner(in).useDelimiter("\\A");
		return s.hasNext() ? s.next() : "";
	}

	/**
	 * Returns the size in dp as (width, height). From API 13 on it comes from Configuration;
	 * before that, pixels are divided by density and truncated, so 720 x 1280 at density 2.0 gives
	 * (360, 640).
	 */
	public static Point getScreenSize(Context context) {
		Point screenSize = null;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
		    Configuration config = context.getResources().getConfiguration();
		    // Despite its name, this holds screenHeightDp and becomes the Point's y value.
		    int smallestScreenWidthDp = config.screenHeightDp;
			int widthDp = config.screenWidthDp;

			screenSize = new Point(widthDp, smallestScreenWidthDp);
		} else {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();
			display.getMetrics(metrics);
			float density = context.getResources().getDisplayMetrics().density;
			float dpHeight = metrics.heightPixels / density;
			float dpWidth = metrics.widthPixels / density;

			screenSize = new Point((int)dpWidth, (int)dpHeight);
		}
		return screenSize;
	}

	public ApiResponse get(String url) {
		// Passes 5000 as the connection timeout and 3000 as the socket timeout.
		return get(url, 5000, 3000);
	}
	
	@SneakyThrows
	public ApiResponse get(String url, int connectionTimeout, int socketTimeout) {
		String logPrefix = UUID.randomUUID().toString();
		ApiResponse httpResponse = new ApiResponse();
		
		DefaultHttpClient httpClient = null;
		HttpResponse response = null;
		
		new StringBuilder().append(logPrefix).append(" GET: ").append(url);
		new StringBuilder().append(logPrefix).append(" OPTS: ").append(connectionTimeout).append(", ").append(socketTimeout);
		// The cast assumes the factory returns a DefaultHttpClient; any other client type fails
		// here with ClassCastException.
		httpClient = (DefaultHttpClient) HttpClientFactory.getClient(connectionTimeout, socketTimeout, context);
		
		CookieStore cookieStore = httpClient.getCookieStore();
		if ((cookieStore != null) && (cookieStore.getCookies() != null)) {
			for (Cookie cookie : cookieStore.getCookies())
				new StringBuilder().append(logPrefix).append(" Cookie (existing): ").append(cookie);
		}
		
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("accept", "application/json");
		
		String userAgent = System.getProperty("http.agent");
		new StringBuilder().append(logPrefix).append(" User-Agent: ").append(userAgent);

		response = httpClient.execute(httpGet);
        int status  = response.getStatusLine().getStatusCode();
        new StringBuilder().append(logPrefix).append(" RESPONSE CODE: ").append(status);
        // No status is treated as an error here; a non-200 response is returned normally and the
        // caller decides what to do.
        httpResponse.setStatusCode(response.getStatusLine().getStatusCode());
        
        HeaderIterator hi = response.headerIterator();
        while (hi.hasNext()) {
        	Header header = hi.nextHeader();
        	new StringBuilder().append(logPrefix).append(" Header: ").append(header.toString());
        	// Every response header is copied into the result in the order the iterator returns
        	// it.
        	httpResponse.addHeader(header);
        }

		CookieStore cookieStoreAfter = httpClient.getCookieStore();
		if ((cookieStoreAfter != null) && (cookieStoreAfter.getCookies() != null)) {
			for (Cookie cookie : cookieStoreAfter.getCookies())
				new StringBuilder().append(logPrefix).append(" Cookie (after request): ").append(cookie);
		}

        HttpEntity entity = response.getEntity();
        // With no entity, setJson is never called on the result.
        if (entity != null) {
            InputStream in = entity.getContent();
            String responseStr = readStream(in);
            new StringBuilder().append(logPrefix).append(" RESPONSE BODY: ").append(responseStr);
            JSONObject json = new JSONObject();
            // An empty or unparsable body yields an empty JSONObject rather than null, so a later
            // getInt on it throws JSONException instead of a NullPointerException.
            if ((responseStr != null) && (responseStr.length() > 0)) {
            	try {
            		json = new JSONObject(responseStr);
            	} catch (JSONException jsonEx) {
            		// an unparsable body leaves the empty object
            	}
            }
            httpResponse.setJson(json);
            in.close();
        }
        
        return httpResponse;
	}

    @SneakyThrows
    public ApiResponse put(String url) {
		HttpClient httpClient;
		HttpResponse response;
        
        new StringBuilder("PUT: ").append(url);
        
        // Uses the factory's default client, so no timeouts are chosen here.
        httpClient = HttpClientFactory.getDefaultClient(context);
        HttpPut httpPut = new HttpPut(url);
        httpPut.addHeader("accept", "application/json");
        response = httpClient.execute(httpPut);
        int status = response.getStatusLine().getStatusCode();
        new StringBuilder("RESPONSE CODE: ").append(status);

        // Convert the response into a string
        String result = response.getEntity() != null ? readStream(response.getEntity().getContent()) : "";
        new StringBuilder("RESPONSE BODY: ").append(result);
        
        // The body is kept as raw text; unlike get, no JSON parsing is done.
        return new ApiResponse(status, result);
	}
}
