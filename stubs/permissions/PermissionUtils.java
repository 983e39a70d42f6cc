// Stand-in for the device facts of the gdid report of Baidu's security SDK (mshield), not served by any registry: the SHA-1 of the
// app's first signature in hex, the device's maker and model, and the Android version and API level.
package permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.math.BigInteger;
import java.security.MessageDigest;

public final class PermissionUtils {
    public static String getSignatureDigest(Context context) {
        try {
            byte[] signature = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(signature)));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getSystemInfo(Context context) {
        return Build.VERSION.RELEASE + " " + Build.VERSION.SDK_INT;
    }
}
