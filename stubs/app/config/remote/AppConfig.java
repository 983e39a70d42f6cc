// Stand-in for the gdid settings of Baidu's security SDK (mshield), not served by any registry: the app context, package and key,
// the receiver it registers, settings from the SDK's server (none here), and the refresh that asks
// that server again, which has no server to ask here.
package app.config.remote;

import android.content.Context;

import com.baidu.xclient.gdid.c.b_2;

public final class AppConfig {
    public static AppConfig instance = new AppConfig();
    public static Context appContext;
    public static String appKey;
    public b_2 receiver;

    public static AppConfig getInstance() {
        return instance;
    }

    public String getPackageName(Context context) {
        return context.getPackageName();
    }

    public Object getSetting(String key) {
        return null;
    }

    public void refresh(boolean force, boolean network) {
    }
}
