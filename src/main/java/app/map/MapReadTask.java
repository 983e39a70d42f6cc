/*
 * Calls NABaseMap.m with map.c and id under the read lock of map.d, sharing it with other
 * read-lock tasks on the same map and waiting while the write lock is held.
 */
package app.map;

import com.baidu.platform.comjni.map.basemap.NABaseMap;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;

public final class MapReadTask implements Runnable {
    public final NABaseMap map;
    public final long id;

    public MapReadTask(final NABaseMap map, final long id) {
        this.map = map;
        this.id = id;
    }

    @Override
    public final void run() {
        boolean b = false;
        try {
            b = ((ReadWriteLock) this.map.d).readLock().tryLock(2000L, TimeUnit.MILLISECONDS);
            if (b) {
                // Skipped when map.e(id) returns true; lock timeouts and exceptions end the task
                // silently.
                if (!this.map.e(this.id)) {
                    NABaseMap.m(this.map, this.map.c, this.id);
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
