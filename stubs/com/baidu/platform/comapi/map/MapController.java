// Stand-in for the Baidu map SDK's com.baidu.platform.comapi.map.MapController (not served by any
// registry), with the members the decompiled gesture and map code use: it keeps the map status that
// c() reads and v() / x() set, and a gesture monitor; with no native engine or map view behind it,
// the screen size is 0, there is no view (i() is null) and engine messages do nothing.
package com.baidu.platform.comapi.map;

import java.util.concurrent.CopyOnWriteArrayList;

import app.map.BaseMapWrapper;
import geometry.GestureMonitor;
import status.MapStatus;

public class MapController {
    public enum a_2 { STREET }

    public static boolean I;
    public boolean t;
    public boolean r;
    public boolean u;
    public boolean B;
    public a_2 H;
    public float x;
    public BaseMapWrapper c;
    public CopyOnWriteArrayList E = new CopyOnWriteArrayList();
    private com.baidu.platform.comapi.map.a_2 status = new com.baidu.platform.comapi.map.a_2();
    private final GestureMonitor monitor = new GestureMonitor();

    public b_2 i() {
        return null;
    }

    public com.baidu.platform.comapi.map.a_2 c(boolean current) {
        return status;
    }

    public void v(com.baidu.platform.comapi.map.a_2 mapStatus) {
        status = mapStatus;
    }

    public void x(com.baidu.platform.comapi.map.a_2 mapStatus, int durationMs) {
        status = mapStatus;
    }

    public float l() {
        return status.level;
    }

    public float m() {
        return 0;
    }

    public int k() {
        return 0;
    }

    public int j() {
        return 0;
    }

    public GestureMonitor g() {
        return monitor;
    }

    public MapStatus h() {
        return null;
    }

    public boolean q() {
        return false;
    }

    public void r() {
    }

    public void b(int what, int arg1, int arg2, double x1, double y1, double x2, double y2) {
    }
}
