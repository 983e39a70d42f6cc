/*
 * Tile overlay options with type code 3: visible, duration 20, X and Y scale 1, and zoom bounds
 * starting at minimum 4, maximum Integer.MAX_VALUE and max level 22.
 */
package app.map.ui;

/**
 * 瓦片覆盖物选项类
 * 
 * 类型为 3 的覆盖物选项，包含显示状态、持续时间、缩放比例和级别范围
 */
public final class TileOverlayOptions extends Overlay {

    public int minZoom;     // 最小缩放级别
    public int maxZoom;     // 最大缩放级别
    public int duration;    // 动画持续时间
    public float scaleY;    // Y轴缩放比例
    public float scaleX;    // X轴缩放比例
    public boolean visible; // 是否可见
    public int maxLevel;    // 最大显示级别

    public TileOverlayOptions() {
        super();
        this.type = 3;
        this.visible = true;
        this.duration = 20;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.maxZoom = Integer.MAX_VALUE;
        this.minZoom = 4;
        this.maxLevel = 22;
    }
}
