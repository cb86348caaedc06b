package com.arcsoft.perfect365makeupData;

import java.util.HashMap;

/**
 * A parsed link, as DeepLinkRouter fills it: the level is the link kind (1 web, 2 launch), the
 * title the web address, the subtitle the target package and the image URL the target class.
 */
public class AccountInfo {
	private int level;
	private String title;
	private String subtitle;
	private String imageUrl;
	private HashMap<String, String> extras;

	public int getLevel() { return level; }
	public void setLevel(int level) { this.level = level; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSubtitle() { return subtitle; }
	public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public HashMap<String, String> getExtras() { return extras; }
	public void setExtras(HashMap<String, String> extras) { this.extras = extras; }
}
