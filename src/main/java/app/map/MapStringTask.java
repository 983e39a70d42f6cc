/*
 * Passes name and value to NABaseMap.f for map.c while holding the read lock of map.d for at most
 * a 2000 ms wait. It returns at once when map.j() is false.
 */
package app.map;

import com.baidu.platform.comjni.map.basemap.NABaseMap;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;

public final class MapStringTask implements Runnable {
    public final NABaseMap map;
    public final String name;
    public final String value;

    public MapStringTask(final NABaseMap map, final String name) {
        this.map = map;
        this.name = name;
        // value is always the empty string, since the only constructor sets it to that.
        this.value = "";
    }

    @Override
    public final void run() {
        if (!this.map.j()) {
            return;
        }
        boolean b = false;
        try {
            b = ((ReadWriteLock) this.map.d).readLock().tryLock(2000L, TimeUnit.MILLISECONDS);
            if (b) {
                long handle = this.map.c;
                // A zero map.c skips the call; exceptions are swallowed.
                if (handle != 0L) {
                    NABaseMap.f(this.map, handle, this.name, this.value);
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
