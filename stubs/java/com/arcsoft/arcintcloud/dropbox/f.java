// Stand-in for the Dropbox client library that the maker bundled, which no registry serves: metadata of one file or folder.
package com.arcsoft.arcintcloud.dropbox;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class f {
	/** size in bytes */
	public long bytes;
	/** last change, in the form RESTUtility.a(String) reads */
	public String f;
	/** a folder */
	public boolean d;
	/** full path, e.g. "/Photos/a.jpg" */
	public String g;
	/** the server can make thumbnails of it */
	public boolean l;
	/** a folder's children, when listed */
	public List<f> n;

	public f(JSONObject json) {
		bytes = json.optLong("bytes");
		f = json.optString("modified", null);
		d = json.optBoolean("is_dir");
		g = json.optString("path", null);
		l = json.optBoolean("thumb_exists");
		JSONArray contents = json.optJSONArray("contents");
		if (contents != null) {
			n = new ArrayList<f>();
			for (int i = 0; i < contents.length(); i++) {
				n.add(new f(contents.optJSONObject(i)));
			}
		}
	}

	/** size in bytes */
	public final long a() {
		return bytes;
	}

	/** the last part of the path */
	public final String b() {
		return g == null ? null : g.substring(g.lastIndexOf('/') + 1);
	}
}
