// Stand-in for the session manager of Baidu's security SDK (mshield), not served by any registry: nothing to set up here.
package app.device;

import android.content.Context;

public final class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance(Context context) {
        return instance;
    }

    public void init() {
    }
}
