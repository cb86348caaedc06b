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
    	activity.updateWithNewLocation(location);
    }
    /**
     * A disabled provider is passed on as a null location, so updateWithNewLocation must accept
     * null.
     */
    @Override
    public void onProviderDisabled(String provider) {
        activity.updateWithNewLocation(null);
    }
    /**
     * Enabling a provider or a status change is ignored; only location changes and disabling are
     * acted on.
     */
    @Override
    public void onProviderEnabled(String provider) {
    	
    }
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    	
    }

}
