package com.welrenex.android.sdk.system.http;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.HttpHost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Makes the HTTP clients of the SDK. They go through the proxy that the system's http.proxyHost
 * and http.proxyPort name, when there is one, as the device's own clients do.
 */
public final class HttpClientFactory {

    private HttpClientFactory() {
    }

    public static HttpClient getClient(int connectionTimeout, int socketTimeout, Context context) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
        HttpConnectionParams.setSoTimeout(params, socketTimeout);
        String proxyHost = System.getProperty("http.proxyHost");
        if (proxyHost != null && proxyHost.length() > 0) {
            int port = Integer.parseInt(System.getProperty("http.proxyPort", "80"));
            params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyHost, port));
        }
        return new DefaultHttpClient(params);
    }

    public static HttpClient getDefaultClient(Context context) {
        return getClient(20000, 20000, context);
    }
}
