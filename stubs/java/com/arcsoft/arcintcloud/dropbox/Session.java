// Stand-in for the Dropbox client library that the maker bundled, which no registry serves: the session's access type.
package com.arcsoft.arcintcloud.dropbox;

public interface Session {
	/** The root a path is read under: the whole Dropbox or the app's own folder. */
	enum AccessType {
		DROPBOX("dropbox"), APP_FOLDER("sandbox");

		private final String root;

		AccessType(String root) {
			this.root = root;
		}

		@Override
		public String toString() {
			return root;
		}
	}
}
