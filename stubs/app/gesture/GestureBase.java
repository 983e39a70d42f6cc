// Stand-in for the Baidu map SDK's gesture base class (not served by any registry): a gesture of a
// map controller, told when it starts, moves and ends.
package app.gesture;

import android.util.Pair;
import android.view.MotionEvent;

import com.baidu.platform.comapi.map.MapController;

import geometry.Geometry;
import multitouch.GestureState;

public abstract class GestureBase {
    public MapController mapController;

    public GestureBase(MapController mapController) {
        this.mapController = mapController;
    }

    public abstract void onGestureStart(GestureState state);

    public abstract void onGestureMove(GestureState state, MotionEvent event);

    public abstract void onGestureEnd(GestureState state, Pair<Geometry.Vector, Geometry.Vector> velocities);
}
