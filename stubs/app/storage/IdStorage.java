// Stand-in for the id storage of Baidu's security SDK (mshield), not served by any registry: ids kept in the system settings, and files by path.
package app.storage;

import android.content.Context;
import android.provider.Settings;

import java.io.File;

public final class IdStorage {
    private final Context context;

    private IdStorage(Context context) {
        this.context = context;
    }

    public static IdStorage getInstance(Context context) {
        return new IdStorage(context);
    }

    public String getString(String key) {
        return Settings.System.getString(context.getContentResolver(), key);
    }

    public File getFile(String path) {
        return new File(path);
    }
}
