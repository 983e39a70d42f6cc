/*
 * Turns a permission array into a fixed-size list for PermissionManager.hasAllPermissions and
 * returns its answer unchanged.
 */
package permission;

import android.content.Context;

import java.util.Arrays;

/**
 * Permission checks used by app.util2.NetworkUtil.
 */
public final class PermissionUtils {

    public static boolean hasPermissions(Context context, String[] permissions) {
        return PermissionManager.hasAllPermissions(context, Arrays.asList(permissions));
    }
}
