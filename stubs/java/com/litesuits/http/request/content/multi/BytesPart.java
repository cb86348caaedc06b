// Stand-in for the lite-http library (com.litesuits.http), which no registry serves: the members
// the app calls, over HttpURLConnection.
package com.litesuits.http.request.content.multi;

import java.io.IOException;
import java.io.OutputStream;

public class BytesPart extends AbstractPart {
	final byte[] bytes;

	public BytesPart(String name, byte[] bytes) {
		super(name);
		this.bytes = bytes;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
		out.write(bytes);
	}
}
