/*
 * Holds one share record returned for an account: its id, name, URL, code, owner, date, note,
 * status, type, expiry and cover, all as strings, plus the files it contains. Every field can be
 * set but none is read here.
 */
package com.arcsoft.PhotoJourni.cloud;

import java.util.List;

public final class CloudShareInfo extends AccountInfo {

	private String shareId;
	private String shareName;
	private String shareUrl;
	private String shareCode;
	private String shareOwner;
	private String shareDate;
	private String shareNote;
	private String shareStatus;
	private String shareType;
	private String shareExpire;
	private String shareCover;
	private List<CloudFileItem> shareItems;
	
	public final void setShareId(String id) {
		shareId = id;
	}
	
	/**
	 * Keeps the caller's list reference itself, so later changes to that list show up in this
	 * share.
	 */
	public final void setShareItems(List<CloudFileItem> items) {
		shareItems = items;
	}
	
	public final void setShareName(String name) {
		shareName = name;
	}
	
	public final void setShareUrl(String url) {
		shareUrl = url;
	}
	
	public final void setShareCode(String code) {
		shareCode = code;
	}
	
	public final void setShareOwner(String owner) {
		shareOwner = owner;
	}
	
	public final void setShareDate(String date) {
		shareDate = date;
	}
	
	public final void setShareNote(String note) {
		shareNote = note;
	}

	public final void setShareStatus(String status) {
		shareStatus = status;
	}
	
	public final void setShareType(String type) {
		shareType = type;
	}
	
	public final void setShareExpire(String expire) {
		shareExpire = expire;
	}
	
	public final void setShareCover(String cover) {
		shareCover = cover;
	}
	
}
