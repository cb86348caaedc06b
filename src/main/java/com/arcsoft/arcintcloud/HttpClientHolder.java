/*
 * Lazily builds one process-wide HttpClient and returns the same instance on later calls; a
 * class-level lock makes concurrent first calls create it once. The client pools connections
 * through IdleConnManager, with at most 20 in total and MaxConnPerRoute's cap per route. It speaks
 * HTTP on port 80 and HTTPS on 443 and times out after 30 seconds. Requests and responses pass
 * through the client interceptors.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientHolder
{
	private static HttpClient httpInstance = null;
	
	public static HttpClient getClient()
	{
		synchronized (HttpClientHolder.class)
		{
			if (null == httpInstance) {
				final int maxTotalConnection = 20;//total concurrent connections
				final int timeoutMillis = 30000;//30 sec timeout
				final int bufferSize = 8192;

				// Pool limits go into params for the connection manager; the separate connParams
				// configure sockets and protocol on the client.
				ConnPerRoute connPerRoute = new MaxConnPerRoute();
				HttpParams params = new BasicHttpParams();
				ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
				ConnManagerParams.setMaxTotalConnections(params,
						maxTotalConnection);

				SchemeRegistry reg = new SchemeRegistry();
				reg.register(new Scheme("http", PlainSocketFactory
						.getSocketFactory(), 80));
				reg.register(new Scheme("https", SSLSocketFactory
						.getSocketFactory(), 443));

				// IdleConnManager starts the idle-connection monitor on connection requests, so
				// stale pool entries get closed in the background.
				ClientConnectionManager manager = new IdleConnManager(params,
						reg);

				HttpParams connParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(connParams,
						timeoutMillis);
				// The socket timeout bounds each wait for data, not the whole transfer, while the
				// connection timeout covers establishing the connection.
				HttpConnectionParams.setSoTimeout(connParams, timeoutMillis);
				HttpConnectionParams.setSocketBufferSize(connParams, bufferSize);
				HttpProtocolParams.setUserAgent(connParams,
						"ExampleJavaSDKUserAgent");

				// Declared as DefaultHttpClient because the interceptor-adding methods are not on
				// the HttpClient interface.
				DefaultHttpClient ret = new CustomHttpClient(manager,
						connParams);
				ret.addRequestInterceptor(new ClientRequestInterceptor());
				ret.addResponseInterceptor(new ClientResponseInterceptor());

				httpInstance = ret;
			}
			return httpInstance;
		}
	}
}
