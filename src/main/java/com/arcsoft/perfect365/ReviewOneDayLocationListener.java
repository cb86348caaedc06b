/*
 * Passes each new fix to the activity's updateLocation and reports a disabled provider through the
 * same method; provider enabling and status changes are ignored.
 */
package com.arcsoft.perfect365;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class ReviewOneDayLocationListener implements LocationListener {

	final ReviewOneDayALookActivity activity;
	
	ReviewOneDayLocationListener(
			final ReviewOneDayALookActivity candidate) {
		activity = candidate;
	}
	
    @Override
    public final void onLocationChanged(final Location location) {
    	// Called for each fix from whatever provider this listener is registered with.
    	activity.updateLocation(location);
    }
    /**
     * A disabled provider is passed on as a null location, so updateLocation must accept
     * null.
     */
    @Override
    public void onProviderDisabled(String provider) {
        activity.updateLocation(null);
    }
    @Override
    public void onProviderEnabled(String provider) {
    	
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    	
    }

}
