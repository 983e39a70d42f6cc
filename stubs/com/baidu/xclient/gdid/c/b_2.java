// Stand-in for the gdid receiver (com.baidu.xclient.gdid.c.b) of Baidu's security SDK (mshield), not served by any registry: each
// broadcast it gets is handled by a ConnectivityReceiverTask on a thread of its own; a tells it to
// skip the first connectivity broadcast, b is the SDK's registration flag.
package com.baidu.xclient.gdid.c;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.receiver.ConnectivityReceiverTask;

public class b_2 extends BroadcastReceiver {
    public static int b;
    public boolean a;

    @Override
    public void onReceive(Context context, Intent intent) {
        new Thread(new ConnectivityReceiverTask(this, intent, context)).start();
    }
}
