package app.map;

import android.os.Bundle;

import callback.MapCallback;

import com.baidu.platform.comjni.map.basemap.NABaseMap;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A nativeHandle of 0 means no native map; several calls do nothing in that state.
 */
public final class MapController2 {
    public long nativeHandle = 0;
    public NABaseMap map = null;
    /**
     * A fair lock, so waiting threads acquire it in arrival order.
     */
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);

    public MapController2() {
        this.map = new NABaseMap();
    }

    public final void release() {
        if (this.nativeHandle != 0) {
            this.map.C();
        }
    }
    
     /**
      * Unlike setLayerHidden, this does not check nativeHandle; it only submits when j() is true.
      */
     public final void setLayerVisibility(long id, boolean visible) {
        NABaseMap res = this.map;
        if (res.j()) {
            res.b.submit(new MapLayerTask(res, id, visible, 1));
        }
     }

    public final boolean registerCallback(final MapCallback obj) {
        if (obj == null || this.nativeHandle == 0L) {
            return false;
        }
        // Keyed by native handle, so a later callback for the same handle replaces the earlier
        // one.
        MapRegistry.callbackCache.put(Long.valueOf(this.nativeHandle), obj);
        return true;
    }

    public final void setLayerHidden(final long id, final boolean flag) {
        if (this.nativeHandle == 0L) {
            return;
        }
        final NABaseMap c = this.map;
        if (c.j()) {
            c.b.submit(new MapLayerTask(c, id, flag, 0));
        }
    }

    public final void removeLayer(final long c) {
        final NABaseMap bc = this.map;
        if (bc.j()) {
            bc.b.submit(new MapIdTask(bc, c));
        }
    }

    public final long getIdByName(final String s) {
        // Returns 0 rather than failing when no map object is present.
        if (this.map == null) {
            return 0L;
        }
        return this.map.q(s);
    }

    public final long getLongProperty(final int n, final String s) {
        return this.map.g(n, s);
    }

    public final Bundle getStatusBundle() {
        return this.map.s(true);
    }

    public final Bundle getBundle(final boolean b) {
        return this.map.s(b);
    }

    public final String getTextAt(final long i2, final int i3, final int i4, final int i5) {
        return this.map.u(i2, i3, i4, i5);
    }

    public final void applyBundle(final Bundle bundle) {
        this.map.G(bundle);
    }
}
