package com.arcsoft.PhotoJourni.cloud;

import java.util.List;

/**
 * One changed file or folder in a GetSubs page. status is "1" for added or changed, "2" for
 * deleted, "0" for a folder at the root; type is "1" for a file and "2" for a folder. url is the
 * file's id at its storage account.
 */
public final class CloudFileDetail {
	private String status;
	private String type;
	private String parentId;
	private String url;
	private String cachePath;
	private String displayName;
	private String subtitle;
	private String mimeType;
	private String createdTime;
	private String updatedTime;
	private String duration;
	private String source;
	private List<CloudFileProperty> properties;

	public final String getStatus() {
		return status;
	}

	public final String getType() {
		return type;
	}

	public final String getParentId() {
		return parentId;
	}

	public final String getUrl() {
		return url;
	}

	public final String getCachePath() {
		return cachePath;
	}

	public final String getDisplayName() {
		return displayName;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final String getMimeType() {
		return mimeType;
	}

	public final String getCreatedTime() {
		return createdTime;
	}

	public final String getUpdatedTime() {
		return updatedTime;
	}

	public final String getDuration() {
		return duration;
	}

	public final String getSource() {
		return source;
	}

	public final List<CloudFileProperty> getProperties() {
		return properties;
	}
}
