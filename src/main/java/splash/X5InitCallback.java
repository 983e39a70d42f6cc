/*
 * Both callbacks of QbSdk's pre-init only write a debug line under one tag, and onViewInitFinished
 * adds the isX5 flag it is given.
 */
package splash;

import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;

/**
 * Logs the end of the X5 web engine's start.
 */
public class X5InitCallback implements QbSdk.PreInitCallback {
    @Override
    public void onCoreInitFinished() {
        Log.d("X5InitCallback", "onCoreInitFinished");
    }

    @Override
    public void onViewInitFinished(boolean isX5) {
        Log.d("X5InitCallback", "onViewInitFinished: " + isX5);
    }
}
