/*
 * Status listener for a TextureMapView that acts only in its j callback, leaving every other
 * callback empty. It clamps the zoom to between 4 and the controller's x, rebuilds the scale bar
 * padding and distance text when that differs from the view's stored l, stores it back, sets the
 * zoom control's two states from the base map's level, and requests layout.
 */
package app.map.ui;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapsdkplatform.comapi.map.ac;

import app.map.geo.GeoPoint;
import app.map.listener.MapStatusListener;
import app.map.status.MapStatus;

/**
 * 纹理比例尺状态监听器
 * 
 * 监听纹理地图视图的状态变化
 * 1. 更新比例尺宽度和文字
 * 2. 保存当前缩放级别
 * 3. 更新缩放控件状态
 */
public final class TextureScaleStatusListener implements MapStatusListener {
    public final TextureMapView mapView;

    public TextureScaleStatusListener(TextureMapView view) {
        this.mapView = view;
    }

    @Override
    public void i(GeoPoint point) {
    }

    @Override
    public void m(MapStatus mapStatus) {
    }

    @Override
    public void p(MapStatus mapStatus) {
    }

    @Override
    public void o(MapStatus mapStatus) {
    }

    @Override
    public void j(MapStatus mapStatus) {
        // Returns early when the map or controller is absent, leaving the zoom control and layout
        // untouched.
        if (this.mapView.a == null || this.mapView.a.getController() == null) {
            return;
        }
        float zoomLevel = this.mapView.a.getZoomLevel();
        // 最小缩放级别为 4
        if (zoomLevel < 4.0f) {
            zoomLevel = 4.0f;
        } else if (zoomLevel > this.mapView.a.getController().x) {
            zoomLevel = this.mapView.a.getController().x;
        }
        // An unchanged clamped zoom skips the rebuild; staying at 12.0 after 12.0 was stored
        // updates only the control state and layout.
        if (Math.abs(this.mapView.l - zoomLevel) > 0.0f) {
            int meters = TextureMapView.u.get(Math.round(zoomLevel)).intValue();
            // Truncated after dividing by the controller's m(), so 300 over 2.5 gives 120 and then
            // 60 padding on each side.
            int barWidth = (int) (meters / this.mapView.a.getController().m());
            View scaleView = this.mapView.k;
            if (scaleView != null) {
                scaleView.setPadding(barWidth / 2, 0, barWidth / 2, 0);
            }
            // The threshold is 1000 with integer division: 1500 shows " 1公里 " and 999 shows " 999米
            // ".
            String format = (meters >= 1000 ? " %d公里 " : " %d米 ");
            Object[] formatArgs;
            if (meters >= 1000) {
                formatArgs = new Object[1];
                formatArgs[0] = Integer.valueOf(meters / 1000);
            } else {
                formatArgs = new Object[1];
                formatArgs[0] = Integer.valueOf(meters);
            }
            String scaleText = String.format(format, formatArgs);
            TextView textView = this.mapView.i;
            if (textView != null) {
                textView.setText(scaleText);
            }
            textView = this.mapView.j;
            if (textView != null) {
                textView.setText(scaleText);
            }
            this.mapView.l = zoomLevel;
        }
        // Depends only on e existing with its n flag set, and runs whether or not the bar was
        // rebuilt.
        if (this.mapView.e != null
                && this.mapView.e.n) {
            float level = this.mapView.a.getBaseMap().a()
                    .a;
            ac control = this.mapView.e;
            boolean belowLimit = true;
            // d gets true only above level 4, and c gets true only while the level stays under the
            // base map's a; level 4 with an a of 21 passes false, then true.
            control.d(level > 4.0f);
            control = this.mapView.e;
            if (!(level < this.mapView.a.getBaseMap().a)) {
                belowLimit = false;
            }
            control.c(belowLimit);
        }
        this.mapView.requestLayout();
    }

    @Override
    public void g(MapStatus mapStatus) {
    }

    @Override
    public void u(MapStatus mapStatus) {
    }

    @Override
    public void l(MapStatus mapStatus) {
    }

    @Override
    public void r(MapStatus mapStatus) {
    }

    @Override
    public void h(MapStatus mapStatus) {
    }

    @Override
    public void k(MotionEvent motionEvent) {
    }

    @Override
    public void a(String str) {
    }

    @Override
    public void q() {
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }

    @Override
    public void n(boolean flag, int value) {
    }

    @Override
    public void s(GeoPoint point) {
    }

    @Override
    public void e() {
    }

    @Override
    public void t(GeoPoint point) {
    }

    @Override
    public void a() {
    }

    @Override
    public void f(boolean flag) {
    }

    @Override
    public void b(String str) {
    }

    @Override
    public void d() {
    }
}
