/*
 * Plain holder that pairs a saved Bundle with the ActivityDelegate it belongs to.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.Bundle;

final class DelegateState {
	public Bundle state;
	public ActivityDelegate delegate;

	public DelegateState(Bundle s, ActivityDelegate d) {
		this.state = s;
		this.delegate = d;
	}
}
