/*
 * Handles a click by reading the map's status object from its base map, lowering field a by one
 * and writing the status back through g.
 */
package app.map.ui;

import android.view.View;

import com.baidu.mapapi.map.WearMapView;

import i2.e_2;

public final class ZoomOutListener implements View.OnClickListener {
    public final WearMapView mapView;


    public ZoomOutListener(WearMapView wearMapView) {
        this.mapView = wearMapView;
    }

    @Override
    public final void onClick(View view) {
        e_2 status = this.mapView.a.getBaseMap().a();
        status.a -= 1.0f;
        this.mapView.a.getBaseMap().g(status);
    }
}
