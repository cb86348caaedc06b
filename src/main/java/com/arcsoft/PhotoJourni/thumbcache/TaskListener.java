/*
 * Called with a Task once that task is ready.
 */
package com.arcsoft.PhotoJourni.thumbcache;

public interface TaskListener<T> {
	public void onTaskReady(Task<T> task);
}
