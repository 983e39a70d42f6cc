/*
 * Mutable wrapper for one MapStatusBuilder reference, set in the constructor and replaceable
 * through the public field.
 */
package app.map.ui;

import app.map.status.MapStatusBuilder;

/**
 * 地图状态持有者类
 * 
 * 用于持有地图状态构建器的引用
 */
public final class MapStatusHolder {
    public MapStatusBuilder mapStatus;

    public MapStatusHolder(MapStatusBuilder builder) {
        this.mapStatus = builder;
    }
}
