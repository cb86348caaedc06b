/*
 * Pairs a request handle with the Callback to call for it.
 */
package com.arcsoft.PhotoJourni.cloud;

final class ListenerHolder {
	private RequestHandle key;
	Callback callback;

	ListenerHolder(RequestHandle source, Callback target) {
		this.key = source;
		this.callback = target;
	}
}
