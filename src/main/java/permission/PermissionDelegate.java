package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface PermissionDelegate {

    Intent createIntent(Context context, String permission);

    boolean shouldShowRationale(Activity activity, String permission);

    boolean checkPermission(Context context, String permission);
}
