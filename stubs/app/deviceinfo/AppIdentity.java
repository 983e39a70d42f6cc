// Stand-in for the app identity of Baidu's security SDK (mshield), not served by any registry: the device's Android id.
package app.deviceinfo;

import android.content.Context;
import android.provider.Settings;

public final class AppIdentity {
    private final Context context;

    private AppIdentity(Context context) {
        this.context = context;
    }

    public static AppIdentity getInstance(Context context) {
        return new AppIdentity(context);
    }

    public String getId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
