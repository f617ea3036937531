/*
 * Stand-in for the AMap location SDK 1.x (com.amap.api.location), a device location service that can't be
 * had here: a plain stand-in handing the work on to the framework's LocationManager and Geocoder.
 */
package com.amap.api.location;

import android.location.LocationListener;

/** Receives the locations that {@link LocationManagerProxy#requestLocationData} asks for. */
public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
