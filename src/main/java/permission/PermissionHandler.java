package permission;

import android.app.Activity;

import java.util.List;

public interface PermissionHandler {

    void request(Activity activity, List<String> permissions, List<String> granted,
                 boolean hasBackground, PermissionCallback callback);

    void requestWithRationale(Activity activity, List<String> permissions,
                              List<String> rationales, boolean hasBackground,
                              PermissionCallback callback);

    void reset();
}
