// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;

public abstract class AbstractPart {
	protected final String name;

	protected AbstractPart(String name) {
		this.name = name;
	}

	/** Writes the part's headers and content. */
	public abstract void writeTo(OutputStream out) throws IOException;
}
