/*
 * Stand-in for the AMap location SDK 1.x (com.amap.api.location), a device location service that can't be
 * had here: a framework Location with the city and address that android.location.Geocoder
 * answers for it (null where it answers nothing).
 */
package com.amap.api.location;

import android.location.Address;
import android.location.Location;

import com.amap.api.location.core.AMapLocException;

public class AMapLocation extends Location {
    private final AMapLocException exception = new AMapLocException(0);
    private String city, address;

    AMapLocation(Location location, Address a) {
        super(location);
        if (a != null) {
            city = a.getLocality();
            address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
        }
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
