package com.arcsoft.PhotoJourni.cloud;

/**
 * Pairs a request handle with the listener notified for it.
 */
final class TaskPair extends Holder {
	RequestHandle source;
	RequestListener target;

	TaskPair(RequestHandle source, RequestListener target) {
		this.source = source;
		this.target = target;
	}
}
