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
	default void onResult(Object[] args, ErrorCode error) { onComplete(args, error); }

	/** The same call under its other name; an implementation overrides one of the two. */
	default void onComplete(Object[] args, ErrorCode error) { onResult(args, error); }
}
