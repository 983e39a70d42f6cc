// Stand-in for the Baidu map SDK's com.baidu.mapapi.model.LatLngBounds (not served by any registry):
// made from a parcel; its corners are not read, as nothing uses them.
package com.baidu.mapapi.model;

import android.os.Parcel;

public class LatLngBounds {
    public LatLngBounds(Parcel source) {
    }
}
