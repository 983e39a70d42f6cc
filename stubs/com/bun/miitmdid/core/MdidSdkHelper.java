// Stand-in for the MSA OAID SDK (not served by any registry): the device's OAID service. deviceOaid
// is the id the device has, empty unless set (the start command's `oaid VALUE`). InitSdk answers
// on a worker thread, as the service does.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class MdidSdkHelper {
    public static final int INIT_OK = 0;
    public static volatile String deviceOaid = "";

    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        final String oaid = deviceOaid;
        new Thread(() -> listener.onSupport(new IdSupplier(oaid)), "oaid").start();
        // This always returns INIT_OK, even when the id is empty; the MSA SDK returns error codes
        // when it is not supported.
        return INIT_OK;
    }
}
