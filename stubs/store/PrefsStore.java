// Stand-in for a preference store of Baidu's security SDK (mshield), not served by any registry: the SDK's preferences file and an editor on it.
package store;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    public final SharedPreferences preferences;
    public final SharedPreferences.Editor editor;

    private PrefsStore(Context context) {
        preferences = context.getSharedPreferences("msfffppcfg", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context);
    }
}
