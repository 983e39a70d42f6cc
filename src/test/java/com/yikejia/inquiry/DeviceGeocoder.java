package com.yikejia.inquiry;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoding service (named in robolectric.properties): every Geocoder answers with the
 * address the start command's `where` step set for the position.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    public static List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(addresses);
    }
}
