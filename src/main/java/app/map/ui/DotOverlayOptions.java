/*
 * Dot overlay options with type code 11 and a visible flag that starts true.
 */
package app.map.ui;

/**
 * 点覆盖物选项类
 * 
 * 类型为 11 的覆盖物选项，默认可见
 */
public final class DotOverlayOptions extends Overlay {

    public boolean visible;     // 是否可见

    public DotOverlayOptions() {
        super();
        this.type = 11;
        this.visible = true;
    }
}
