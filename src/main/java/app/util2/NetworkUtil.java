/*
 * Answers two connectivity questions from the active network's info, after checking the
 * network-state permission. Each answers false when anything throws, but they differ when the
 * permission is missing: the Wi-Fi check says false and the general check says true.
 */
package app.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import network.NetworkInfoUtils;
import permission.PermissionUtils;

public final class NetworkUtil {

  public static boolean isWifiConnected(Context context) {
    try {
      if (PermissionUtils.hasPermissions(
              context, new String[] { "android.permission.ACCESS_NETWORK_STATE" })) {

        NetworkInfo info = NetworkInfoUtils.getActiveNetworkInfo(context);
        if (info == null) return false;

        // Only the network type is compared; the connected flag is not consulted here.
        return (ConnectivityManager.TYPE_WIFI == info.getType());
      }
    } catch (Throwable t) {
    }
    return false;
  }

  public static boolean isNetworkConnected(Context context) {
    try {
      // Without the permission the state cannot be checked, so assume a connection.
      if (!PermissionUtils.hasPermissions(
              context, new String[] { "android.permission.ACCESS_NETWORK_STATE" })) {
        return true;
      }

      NetworkInfo info = NetworkInfoUtils.getActiveNetworkInfo(context);
      if (info == null) return false;

      return info.isConnected();
    } catch (Throwable t) {
    }
    return false;
  }
}
