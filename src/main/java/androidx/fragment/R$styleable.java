/*
 * Two int arrays plus index constants into them; the constants are positions, not values, so
 * reordering either array breaks them. The value 0x01010003 sits at index 1 of Fragment but at
 * index 0 of FragmentContainerView.
 */
package androidx.fragment;

/**
 * The fragment library's styleables (its R.txt), read by FragmentContainerView and
 * FragmentLayoutInflaterFactory; the build leaves this library's R to src/main/java.
 */
public final class R$styleable {
    public static final int[] Fragment = {0x010100d0, 0x01010003, 0x010100d1};
    public static final int Fragment_android_id = 0;
    public static final int Fragment_android_name = 1;
    public static final int Fragment_android_tag = 2;
    public static final int[] FragmentContainerView = {0x01010003, 0x010100d1};
    public static final int FragmentContainerView_android_name = 0;
    public static final int FragmentContainerView_android_tag = 1;

    private R$styleable() {
    }
}
