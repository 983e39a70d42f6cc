// Stand-in for a log-level holder of Baidu's security SDK (mshield), not served by any registry: the level is only read.
package app.util.constants;

public final class ErrorLog {
    public static int level;
}
