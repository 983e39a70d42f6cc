// Stand-in for the bridge to the SDK's separate component of Baidu's security SDK (mshield), not served by any registry: the
// component is not in the app, so every call answers with an empty bundle.
package app.device;

import android.content.Context;
import android.os.Bundle;

public final class RemoteConfigLoader {
    public static Bundle load(Context context, String method, Bundle params) {
        return new Bundle();
    }

    public static Bundle call(Context context, String method, String arg, Bundle params, boolean wait) {
        return new Bundle();
    }
}
