// Stand-in for the id transform of Baidu's security SDK (mshield), not served by any registry: the SDK's id encoding is not known: an id is kept as it is.
package util;

public final class TimeUtils {
    public static String transform(String id) {
        return id;
    }
}
