/*
 * Passes flag to NABaseMap.d for map.c while holding the read lock of map.d. It can run beside
 * other read-lock tasks on the same map, but not while the write lock is held.
 */
package app.map;

import com.baidu.platform.comjni.map.basemap.NABaseMap;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;

public final class MapFlagTask implements Runnable {
    public final NABaseMap map;
    public final boolean flag;

    public MapFlagTask(final NABaseMap map, final boolean flag) {
        this.map = map;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Returns before touching the lock when map.j() is false.
        if (!this.map.j()) {
            return;
        }
        boolean b = false;
        try {
            b = ((ReadWriteLock) this.map.d).readLock().tryLock(2000L, TimeUnit.MILLISECONDS);
            if (b) {
                long handle = this.map.c;
                // A zero map.c skips the call.
                if (handle != 0L) {
                    NABaseMap.d(this.map, handle, this.flag);
                }
            }
        } catch (Exception ex) {
        } finally {
            if (b) {
                ((ReadWriteLock) this.map.d).readLock().unlock();
            }
        }
    }
}
