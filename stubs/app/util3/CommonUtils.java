// Stand-in for the SDK's start-up state of Baidu's security SDK (mshield), not served by any registry: whether it was started, the app
// context and the objects start-up hands it, and the ROM's name and version as the build states them.
// dpToPx is the one member the app itself uses (MainActivity's badge offsets).
package app.util3;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

public final class CommonUtils {
    public static boolean initialized;
    public static boolean enabled;
    public static Context appContext;
    public static Object configHolder;
    public static Object sessionHolder;

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static String getRomName() {
        return Build.MANUFACTURER;
    }

    public static String getRomVersion() {
        return Build.DISPLAY;
    }
}
