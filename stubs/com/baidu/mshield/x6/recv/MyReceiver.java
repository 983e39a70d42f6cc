// Stand-in for the guard's receiver (com.baidu.mshield.x6.recv.MyReceiver) of Baidu's security SDK (mshield), not served by any registry: what it does with a broadcast is the SDK's missing part; here it does nothing.
package com.baidu.mshield.x6.recv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
