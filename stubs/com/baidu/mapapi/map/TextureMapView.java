// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.TextureMapView (not served by any registry): a plain
// layout with the members the decompiled scale-bar and zoom code reads: the map surface a, the scale
// bar view k and labels i and j, the last drawn level l, the zoom controls e, and the table u of
// metres per scale bar by zoom level (empty here: the SDK fills it).
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapsdkplatform.comapi.map.ac;
import com.baidu.platform.comapi.map.MapSurfaceView;

public class TextureMapView extends FrameLayout {
    public static final SparseArray<Integer> u = new SparseArray<>();
    public MapSurfaceView a;
    public View k;
    public TextView i;
    public TextView j;
    public float l;
    public ac e;

    public TextureMapView(Context context) {
        super(context);
    }
}
