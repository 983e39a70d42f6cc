/*
 * Polygon overlay options with type code 12, a fill colour starting at 0xFF000000 (opaque black)
 * and a stroke colour starting at 0xFF00FF00 (opaque green).
 */
package app.map.ui;

/**
 * 多边形覆盖物选项类
 * 
 * 类型为 12 的覆盖物选项，包含填充颜色和边框颜色
 */
public class PolygonOverlayOptions extends Overlay {

    public int strokeColor; // 边框颜色
    public int fillColor;   // 填充颜色

    public PolygonOverlayOptions() {
        super();
        this.type = 12;
        this.fillColor = -16777216;
        this.strokeColor = -16711936;
    }
}
