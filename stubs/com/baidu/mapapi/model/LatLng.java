// Stand-in for the Baidu map SDK's com.baidu.mapapi.model.LatLng (not served by any registry): a
// latitude and longitude, also read from a parcel.
package com.baidu.mapapi.model;

import android.os.Parcel;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng(Parcel source) {
        this(source.readDouble(), source.readDouble());
    }
}
