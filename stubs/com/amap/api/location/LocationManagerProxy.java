/*
 * Stand-in for the AMap location SDK 1.x (com.amap.api.location), a device location service that can't be
 * had here: a plain stand-in that asks the framework's LocationManager for the locations ("lbs", AMap's
 * network provider, is the framework's network provider; with GPS enabled the GPS provider answers too)
 * and hands each on as an AMapLocation with the Geocoder's city and address.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
    private final Context context;
    private final LocationManager manager;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<>();
    private boolean gps;
    private static Geocoder geocoder;
    private static Context geocoderContext;

    private LocationManagerProxy(Context context) {
        this.context = context.getApplicationContext();
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gps = enable;
    }

    public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        LocationListener l = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location, address(location)));
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
                listener.onStatusChanged(p, status, extras);
            }

            @Override
            public void onProviderEnabled(String p) {
                listener.onProviderEnabled(p);
            }

            @Override
            public void onProviderDisabled(String p) {
                listener.onProviderDisabled(p);
            }
        };
        listeners.put(listener, l);
        // A negative minTime asks the AMap SDK for one fix only; here it becomes 0, so updates
        // keep coming until removeUpdates.
        long time = Math.max(0, minTime);
        boolean gpsOnly = LocationManager.GPS_PROVIDER.equals(provider);
        if (!gpsOnly)
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, time, minDistance, l);
        if (gps || gpsOnly)
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, time, minDistance, l);
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener l = listeners.remove(listener);
        if (l != null)
            manager.removeUpdates(l);
    }

    public void destroy() {
        for (LocationListener l : listeners.values())
            manager.removeUpdates(l);
        listeners.clear();
    }

    /** The Geocoder that names the places of this app's locations (tests set its answers through Robolectric). */
    public static synchronized Geocoder getGeocoder(Context context) {
        Context app = context.getApplicationContext();
        if (geocoderContext != app) {
            geocoder = new Geocoder(app);
            geocoderContext = app;
        }
        return geocoder;
    }

    private Address address(Location location) {
        try {
            List<Address> found = getGeocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            return null;
        }
    }
}
