package com.norvinex.appbooster.jar.tools;

/**
 * One stored event: the notification it is about, its type, when it happened (in seconds) and the
 * app it targets.
 */
public final class af_Event {
	private final String mId;
	private final int mEvent;
	private final long mTimestamp;
	private final String mTargetAppId;

	public af_Event(String id, int event, long timestamp, String targetAppId) {
		mId = id;
		mEvent = event;
		mTimestamp = timestamp;
		mTargetAppId = targetAppId;
	}

	public String getId() {
		return mId;
	}

	public int getEvent() {
		return mEvent;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	public String getTargetAppId() {
		return mTargetAppId;
	}
}
