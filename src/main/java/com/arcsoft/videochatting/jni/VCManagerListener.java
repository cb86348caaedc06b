/*
 * Callbacks passed through VCManager.bind that report bind success, or failure with an error code.
 */
package com.arcsoft.videochatting.jni;

public interface VCManagerListener {
	void bindSucceed();
	void bindFailed(int errorCode);
}
