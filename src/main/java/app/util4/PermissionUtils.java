/*
 * Provides checks for whether the user has activated the app and whether coarse location
 * permission is granted, using values stored in shared preferences.
 */
package app.util4;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionUtils {

    //定位权限
    public static String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    //判断用户是否激活过APP
    public static boolean isActivatedUser() {
        // Uses non-short-circuit &, so both preferences are always read. The user counts as
        // activated only if the flag is true and the stored user id is not the default 0.
        return SharedPrefs.getBoolean("app_activate") & SharedPrefs.getLong("user_id") != 0;
    }

    public static boolean hasCoarseLocationPermission(Context context) {
        boolean isFirst = SharedPrefs.getBoolean("first_tip");
        boolean isGranted = false;
        // Index 1 is the coarse location entry.
        String perm = locationPermissions[1];
        try {
            if (context.checkPermission(perm, android.os.Process.myPid(), android.os.Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
            } else {
                isGranted = true;
            }
        } catch (Exception e) {
            // If the permission check throws, the method reports the permission as granted.
            isGranted = true;
        }

        return isGranted;
    }

}
