/*
 * The registering screen sets listener and registers the receiver for ACTION_LOCATION_CHANGE; each
 * matching broadcast then calls onRetry.
 */
package com.velvavan.tec.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told when the position the app uses has changed (e.g. a virtual position was set); passes it on
 * to the screen that registered it.
 */
public class LocationChangeReceiver extends BroadcastReceiver {
    public static final String ACTION_LOCATION_CHANGE = "com.yikejia.inquiry.ACTION_LOCATION_CHANGE";

    public LocationListener listener;

    public interface LocationListener {
        void onRetry();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with another action, or any that arrive before listener is set, are ignored.
        if (listener != null && ACTION_LOCATION_CHANGE.equals(intent.getAction())) {
            listener.onRetry();
        }
    }
}
