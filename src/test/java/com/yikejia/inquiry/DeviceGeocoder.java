/*
 * Replaces Geocoder under Robolectric: isPresent always reports a geocoder, and getFromLocation
 * answers only from the shared static addresses list, which a test fills before any lookup runs.
 */
package com.yikejia.inquiry;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoding service (named in robolectric.properties): a Geocoder answers with the
 * addresses the start command's `where` step placed at the position asked for.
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
        List<Address> found = new ArrayList<>();
        for (Address a : addresses) {
            // Both coordinates must match within 1e-6 degrees, so a request for 116.4 finds an
            // address stored as 116.40; matches are kept in list order and stop at maxResults.
            if (found.size() < maxResults && Math.abs(a.getLatitude() - latitude) < 1e-6
                    && Math.abs(a.getLongitude() - longitude) < 1e-6) found.add(a);
        }
        return found;
    }
}
