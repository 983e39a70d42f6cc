// Stand-in for the settings reader of Baidu's security SDK (mshield), not served by any registry: a value of the system settings.
package app.settings;

import android.content.Context;
import android.provider.Settings;

public final class PermissionUtils {
    public static String getSetting(Context context, String key) {
        return Settings.System.getString(context.getContentResolver(), key);
    }
}
