/*
 * Runs one of two NABaseMap calls for id and flag under the read lock of map.d: mode 0 selects
 * NABaseMap.c and any other mode selects NABaseMap.i. Each branch waits at most 2000 ms for the
 * lock, skips the call when map.e(id) returns true, and swallows any exception.
 */
package app.map;

import com.baidu.platform.comjni.map.basemap.NABaseMap;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;

public final class MapLayerTask implements Runnable {
    public final int mode;
    public final NABaseMap map;
    public final long id;
    public final boolean flag;

    public MapLayerTask(final NABaseMap map, final long id, boolean flag, int mode) {
        this.mode = mode;
        this.map = map;
        this.id = id;
        this.flag = flag;
    }

    @Override
    public final void run() {
        // Only 0 is special, so mode 1 and mode -1 both take the NABaseMap.i branch.
        if (this.mode == 0) {
            boolean b = false;
            try {
                b = ((ReadWriteLock) this.map.d).readLock().tryLock(2000L, TimeUnit.MILLISECONDS);
                if (b) {
                    if (!this.map.e(this.id)) {
                        NABaseMap.c(this.map, this.map.c, this.id, this.flag);
                    }
                }
            } catch (Exception ex) {
            } finally {
                // Unlocks only when tryLock returned true, so a timed-out attempt never releases a
                // lock it does not hold.
                if (b) {
                    ((ReadWriteLock) this.map.d).readLock().unlock();
                }
            }
        } else {
            boolean b = false;
            try {
                b = ((ReadWriteLock) this.map.d).readLock().tryLock(2000L, TimeUnit.MILLISECONDS);
                if (b) {
                    if (!this.map.e(this.id)) {
                        NABaseMap.i(this.map, this.map.c, this.id, this.flag);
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
}
