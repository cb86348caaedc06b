package com.arcsoft.PhotoJourni.cloud;

/**
 * The state of a share task of the service: its counts, and a message that holds "finished" when
 * it is done or "error" and the reason (e.g. "Cloud is full") when it failed.
 */
public final class TaskStatus {
	private String totalCount;
	private String failedCount;
	private String message;

	public final String getTotalCount() {
		return totalCount;
	}

	public final String getFailedCount() {
		return failedCount;
	}

	public final String getMessage() {
		return message;
	}
}
