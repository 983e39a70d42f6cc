// Stand-in for the Baidu map SDK's settings (not served by any registry): the coordinate type the
// app asked for (1 = GCJ-02).
package app.config;

public final class ConfigManager {
    public static int coordType;
}
