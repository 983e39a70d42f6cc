// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.WearMapView (not served by any registry): a
// plain layout holding its map surface a.
package com.baidu.mapapi.map;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.map.MapSurfaceView;

public class WearMapView extends FrameLayout {
    public MapSurfaceView a;

    public WearMapView(Context context) {
        super(context);
    }
}
