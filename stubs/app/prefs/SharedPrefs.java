// Stand-in for the preferences holder of Baidu's security SDK (mshield), not served by any registry: its store.
package app.prefs;

import android.content.Context;

public final class SharedPrefs {
    public final PrefsStore store;

    private SharedPrefs(Context context) {
        store = new PrefsStore(context);
    }

    public static SharedPrefs get(Context context) {
        return new SharedPrefs(context);
    }
}
