// Stand-in for the helios id storage of Baidu's security SDK (mshield), not served by any registry: the app context and its accessor.
package idstore;

import android.content.Context;

import storage.StorageAccessor;

public final class IdStorage {
    private static IdStorage instance;
    public static Context appContext;
    public StorageAccessor accessor;

    public static synchronized IdStorage getInstance(Context context) {
        if (instance == null) {
            appContext = context.getApplicationContext();
            instance = new IdStorage();
        }
        return instance;
    }
}
