/*
 * Holds one poll: its id, title, vote count, description, finished flag, result and share URLs,
 * and its photo list. The constructor keeps the given list itself, and getPhotos returns that same
 * list.
 */
package com.arcsoft.perfect365makeupData;

import java.util.ArrayList;

public final class PollingData {
	private String pollingId;
	private String title = "";
	private int voteCount = 0;
	private String description;
	private boolean finished = false;
	private String resultUrl = null;
	private String shareUrl = null;
	private ArrayList<PollingPhotoData> photos = new ArrayList<PollingPhotoData>();

	public PollingData(String pollingId, String title, int voteCount, String description, boolean finished,
			String resultUrl, String shareUrl, ArrayList<PollingPhotoData> photos) {
		this.pollingId = pollingId;
		this.title = title;
		this.voteCount = voteCount;
		this.description = description;
		this.finished = finished;
		this.resultUrl = resultUrl;
		this.photos = photos;
		this.shareUrl = shareUrl;
	}

	public final String getPollingId() {
		return pollingId;
	}

	public final int getVoteCount() {
		return voteCount;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getDescription() {
		return this.description;
	}
	
	public final void resetFinished() {
		finished = false;
	}

	public final boolean isFinished() {
		return this.finished;
	}

	public final String getResultUrl() {
		return resultUrl;
	}

	public final ArrayList<PollingPhotoData> getPhotos() {
		return this.photos;
	}

	public final String getShareUrl() {
		return shareUrl;
	}
	
	/**
	 * Builds a JSON fragment, not a complete document, from each photo's toJsonString, in list
	 * order and separated by commas. Two photos give "photos": [p1,p2], and an empty list gives
	 * "photos": [],. The closing comma is there so the text can be placed before further members
	 * of an enclosing object.
	 */
	public final String getPhotosJson() {
		StringBuffer photosBuffer = new StringBuffer();
		photosBuffer.append("\"photos\": [");
		for (int i = 0; i < photos.size(); i ++) {
			photosBuffer.append(photos.get(i).toJsonString());
			if (i != photos.size() - 1) {
				photosBuffer.append(",");
			}
		}
		photosBuffer.append("],");
		return photosBuffer.toString();
	}
}
