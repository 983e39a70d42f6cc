// Stand-in for the Baidu map SDK's gesture monitor (not served by any registry): it keeps the last
// zoom level; nothing listens to the gesture events it is told of here.
package geometry;

public class GestureMonitor {
    public float lastLevel;

    public void onGestureEvent(int event) {
    }
}
