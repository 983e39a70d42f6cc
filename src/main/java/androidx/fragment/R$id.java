/*
 * Holds three integer view-tag identifiers as constants, each assigned once in the static
 * initializer.
 */
package androidx.fragment;

public final class R$id {
    public static final int fragment_container_view_tag;
    public static final int special_effects_controller_view_tag;
    public static final int visible_removing_fragment_view_tag;

    /**
     * Private constructor keeps the class from being instantiated.
     */
    private R$id() {
    }

    static {
        fragment_container_view_tag = 2131296546;
        visible_removing_fragment_view_tag = 2131297081;
        special_effects_controller_view_tag = 2131296911;
    }
}
