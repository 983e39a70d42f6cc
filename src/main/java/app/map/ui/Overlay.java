/*
 * Base for overlay option objects: a type code set by each subclass plus an id generated at
 * construction.
 */
package app.map.ui;

/**
 * 地图覆盖物基类
 * 
 * 所有地图覆盖物的基类，包含覆盖物的类型和唯一标识符
 */
public abstract class Overlay {
    public String overlayId;    // 覆盖物ID，使用时间戳加哈希码保证唯一性
    public int type;            // 覆盖物类型，用于区分不同类型的覆盖物

    public Overlay() {
        this.overlayId = System.currentTimeMillis() + "_" + hashCode();
    }


}
