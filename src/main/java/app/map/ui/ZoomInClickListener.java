/*
 * Handles a zoom-in click on a MapView: a fractional zoom goes up to the next whole level, a whole
 * one rises by one, and the result is capped at the controller's x.
 */
package app.map.ui;

import android.view.View;

import com.baidu.mapapi.map.MapView;

/**
 * 放大按钮点击监听器
 * 
 * 处理地图放大按钮的点击事件
 * 1. 计算目标缩放级别（非整数级别先向上取整，否则加一级）
 * 2. 限制不超过最大缩放级别
 * 3. 设置地图新的缩放级别
 */
public final class ZoomInClickListener implements View.OnClickListener {
    public final MapView mapView;

    public ZoomInClickListener(MapView view) {
        this.mapView = view;
    }

    @Override
    public void onClick(View view) {
        float target;
        float current = this.mapView.a.getZoomLevel();
        float nextLevel = current + 1.0f;
        if (((int) Math.ceil(current)) != ((int) current)) {
            target = (float) Math.ceil(current);
        } else {
            target = nextLevel;
        }
        // The target is already computed, but with no controller nothing is applied and
        // MapFlags.flags stays unchanged.
        if (this.mapView.a.getController() == null) {
            return;
        }
        MapFlags.flags |= 0x10;
        this.mapView.a.setZoomLevel(
                Math.min(target, this.mapView.a.getController().x));
    }
}
