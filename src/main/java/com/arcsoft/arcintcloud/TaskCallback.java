package com.arcsoft.arcintcloud;

/**
 * BaseTask invokes this at most once per task, possibly inside setCallback itself.
 */
public interface TaskCallback {
	/**
	 * Callback for callers of BaseTask descendants
	 * @param args Returned data of the call
	 * @param error Result code of the call
	 */
	void onResult(Object[] args, ErrorCode error);
}
