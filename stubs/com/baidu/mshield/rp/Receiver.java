// Stand-in for the report receiver (com.baidu.mshield.rp.Receiver) of Baidu's security SDK (mshield), not served by any registry: what it does with a broadcast is the SDK's missing part; here it does nothing.
package com.baidu.mshield.rp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
