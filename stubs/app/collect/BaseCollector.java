// Stand-in for the report collector base of Baidu's security SDK (mshield), not served by any registry: a collector builds its
// report and sends it to the SDK's server; config holds the SDK's keys.
package app.collect;

import android.content.Context;

import java.util.HashMap;

import app.device.DeviceUtil;
import app.manager.ConfigManager;

public abstract class BaseCollector {
    public Context context;
    public final ConfigManager config = ConfigManager.getInstance();

    public BaseCollector(Context context) {
        this.context = context;
    }

    public abstract HashMap<String, String> buildReport();

    public String sendReport(String url, byte[] body) {
        return DeviceUtil.send(url, body);
    }
}
