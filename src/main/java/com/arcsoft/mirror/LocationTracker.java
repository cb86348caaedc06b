package com.arcsoft.mirror;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Keeps the newest known location, which pictures and clips are tagged with.
 */
final class LocationTracker
{
  private final Context context;
  final LocationStateListener listener;
  private Location location;

  LocationTracker(Context context, LocationStateListener listener)
  {
    this.context = context;
    this.listener = listener;
  }

  /**
   * Reads the newest fix of the GPS and network providers again. Without the permission or a
   * provider there is none.
   */
  final void refresh()
  {
    location = null;
    LocationManager manager = (LocationManager) context
                              .getSystemService(Context.LOCATION_SERVICE);
    if (manager == null)
    {
      return;
    }
    for (String provider : new String[] { LocationManager.GPS_PROVIDER,
                                          LocationManager.NETWORK_PROVIDER
                                        })
    {
      try
      {
        Location fix = manager.getLastKnownLocation(provider);
        if (fix != null && (location == null || fix.getTime() > location.getTime()))
        {
          location = fix;
        }
      }
      catch (SecurityException e)
      {
        // no permission for this provider
      }
      catch (IllegalArgumentException e)
      {
        // no such provider
      }
    }
  }

  final Location getCurrentLocation()
  {
    return location;
  }
}
