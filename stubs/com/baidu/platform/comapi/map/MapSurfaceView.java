// Stand-in for the Baidu map SDK's com.baidu.platform.comapi.map.MapSurfaceView (not served by any
// registry): a plain view holding its controller e, its surface flag d and its base map, whose status
// keeps the zoom level.
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.view.View;

import com.baidu.platform.comjni.map.basemap.NABaseMap;

import i2.e_2;

public class MapSurfaceView extends View {
    public MapController e;
    public boolean d;
    private final NABaseMap baseMap = new NABaseMap();

    public MapSurfaceView(Context context) {
        super(context);
    }

    public MapController getController() {
        return e;
    }

    public NABaseMap getBaseMap() {
        return baseMap;
    }

    public float getZoomLevel() {
        return baseMap.a().a;
    }

    public void setZoomLevel(float level) {
        e_2 mapStatus = baseMap.a();
        mapStatus.a = level;
        baseMap.g(mapStatus);
    }
}
