/*
 * Handles a zoom-in click on a TextureMapView, moving to the next whole zoom level, capped at the
 * controller's x, after setting bit 0x10 in MapFlags.flags.
 */
package app.map.ui;

import android.view.View;

import com.baidu.mapapi.map.TextureMapView;

/**
 * 纹理地图放大按钮点击监听器
 * 
 * 1. 计算目标缩放级别（非整数级别先向上取整，否则加一级）
 * 2. 限制不超过最大缩放级别
 * 3. 设置地图新的缩放级别
 */
public final class TextureZoomInClickListener implements View.OnClickListener {
    public final TextureMapView mapView;

    public TextureZoomInClickListener(TextureMapView view) {
        this.mapView = view;
    }

    @Override
    public void onClick(View view) {
        float zoomLevel = this.mapView.a.getZoomLevel();
        float ceil = (float) Math.ceil(zoomLevel);
        // Comparing the int casts detects a fraction: 12.3 ceils to 13 against 12 and becomes 13,
        // while 12.0 stays equal and becomes 13.
        if (((int) ceil) != ((int) zoomLevel)) {
            zoomLevel = ceil;
        } else {
            zoomLevel += 1.0f;
        }
        MapFlags.flags |= 0x10;
        this.mapView.a.setZoomLevel(Math.min(zoomLevel, this.mapView.a.getController().x));
    }
}
