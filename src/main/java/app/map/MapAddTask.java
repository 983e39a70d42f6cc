/*
 * Under the write lock of map.d, waited for at most 2000 ms, adds id to map.e and calls
 * NABaseMap.h with map.c and id. Tasks holding the read lock of the same map.d are held off
 * meanwhile.
 */
package app.map;

import com.baidu.platform.comjni.map.basemap.NABaseMap;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;

public final class MapAddTask implements Runnable {
	public final NABaseMap map;
	public final long id;
	
	public MapAddTask(final NABaseMap map, final long id) {
        this.map = map;
        this.id = id;
    }

	@Override
	public final void run() {
		boolean b = false;
		try {
			b = ((ReadWriteLock) this.map.d).writeLock().tryLock(2000L, TimeUnit.MILLISECONDS);
			if (b) {
				this.map.e.add(id);
                NABaseMap.h(this.map, this.map.c, this.id);
			}
		} catch (Exception ex) {
		} finally {
			// A timeout or exception skips the work silently, and the lock is released only if it
			// was taken.
			if (b) {
				((ReadWriteLock) this.map.d).writeLock().unlock();
			}
		}
	}
}
