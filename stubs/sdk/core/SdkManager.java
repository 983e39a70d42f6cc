// Stand-in for the SDK manager of Baidu's security SDK (mshield), not served by any registry: the app context, and the key pair and
// properties the app configured it with; with no server, a due report is not sent.
package sdk.core;

import android.content.Context;

import java.util.HashMap;

public final class SdkManager {
    private static SdkManager instance;
    public final Context appContext;
    private final HashMap<String, String> properties = new HashMap<>();

    private SdkManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized SdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new SdkManager(context);
        }
        return instance;
    }

    public void configure(String apiKey, String secretKey, HashMap<String, String> params) {
        if (params != null) {
            properties.putAll(params);
        }
    }

    public String getProperty(String key) {
        String value = properties.get(key);
        return value != null ? value : "";
    }

    public void reportIfDue(int scene) {
    }
}
