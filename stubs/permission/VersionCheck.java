// Stand-in for the Android version checks of a permission-request library (not served by any registry): tier 1
// to 7 are API 33, 31, 30, 29, 28, 26 and 23 and up.
package permission;

import android.os.Build;

public final class VersionCheck {
    public static boolean isTier1() {
        return Build.VERSION.SDK_INT >= 33;
    }

    public static boolean isTier2() {
        return Build.VERSION.SDK_INT >= 31;
    }

    public static boolean isTier3() {
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean isTier4() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean isTier5() {
        return Build.VERSION.SDK_INT >= 28;
    }

    public static boolean isTier6() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static boolean isTier7() {
        return Build.VERSION.SDK_INT >= 23;
    }
}
