// Stand-in for the id encoder of Baidu's security SDK (mshield), not served by any registry: bytes as Base64 text.
package app.util;

import android.util.Base64;

public final class TimeUtils {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
