// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (not served by any registry): a plain
// layout with the members the decompiled scale-bar and zoom code reads: the map surface a, the scale
// bar view k and labels i and j, the last drawn level m, the zoom controls e, and the table u of
// metres per scale bar by zoom level (empty here: the SDK fills it).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapsdkplatform.comapi.map.ac;
import com.baidu.platform.comapi.map.MapSurfaceView;

public class MapView extends FrameLayout {
    public static final SparseIntArray u = new SparseIntArray();
    public MapSurfaceView a;
    public View k;
    public TextView i;
    public TextView j;
    public float m;
    public ac e;

    public MapView(Context context) {
        super(context);
    }
}
