// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http.request.content;

import java.io.IOException;

public abstract class HttpBody {
	public abstract String getContentType();

	public abstract byte[] getBytes() throws IOException;
}
