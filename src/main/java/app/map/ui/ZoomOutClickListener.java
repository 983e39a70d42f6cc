/*
 * Handles a zoom-out click on a MapView, flooring a fractional zoom or stepping a whole one down
 * by one, never going below 4.
 */
package app.map.ui;

import android.view.View;

import com.baidu.mapapi.map.MapView;

/**
 * 缩小按钮点击监听器
 * 
 * 处理地图缩小按钮的点击事件
 * 1. 计算目标缩放级别（非整数级别先取整，否则减一级）
 * 2. 限制不低于最小缩放级别
 * 3. 设置地图新的缩放级别
 */
public final class ZoomOutClickListener implements View.OnClickListener {
    public final MapView mapView;

    public ZoomOutClickListener(MapView view) {
        this.mapView = view;
    }

    @Override
    public void onClick(View view) {
        float target;
        float current = this.mapView.a.getZoomLevel();
        float previousLevel = current - 1.0f;
        // For example 5.5 floors to 5, while 5.0 gives 4.0, and 4.0 gives 3.0, which the later
        // clamp raises back to 4.
        if (Math.floor(current) != current) {
            target = (float) Math.floor(current);
        } else {
            target = previousLevel;
        }
        if (this.mapView.a.getController() == null) {
            return;
        }
        MapFlags.flags |= 0x10;
        // 最小缩放级别为 4
        this.mapView.a.setZoomLevel(
                Math.max(target, 4.0f));
    }
}
