// Stand-in for the Baidu map SDK's internal map listener (not served by any registry): the callbacks
// of the map engine that the map views implement.
package app.map.listener;

import android.view.MotionEvent;

import app.map.geo.GeoPoint;
import app.map.status.MapStatus;

public interface MapStatusListener {
    void a();

    void a(String s);

    void b();

    void b(String s);

    void c();

    void d();

    void e();

    void f(boolean flag);

    void g(MapStatus status);

    void h(MapStatus status);

    void i(GeoPoint point);

    void j(MapStatus status);

    void k(MotionEvent event);

    void l(MapStatus status);

    void m(MapStatus status);

    void n(boolean flag, int value);

    void o(MapStatus status);

    void p(MapStatus status);

    void q();

    void r(MapStatus status);

    void s(GeoPoint point);

    void t(GeoPoint point);

    void u(MapStatus status);
}
