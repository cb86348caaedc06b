/*
 * Async task whose callbacks do no work: doInBackground returns null, and the rest are empty or
 * only call super, so executing it has no effect.
 */
package com.arcsoft.perfect365;

import android.os.AsyncTask;

final class MakeupAppInitTask extends AsyncTask {
	private final MakeupApp app;
	
	MakeupAppInitTask(MakeupApp app) {
		this.app = app;
	}

	@Override
	protected final Object doInBackground(Object[] aobj) {
		return null;
	}

	@Override
	protected final void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object obj) {
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}
}
