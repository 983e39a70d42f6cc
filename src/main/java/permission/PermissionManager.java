package permission;

import android.content.Context;
import android.content.Intent;

import java.util.List;

public final class PermissionManager {

    public static DefaultStrategy impl;

    static {
        if (VersionCheck.isTier1()) {
            impl = new Tier1Strategy();
        } else if (VersionCheck.isTier2()) {
            impl = new Tier2Strategy();
        } else if (VersionCheck.isTier3()) {
            impl = new Tier3Strategy();
        } else if (VersionCheck.isTier4()) {
            impl = new Tier4Strategy();
        } else if (VersionCheck.isTier5()) {
            impl = new Tier5Strategy();
        } else if (VersionCheck.isTier6()) {
            impl = new Tier6Strategy();
        } else if (VersionCheck.isTier7()) {
            impl = new Tier7Strategy();
        } else {
            impl = new DefaultStrategy();
        }
    }

    public static boolean hasAllPermissions(Context context, List<String> permissions) {
        if (permissions.isEmpty()) {
            return false;
        }

        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static Intent getPermissionIntent(Context context, String permission) {
        return impl.createIntent(context, permission);
    }

    public static boolean hasPermission(Context context, String permission) {
        return impl.checkPermission(context, permission);
    }
}
