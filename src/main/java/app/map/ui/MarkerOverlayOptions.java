/*
 * Marker overlay options whose constructor sets the inherited type code to 10.
 */
package app.map.ui;

/**
 * 标记覆盖物选项类
 * 
 * 类型为 10 的覆盖物选项
 */
public final class MarkerOverlayOptions extends Overlay {

    public MarkerOverlayOptions() {
        super();
        this.type = 10;
    }
}
