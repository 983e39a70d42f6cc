/*
 * Polyline overlay options with type code 9 and drawing defaults: width 5, radius 5, z-index 3,
 * clickable, with cap, join, fill and draw modes all set to 1.
 */
package app.map.ui;

/**
 * 折线覆盖物选项类
 * 
 * 类型为 9 的覆盖物选项，包含线宽、样式、可点击性和层级等属性
 */
public final class PolylineOverlayOptions extends Overlay {

    public int zIndex;          // 显示层级
    public int strokeWidth;     // 线宽
    public int drawMode;        // 绘制模式
    public boolean clickable;   // 是否可点击
    public int fillMode;        // 填充模式
    public boolean dashed;      // 是否虚线
    public float radius;        // 圆角半径
    public int capStyle;        // 端点样式
    public int joinStyle;       // 转折样式

    public PolylineOverlayOptions() {
        super();
        this.type = 9;
        this.strokeWidth = 5;
        // Dashing is on by default, so a caller that wants a solid line has to clear it.
        this.dashed = true;
        this.clickable = true;
        this.radius = 5.0f;
        this.capStyle = 1;
        this.joinStyle = 1;
        this.zIndex = 3;
        this.fillMode = 1;
        this.drawMode = 1;
    }
}
