/*
 * Owns one NABaseMap, made in the constructor, and forwards each call to it. Calls that hand work
 * to map.b (layer visibility, hiding, removal) do so only while map.j() returns true, and
 * otherwise drop the request without a sign. release, registerCallback and setLayerHidden also
 * need a non-zero nativeHandle, which nothing in this class assigns. Registered callbacks live in
 * the shared MapRegistry.callbackCache, keyed by that handle.
 */
package app.map;

import android.os.Bundle;

import callback.MapCallback;

import com.baidu.platform.comjni.map.basemap.NABaseMap;

import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * A nativeHandle of 0 means no native map; several calls do nothing in that state.
 */
public final class BaseMapWrapper {
    public long nativeHandle = 0;
    public NABaseMap map = null;
    /**
     * A fair lock, so waiting threads acquire it in arrival order.
     */
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock(true);

    /**
     * nativeHandle stays 0 here; a caller must set it before the handle-gated methods do anything.
     */
    public BaseMapWrapper() {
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
        NABaseMap baseMap = this.map;
        if (baseMap.j()) {
            // Same task class as setLayerHidden, told apart only by the last argument: 1 here, 0
            // there.
            baseMap.b.submit(new MapLayerTask(baseMap, id, visible, 1));
        }
     }

    /**
     * Returns false and stores nothing for a null callback or a 0 handle.
     */
    public final boolean registerCallback(final MapCallback callback) {
        if (callback == null || this.nativeHandle == 0L) {
            return false;
        }
        // Keyed by native handle, so a later callback for the same handle replaces the earlier
        // one.
        MapRegistry.callbackCache.put(Long.valueOf(this.nativeHandle), callback);
        return true;
    }

    public final void setLayerHidden(final long id, final boolean hidden) {
        if (this.nativeHandle == 0L) {
            return;
        }
        final NABaseMap baseMap = this.map;
        if (baseMap.j()) {
            baseMap.b.submit(new MapLayerTask(baseMap, id, hidden, 0));
        }
    }

    public final void removeLayer(final long id) {
        final NABaseMap baseMap = this.map;
        if (baseMap.j()) {
            baseMap.b.submit(new MapIdTask(baseMap, id));
        }
    }

    public final long getIdByName(final String name) {
        // Returns 0 rather than failing when no map object is present.
        if (this.map == null) {
            return 0L;
        }
        return this.map.q(name);
    }

    public final long getLongProperty(final int type, final String name) {
        return this.map.g(type, name);
    }

    /**
     * Same call as getBundle(true).
     */
    public final Bundle getStatusBundle() {
        return this.map.s(true);
    }

    public final Bundle getBundle(final boolean all) {
        return this.map.s(all);
    }

    public final String getTextAt(final long layer, final int x, final int y, final int level) {
        return this.map.u(layer, x, y, level);
    }

    public final void applyBundle(final Bundle bundle) {
        this.map.G(bundle);
    }
}
