// Stand-in for the key helper of Baidu's security SDK (mshield), not served by any registry: the app key, and text encoded as Base64 of its UTF-8 bytes.
package helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class TimeUtils {
    public static String appKey;

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
