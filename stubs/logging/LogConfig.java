// Stand-in for a log-level holder of Baidu's security SDK (mshield), not served by any registry: the level is only read.
package logging;

public final class LogConfig {
    public static int level;
}
