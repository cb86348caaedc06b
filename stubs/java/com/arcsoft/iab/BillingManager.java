// Stand-in for the store's billing service, which can't be had here: no service binds, so every
// item reads as unpaid and a purchase never completes.
package com.arcsoft.iab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** The app's link to the store's billing service. */
public final class BillingManager {
    Object service;
    Context context;

    public void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    /** Looks for the store's billing service; none answers here, so the service stays null. */
    public void bindService() {
        service = null;
    }

    public Object getService() {
        return service;
    }

    /** The store's answer for an item: always unpaid. */
    public boolean isPurchased(String sku) {
        return false;
    }

    /** Purchase results come back from the store's screen; with no store there are none to take. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        return handleActivityResult(requestCode, resultCode, data);
    }
}
