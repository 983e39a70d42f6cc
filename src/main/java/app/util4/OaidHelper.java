/*
 * Each requestOaid starts a fresh InitSdk call with the held activity as context, and the listener
 * is the only consumer of its result.
 */
package app.util4;

import android.app.Activity;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * Asks the device's OAID service (MSA SDK) for the advertising id. The listener is always called
 * back, with "" when the device has none; the call may come off the UI thread.
 */
public class OaidHelper {
    public final Activity activity;

    public interface OaidListener {
        void onOaidAcquired(String oaid);
    }

    public OaidHelper(Activity activity) {
        this.activity = activity;
    }

    public void requestOaid(OaidListener listener) {
        // A null supplier and a null id both reach the listener as "".
        int code = MdidSdkHelper.InitSdk(activity, false, supplier -> {
            String oaid = supplier == null ? null : supplier.getOAID();
            listener.onOaidAcquired(oaid == null ? "" : oaid);
        });
        // A non-OK init code is reported here directly, also as "".
        if (code != MdidSdkHelper.INIT_OK) {
            listener.onOaidAcquired("");
        }
    }
}
