// Stand-in for the id store of Baidu's security SDK (mshield), not served by any registry: the ids kept in the SDK's preferences under
// the keys the id task reads (whether they changed is not kept).
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefStore {
    public final SharedPreferences preferences;

    public PrefStore(Context context) {
        preferences = context.getSharedPreferences("msfffppcfg", Context.MODE_PRIVATE);
    }

    public void setId(String id) {
        preferences.edit().putString("m_s_i_id", id).commit();
    }

    public void setCcId(String id) {
        preferences.edit().putString("m_s_i_cc_id", id).commit();
    }

    public void setDirty(boolean dirty) {
    }
}
