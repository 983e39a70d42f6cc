/*
 * Handles a zoom-out click on a TextureMapView, dropping to the previous whole zoom level, never
 * below 4, after setting bit 0x10 in MapFlags.flags.
 */
package app.map.ui;

import android.view.View;

import com.baidu.mapapi.map.TextureMapView;

/**
 * 纹理地图缩小按钮点击监听器
 * 
 * 1. 计算目标缩放级别（非整数级别先取整，否则减一级）
 * 2. 限制不低于最小缩放级别
 * 3. 设置地图新的缩放级别
 */
public final class TextureZoomOutClickListener implements View.OnClickListener {
    public final TextureMapView mapView;

    public TextureZoomOutClickListener(TextureMapView view) {
        this.mapView = view;
    }

    @Override
    public void onClick(View view) {
        float zoomLevel = this.mapView.a.getZoomLevel();
        float floor = (float) Math.floor(zoomLevel);
        // A fractional level is floored once, so 12.7 becomes 12, while a whole 12.0 steps down to
        // 11.
        if (floor != zoomLevel) {
            zoomLevel = floor;
        } else {
            zoomLevel -= 1.0f;
        }
        MapFlags.flags |= 0x10;
        // 最小缩放级别为 4
        this.mapView.a.setZoomLevel(Math.max(zoomLevel, 4.0f));
    }
}
