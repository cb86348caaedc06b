/*
 * Holder subclass that pairs a request handle with the ProgressListener that receives its
 * progress.
 */
package com.arcsoft.PhotoJourni.cloud;

final class TaskPair extends Holder {
	RequestHandle source;
	ProgressListener target;

	TaskPair(RequestHandle source, ProgressListener target) {
		this.source = source;
		this.target = target;
	}
}
