// Stand-in for the Baidu map SDK's com.baidu.mapapi.model.LatLngBounds (not served by any registry):
// north-east and south-west corners, read from a parcel.
package com.baidu.mapapi.model;

import android.os.Parcel;

public class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    public LatLngBounds(Parcel source) {
        northeast = new LatLng(source);
        southwest = new LatLng(source);
    }
}
