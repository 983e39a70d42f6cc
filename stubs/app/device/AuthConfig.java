// Stand-in for the key and server settings of Baidu's security SDK (mshield), not served by any registry: the app's key pair
// and the SDK's server (none is known here: the base URL is empty and the status is 0, the remote mode);
// the signing key it is given is not kept, and scheduling the next offline report is left to the SDK's missing scheduler.
package app.device;

import android.content.Context;

public final class AuthConfig {
    public static String apiKey;
    public static String secretKey;

    public static String[] getCredentials(Context context) {
        return apiKey != null && secretKey != null ? new String[]{apiKey, secretKey} : new String[0];
    }

    public static void saveSignature(Context context, byte[] encoded) {
    }

    public static String getBaseUrl() {
        return "";
    }

    public static int getStatus(Context context) {
        return 0;
    }

    public static void schedule(Context context, long delayMs) {
    }
}
