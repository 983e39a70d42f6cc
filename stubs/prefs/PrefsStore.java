// Stand-in for a preference store of Baidu's security SDK (mshield), not served by any registry: the SDK's preferences file and an editor
// on it; the offline report interval is one the SDK's server sets (0 hours until then).
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsStore {
    public final SharedPreferences.Editor editor;

    private PrefsStore(Context context) {
        editor = context.getSharedPreferences("msfffppcfg", Context.MODE_PRIVATE).edit();
    }

    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context);
    }

    public int getIntervalHours() {
        return 0;
    }
}
