// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;

public class StringPart extends AbstractPart {
	final String value;

	public StringPart(String name, String value) {
		super(name);
		this.value = value;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value).getBytes("UTF-8"));
	}
}
