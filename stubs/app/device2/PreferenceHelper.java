// Stand-in for the request helper of Baidu's security SDK (mshield), not served by any registry: a fresh 16-byte AES key, the
// client id (the device's Android id), and the report payload, sent as the array itself.
package app.device2;

import android.content.Context;
import android.provider.Settings;

import java.security.SecureRandom;

import org.json.JSONArray;

public final class PreferenceHelper {
    public static byte[] generateKey() {
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }

    public static String getClientId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Object wrapPayload(Context context, JSONArray payload) {
        return payload;
    }
}
