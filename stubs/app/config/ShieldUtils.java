// Stand-in for the guard's helpers of Baidu's security SDK (mshield), not served by any registry: the token the SDK's server handed out
// (none here), and the guard's scheduled work and alarms, which belong to the SDK's missing parts and
// do nothing here.
package app.config;

import android.content.Context;

public final class ShieldUtils {
    public static String getRemoteToken(Context context) {
        return "";
    }

    public static void runScheduledWork(Context context) {
    }

    public static void scheduleFingerprintAlarm(Context context) {
    }

    public static void scheduleZidAlarm(Context context) {
    }
}
