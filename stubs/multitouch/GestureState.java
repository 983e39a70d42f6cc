// Stand-in for the Baidu map SDK's two-finger gesture state (not served by any registry): the finger
// segment at the start, at the previous and at the current event, and the current event.
package multitouch;

import android.view.MotionEvent;

import geometry.Geometry;

public class GestureState {
    public Geometry.Segment start;
    public Geometry.Segment previous;
    public Geometry.Segment current;
    public MotionEvent event;
}
