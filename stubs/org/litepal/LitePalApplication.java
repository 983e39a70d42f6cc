// Stand-in for LitePal's org.litepal.LitePalApplication (LitePal ORM library, not served by any
// registry): holds the application context that LitePal.initialize(Context) hands over.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {

    static Context sContext;

    /**
     * Gives null here until LitePal.initialize has run, whereas LitePal's own getContext throws
     * when no context has been set.
     */
    public static Context getContext() {
        return sContext;
    }
}
