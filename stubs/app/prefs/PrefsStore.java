// Stand-in for a preference store of Baidu's security SDK (mshield), not served by any registry: the SDK's preferences file and an editor on it.
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    public final SharedPreferences prefs;
    public final SharedPreferences.Editor editor;

    PrefsStore(Context context) {
        prefs = context.getSharedPreferences("msfffppcfg", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context);
    }

    public SharedPreferences.Editor edit() {
        return editor;
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }
}
