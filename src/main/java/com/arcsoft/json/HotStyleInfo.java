/*
 * Mutable record for one hot style. Its public fields hold listing data filled by HotStyleParser.
 * Its private fields hold tags, a message, a story, three flags and a display state, reached
 * through getters and setters.
 */
package com.arcsoft.json;

public final class HotStyleInfo {

	/**
	 * Display states; nothing in this class ties them to the purchased, downloaded or free flags,
	 * which are set separately.
	 */
	public enum HotstyleState {
		NO_EXIST,
		SHOW,
		HIDE,
		DOWNING,
		UNPURCHASE,
		PURCHASED,
		PURCHASED_UNDOWNLOAD,
		FREE,
		FREE_LOCAL
	}

	public String styleNo;
	public String title;
	public String designer;
	public String updateDate;
	public String downloads;
	public String effect;
	public String effectLarge;
	public String link;
	/**
	 * Localized name built from the Style Name object; message is the optional Style Message
	 * counterpart.
	 */
	public LocalizedText styleName;
	private LocalizedText message;

	/**
	 * Set from the Story object's Tag1 to Tag3 keys when a Story is present, and null otherwise.
	 */
	private String	tag1;
	private String	tag2;
	private String	tag3;
	
	/**
	 * A new style starts visible and in the SHOW state, while the three boolean flags start false.
	 */
	private boolean visible = true;
	private boolean purchased;
	private boolean downloaded;
	private boolean free;
	
	private String story;

	private HotstyleState state = HotstyleState.SHOW;
	public final HotstyleState getState() {
		return state;
	}
	public final void setState(HotstyleState state) {
		this.state = state;
	}
	
	public final void setMessage(LocalizedText message) {
		this.message = message;
	}
	public final void setTag1(String tag1) {
		this.tag1 = tag1;
	}
	
	public final void setVisible(boolean visible) {
		this.visible = visible;
	}
	public final String getTag1() {
		return tag1;
	}
	public final void setTag2(String tag2) {
		this.tag2 = tag2;
	}
	
	public final void setPurchased(boolean purchased) {
		this.purchased = purchased;
	}
	public final String getTag2() {
		return tag2;
	}
	public final void setTag3(String tag3) {
		this.tag3 = tag3;
	}
	
	public final void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}
	public final String getTag3() {
		return tag3;
	}
	
	public final void setStory(String story) {
		this.story = story;
	}
	public final void setFree(boolean free) {
		this.free = free;
	}
	
	public final LocalizedText getMessage() {
		return message;
	}
	public final boolean isVisible() {
		return visible;
	}
	public final boolean isPurchased() {
		return purchased;
	}
	public final boolean isDownloaded() {
		return downloaded;
	}
	public final boolean isFree() {
		return free;
	}
	public final String getStory() {
		return story;
	}
}
