/*
 * Caps open connections per route at 10, half the pool-wide total of 20 set in HttpClientHolder.
 */
package com.arcsoft.arcintcloud;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

final class MaxConnPerRoute implements ConnPerRoute {
	@Override
	public final int getMaxForRoute(HttpRoute route) {
		return 10;
	}
}
