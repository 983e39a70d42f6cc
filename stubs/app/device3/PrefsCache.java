// Stand-in for the request URL builder of Baidu's security SDK (mshield), not served by any registry: a path of the SDK's server with the
// id as its query.
package app.device3;

import android.content.Context;

import app.device.AuthConfig;

public final class PrefsCache {
    public PrefsCache(Context context) {
    }

    public String buildUrl(String path, String id) {
        return AuthConfig.getBaseUrl() + path + "?id=" + id;
    }
}
