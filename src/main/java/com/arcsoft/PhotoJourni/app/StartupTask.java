package com.arcsoft.PhotoJourni.app;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.arcsoft.PhotoJourni.StringRes;

/**
 * Loads data off the UI thread while the activity is locked, then opens PhotoViewer or closes
 * the activity.
 */
final class StartupTask extends AsyncTask {
	final PhotoActivity activity;

	private StartupTask(PhotoActivity activity) {
		this.activity = activity;
	}

	protected final Object doInBackground(Object[] params) {
		// params must be a String[]. A load result of 0 counts as failure.
		return Boolean.valueOf(activity.dataManager.countMatching((String[]) params) != 0);
	}

	protected final void onPostExecute(Object result) {
		Boolean success = (Boolean) result;
		if (success.booleanValue()) {
			activity.unlock();
			Bundle bundle = new Bundle();
			// Source type handed to PhotoViewer under "key_src_type".
			bundle.putInt("key_src_type", 216);
			activity.getSettings().startState(PhotoViewer.class, bundle);
		} else {
			Toast.makeText(activity.getContext(), StringRes.load_failed, 0).show();
			activity.finish();
		}
		super.onPostExecute(success);
	}

	protected final void onPreExecute() {
		activity.lock();
		super.onPreExecute();
	}

	/**
	 * The byte is ignored. This constructor only gives package code access to the private one.
	 */
	StartupTask(PhotoActivity activity, byte byte0) {
		this(activity);
	}
}
