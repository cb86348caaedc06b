/*
 * Runs the server registration off the main thread and, if it does not succeed, unregisters the
 * device from GCM; finishing clears the static task reference in PushRegistrar.
 */
package com.arcsoft.push;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;

final class UnregisterTask extends AsyncTask {
	final Context context;

	UnregisterTask(Context context) {
		super();
		this.context = context;
	}

	@Override
	protected final Object doInBackground(Object[] none) {
		if (!ServerConfig.registerOnServer(this.context, PushRegistrar.registrationId))
			GCMRegistrar.unregister(this.context);
		return null;
	}

	@Override
	protected final void onPostExecute(Object arg0) {
		PushRegistrar.task = null;
	}
}
