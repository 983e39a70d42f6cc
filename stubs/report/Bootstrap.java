// Stand-in for the reporting start-up of Baidu's security SDK (mshield), not served by any registry: nothing to start here.
package report;

public final class Bootstrap {
    public static void start() {
    }
}
