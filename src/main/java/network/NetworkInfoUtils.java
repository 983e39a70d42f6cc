/*
 * Looks up ConnectivityManager from the given context and returns its active network, or null when
 * the service is unavailable or no network is active.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state helpers used by app.util2.NetworkUtil.
 */
public final class NetworkInfoUtils {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
