// Stand-in for the Baidu map SDK's map flags (not served by any registry) that the zoom buttons set.
package app.map.ui;

public final class MapFlags {
    public static int flags;
}
