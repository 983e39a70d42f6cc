/*
 * Calls NABaseMap.b with map.c and id while holding the read lock of map.d, waiting at most 2000
 * ms for it.
 */
package app.map;

import com.baidu.platform.comjni.map.basemap.NABaseMap;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;

public final class MapIdTask implements Runnable {
    public final NABaseMap map;
    public final long id;

    public MapIdTask(final NABaseMap map, final long id) {
        this.map = map;
        this.id = id;
    }

    @Override
    public final void run() {
        boolean b = false;
        try {
            b = ((ReadWriteLock) this.map.d).readLock().tryLock(2000L, TimeUnit.MILLISECONDS);
            if (b) {
                // The call is made only when map.e(id) returns false; a lock timeout or any
                // exception drops the task silently.
                if (!this.map.e(this.id)) {
                    NABaseMap.b(this.map, this.map.c, this.id);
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
