/*
 * Holds a request code, a result code and an Intent for later delivery. A new instance starts at
 * RESULT_CANCELED with no data.
 */
package com.arcsoft.PhotoJourni.app;

import android.app.Activity;
import android.content.Intent;

public final class PendingResult {
	public int requestCode;
	public int resultCode;
	public Intent data;

	protected PendingResult() {
		resultCode = Activity.RESULT_CANCELED;
	}
}
