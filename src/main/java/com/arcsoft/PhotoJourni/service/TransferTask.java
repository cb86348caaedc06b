package com.arcsoft.PhotoJourni.service;

/**
 * A task of UploadAndDownloadService that runs on its own thread: an upload, download or backup.
 * The service queues it, starts it when a slot is free, and pauses, resumes or cancels it by id.
 */
abstract class TransferTask extends Thread {
	final UploadAndDownloadService owner;

	TransferTask(UploadAndDownloadService owner) {
		this.owner = owner;
	}

	TransferTask(UploadAndDownloadService owner, byte unused) {
		this(owner);
	}

	public abstract String getTaskId();

	public abstract void cancel();

	public abstract void pause();

	public abstract void resumeTask();
}
