/*
 * Abstract source of a readable stream that also reports a length.
 */
package com.arcsoft.arcintcloud;

import java.io.InputStream;

public abstract class StreamResult {

	public abstract InputStream openStream();

	public abstract long getLength();

}
