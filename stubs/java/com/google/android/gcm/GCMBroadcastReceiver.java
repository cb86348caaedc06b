// Stand-in for the GCM client library (com.google.android.gcm), which no registry serves: the
// receiver that the manifest declares for GCM's broadcasts. It hands each one to the app's GCM
// service, as the library does.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		GCMRegistrar.deliver(context, new Intent(intent));
	}
}
