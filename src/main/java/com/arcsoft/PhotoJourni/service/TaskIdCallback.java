/*
 * Listener notified with a task id string once that id is ready.
 */
package com.arcsoft.PhotoJourni.service;

public interface TaskIdCallback {
	public void onTaskIdReady(String taskId);
}
