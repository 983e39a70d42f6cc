// Stand-in for the value cache of Baidu's security SDK (mshield), not served by any registry: the shared map of cached values, of
// which the token is the "token" one; with no server to report to, reporting is never allowed
// (isWithinLimit is false) and no countdown runs.
package app.cache;

import android.content.Context;

import java.util.HashMap;

public final class SettingsCache {
    public static final HashMap<String, String> cache = new HashMap<>();

    public static String getCached(String key) {
        synchronized (cache) {
            String value = cache.get(key);
            return value != null ? value : "";
        }
    }

    public static String getToken(Context context) {
        return getCached("token");
    }

    public static boolean isWithinLimit(Context context) {
        return false;
    }

    public static void startCountdown(Context context) {
    }

    public static void saveValues(Context context, HashMap<String, String> values) {
        synchronized (cache) {
            cache.putAll(values);
        }
    }
}
