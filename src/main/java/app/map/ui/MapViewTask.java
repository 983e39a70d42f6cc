/*
 * Runnable that carries out one map operation picked by an opcode: 0 removes view obj from MapView
 * target, 1 clears the background of surface view obj, and any other value adds overlay bundle obj
 * to base map target under a read lock. Target and obj must match the opcode, or the casts in run
 * throw.
 */
package app.map.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.map.MapSurfaceView;
import com.baidu.platform.comjni.map.basemap.NABaseMap;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;

/**
 * 地图视图任务
 *
 * 根据操作码执行不同的地图相关任务：
 * 0. 从地图视图中移除视图
 * 1. 清除地图视图背景
 * 其他. 在读锁保护下添加一个地图覆盖物
 */
public final class MapViewTask implements Runnable {
    /// 操作码
    public final int opcode;

    /// 目标对象
    public final Object target;

    /// 参数对象
    public final Object obj;

    public MapViewTask(Object target, Object obj, int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.obj = obj;
    }

    @Override
    public void run() {
        // Records whether the read lock was actually taken, so finally releases only a lock this
        // thread holds.
        boolean locked = false;
        switch (this.opcode) {
            case 0:
                ((MapView) this.target).removeView((View) this.obj);
                return;
            case 1:
                MapSurfaceView mapSurfaceView = (MapSurfaceView) this.obj;
                if (mapSurfaceView != null) {
                    mapSurfaceView.setBackgroundResource(0);
                    return;
                }
                return;
            default:
                NABaseMap baseMap = (NABaseMap) this.target;
                if (baseMap.j()) {
                    try {
                        // Waits at most two seconds for the read lock; on timeout the item is
                        // skipped silently instead of blocking the thread.
                        locked = ((ReadWriteLock) baseMap.d).readLock().tryLock(2000, TimeUnit.MILLISECONDS);
                        if (locked) {
                            baseMap.nativeAddOneOverlayItem(baseMap.c, (Bundle) this.obj);
                        }
                    } catch (Exception e) {
                        // 忽略添加过程中的异常
                    } finally {
                        if (locked) {
                            ((ReadWriteLock) baseMap.d).readLock().unlock();
                        }
                    }
                }
                return;
        }
    }
}
