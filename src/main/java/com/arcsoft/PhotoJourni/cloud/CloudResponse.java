package com.arcsoft.PhotoJourni.cloud;

/**
 * The state of a task of the service (QueryTaskStatus): result "1" when it is done, "0" while it
 * runs, and its counts so far; message holds "finished" when it is done or "error" and the reason
 * (e.g. "Cloud is full") when it failed.
 */
public final class CloudResponse {
	private String result;
	private String completedCount;
	private String totalCount;
	private String totalSize;
	private String failedCount;
	private String message;

	public final String getResult() {
		return result;
	}

	public final String getCompletedCount() {
		return completedCount;
	}

	public final String getTotalCount() {
		return totalCount;
	}

	public final String getTotalSize() {
		return totalSize;
	}

	public final String getFailedCount() {
		return failedCount;
	}

	public final String getMessage() {
		return message;
	}
}
