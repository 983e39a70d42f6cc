/*
 * Decides whether the app is in the foreground by requiring both that the screen is on and that
 * one of the app's packages belongs to a foreground process. The answer is cached in static fields
 * for one second, so rapid callers share one system query.
 */
package foreground;

import android.app.ActivityManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.Arrays;
import java.util.List;

public final class ForegroundChecker {
    public static long lastCheckTime = 0;
    public static boolean cachedResult = false;

    public ForegroundChecker() {
    }

    public static boolean isForeground(Context context) {
        try {
            long t = System.currentTimeMillis();
            // Reuse the last result for up to one second
            if (t - lastCheckTime < 1000L) {
                return cachedResult;
            }

            // When the screen is off, the && skips the process query. If this throws,
            // lastCheckTime keeps its old value, so the next call checks again.
            cachedResult = isScreenOn(context) && isAppForeground(context);
            lastCheckTime = t;
        } catch (Throwable e) {
        }

        return cachedResult;
    }

    public static boolean isScreenOn(Context context) {
        boolean screenOn = false;

        try {
            // Any failure counts as screen off.
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            screenOn = pm.isScreenOn();
        } catch (Throwable e) {
        }

        return screenOn;
    }

    public static boolean isAppForeground(Context context) {
        boolean result = false;

        if (context != null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List appProcesses = am.getRunningAppProcesses();
                for (Object appProcess : appProcesses) {
                    ActivityManager.RunningAppProcessInfo appProcessInfo = (ActivityManager.RunningAppProcessInfo) appProcess;
                    // Only processes with foreground importance and reason code 0 count. A null
                    // context, a null process list or any exception leaves the result false.
                    if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcessInfo.importanceReasonCode == 0) {
                        String[] pkgList = appProcessInfo.pkgList;
                        if (pkgList != null && pkgList.length != 0) {
                            List packageList = Arrays.asList(pkgList);
                            if (packageList.contains(context.getPackageName())) {
                                result = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Throwable e) {
            }
        }

        return result;
    }
}
