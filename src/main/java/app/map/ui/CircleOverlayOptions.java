/*
 * Circle overlay options whose constructor sets the inherited type code to 5.
 */
package app.map.ui;

/**
 * 圆形覆盖物选项类
 * 
 * 类型为 5 的覆盖物选项
 */
public final class CircleOverlayOptions extends Overlay {

    public CircleOverlayOptions() {
        super();
        this.type = 5;
    }
}
