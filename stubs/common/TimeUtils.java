// Stand-in for the helios id reader of Baidu's security SDK (mshield), not served by any registry: the ids come from the SDK's missing
// helios part, so none is read and none is enabled.
package common;

import android.content.Context;

import storage.StorageAccessor;

public final class TimeUtils {
    public static String readId(Context context, int type, Object options, StorageAccessor accessor) {
        return "";
    }

    public static boolean isEnabled(String type) {
        return false;
    }
}
