// Stand-in for the Dropbox client library that the maker bundled, which no registry serves: upload progress listener.
package com.arcsoft.arcintcloud.dropbox;

public abstract class h {
	/** Called as bytes go out: bytesDone of bytesTotal. */
	public abstract void a(long bytesDone, long bytesTotal);
}
