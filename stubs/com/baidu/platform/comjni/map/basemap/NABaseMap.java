// Stand-in for the Baidu map SDK's com.baidu.platform.comjni.map.basemap.NABaseMap (not served by any
// registry), the JNI wrapper of the native map engine, with the members the decompiled map code
// calls: the lock, handle, removed-layer set and task executor, the map status, and the engine
// calls, which have no native engine behind them here and do nothing or return 0 or null.
package com.baidu.platform.comjni.map.basemap;

import android.os.Bundle;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import i2.e_2;

public class NABaseMap {
    public float a;
    public final ExecutorService b = Executors.newSingleThreadExecutor();
    public long c;
    public final ReentrantReadWriteLock d = new ReentrantReadWriteLock(true);
    public final Collection<Long> e = ConcurrentHashMap.newKeySet();
    private e_2 status = new e_2();

    // Whether the engine has a native handle.
    public boolean j() {
        return c != 0;
    }

    // Whether the layer was removed.
    public boolean e(long layer) {
        return e.contains(layer);
    }

    public e_2 a() {
        return status;
    }

    public void g(e_2 mapStatus) {
        status = mapStatus;
    }

    public void C() {
        c = 0;
    }

    public long q(String name) {
        return 0;
    }

    public long g(int type, String name) {
        return 0;
    }

    public Bundle s(boolean all) {
        return null;
    }

    public String u(long layer, int x, int y, int level) {
        return null;
    }

    public void G(Bundle bundle) {
    }

    public void nativeAddOneOverlayItem(long handle, Bundle item) {
    }

    public void nativeRemoveOneOverlayItem(long handle, Bundle item) {
    }

    public void updateSurfaceState(boolean ready) {
    }

    public static void b(NABaseMap map, long handle, long layer) {
    }

    public static void c(NABaseMap map, long handle, long layer, boolean flag) {
    }

    public static void d(NABaseMap map, long handle, boolean flag) {
    }

    public static void f(NABaseMap map, long handle, String name, String value) {
    }

    public static void h(NABaseMap map, long handle, long layer) {
    }

    public static void i(NABaseMap map, long handle, long layer, boolean flag) {
    }

    public static void m(NABaseMap map, long handle, long layer) {
    }
}
