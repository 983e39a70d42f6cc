// Stand-in for the value store of Baidu's security SDK (mshield), not served by any registry: the stored values, kept in memory.
package storage;

import java.util.HashMap;

public final class TimeUtils {
    public static final HashMap<String, String> values = new HashMap<>();

    public static synchronized void storeMap(HashMap<String, String> map) {
        values.putAll(map);
    }
}
