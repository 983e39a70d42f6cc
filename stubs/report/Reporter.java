// Stand-in for the reporter of Baidu's security SDK (mshield), not served by any registry: its preferences (none until the SDK sets them);
// with no server, there is nothing to set up or to load a report plan into.
package report;

import android.content.SharedPreferences;

public final class Reporter {
    public static SharedPreferences prefs;

    public static void init() {
    }

    public static void load(String plan) {
    }
}
