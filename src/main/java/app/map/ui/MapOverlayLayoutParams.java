/*
 * Layout params for a child view placed on the map, adding anchor mode, gravity, layer, pixel
 * offsets, a geographic position and a screen point to the platform LayoutParams.
 */
package app.map.ui;

import android.graphics.Point;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图覆盖布局参数类
 * 
 * 继承自ViewGroup.LayoutParams，用于设置地图覆盖物的布局参数
 * 包含覆盖物的地理位置、屏幕点坐标、偏移量等属性
 */
public final class MapOverlayLayoutParams extends ViewGroup.LayoutParams {
    public int anchorMode;      // 锚点模式
    public int gravityFlags;    // 重力标志
    public int layer;           // 层级
    public float offsetX;       // X轴偏移量
    public float offsetY;       // Y轴偏移量
    public LatLng position;     // 地理位置
    public Point screenPoint;   // 屏幕点坐标

    /**
     * Width and height go straight to the base class; every added field starts at its Java
     * default, zero or null.
     */
    public MapOverlayLayoutParams(int width, int height) {
        super(width, height);
    }
}
