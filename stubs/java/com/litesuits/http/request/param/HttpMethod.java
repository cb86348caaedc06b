// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http.request.param;

public enum HttpMethod {
	Get, Head, Post, Put, Delete;

	public String method() {
		return name().toUpperCase();
	}
}
