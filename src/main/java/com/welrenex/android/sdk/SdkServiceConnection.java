package com.welrenex.android.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/** The WelreNexService connection. */
final class SdkServiceConnection implements ServiceConnection {
    private WelrenexSDK sdk;

    SdkServiceConnection(final WelrenexSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public final void onServiceConnected(final ComponentName className,
            final IBinder service) {
        // The messenger is set before receivers see "Attached.", so they observe the bound state.
        sdk.serviceMessenger = new Messenger(service);
        Bundle bundle = new Bundle();
        // Send result back to the main activity
        bundle.putString("status", "Attached.");
        sdk.notifyResultReceivers(bundle);
        try {
            // attach request, replies go to the sdk's messenger
            final Message msg = Message.obtain(null, 1);
            msg.replyTo = sdk.messenger;
            sdk.serviceMessenger.send(msg);
        } catch (final RemoteException e) {
            // the service has crashed before we could do anything with it
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName className) {
        // Cleared so that no further messages go to a lost service. The system calls this when the
        // service's process dies, not on unbind.
        sdk.serviceMessenger = null;
        Bundle bundle = new Bundle();
        bundle.putString("status", "Disconnected.");
        sdk.notifyResultReceivers(bundle);
    }
}
