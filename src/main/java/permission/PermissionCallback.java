package permission;

import java.util.List;

public interface PermissionCallback {

    void onFinished(boolean success);

    void onResult(List<String> denied, boolean skipped);
}
