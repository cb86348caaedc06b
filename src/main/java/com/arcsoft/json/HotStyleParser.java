/*
 * Parses a JSON reply whose Style array lists hot styles, turning each usable entry into a
 * HotStyleInfo that is appended to styles. The list is never cleared, so each parse call adds to
 * the results of earlier calls.
 */
package com.arcsoft.json;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HotStyleParser {

	private ArrayList<HotStyleInfo> styles = new ArrayList<HotStyleInfo>();
	
	public final ArrayList<HotStyleInfo> getStyles() {
		return styles;
	}
	
	public final void parse(final String rsp) {
		JSONArray hotStyleItems = null;
		try {
			JSONObject jObject = new JSONObject(rsp);
			hotStyleItems = (JSONArray) jObject.get("Style");
		} catch (JSONException e) {
			e.printStackTrace();
			// Unparsable text or a missing Style key leaves the list unchanged.
			return;
		}

			int size = hotStyleItems.length();
			for (int i = 0; i < size; ++i) {
				JSONObject o;
				HotStyleInfo info = new HotStyleInfo();
				try {
					o = (JSONObject) hotStyleItems.get(i);
					JSONObject nameJson = o
							.getJSONObject("Style Name");
					final String webPictureName = (String) o
							.get("Style No");
					info.styleName = new LocalizedText(nameJson);
					// Style Message and Story are optional; every other key read here is required.
					if (o.has("Style Message")) {
						JSONObject messageJson = o.getJSONObject("Style Message");
						info.setMessage(new LocalizedText(messageJson));
					}
					info.styleNo = webPictureName;
					info.designer = (String) o.get("Designer");
					info.updateDate = (String)o.get("Update Date");
					info.downloads = (String)o.get("Downloads");
					info.link = (String)o.get("link");
					info.effect = (String)o.get("Effect");
					info.effectLarge = (String)o.get("EffectLarge");
					if (o.has("Story")) {
						JSONObject storyJson = o.getJSONObject("Story");
						info.setTag1(storyJson.getString("Tag1"));
						info.setTag2(storyJson.getString("Tag2"));
						info.setTag3(storyJson.getString("Tag3"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing required key, or a Story that lacks one of its three tags, drops
					// just this entry and the loop goes on.
					continue;
				}
				styles.add(info);
		}
	}
}
