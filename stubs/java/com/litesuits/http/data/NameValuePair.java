// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http.data;

public class NameValuePair {
	public final String name;
	public final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
