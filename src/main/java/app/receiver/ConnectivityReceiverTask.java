/*
 * Handles one broadcast Intent in a Runnable. The custom action always refreshes AppConfig with
 * (false, true), while a connectivity change refreshes it with (false, false) only if the network
 * is connected. When the client's flag a is set, it is cleared and that single connectivity event
 * is skipped. Any Throwable is swallowed, so a failed refresh does not propagate.
 */
package app.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import app.config.remote.AppConfig;
import com.baidu.xclient.gdid.c.b_2;
import systeminfo.DeviceInfoBuilder;

public final class ConnectivityReceiverTask implements Runnable {

	public final Context context;
	
	public final Intent intent;
	
	public final b_2 gdidClient;
	
	@Override
	public final void run() {
		String action = null;
		b_2 gdidClient = null;
		Context context = null;
		
		try {
			if (intent == null) {
				return;
			}
			
			action = intent.getAction();
			if ("action_tir_mshield".equals(action)) {
				AppConfig.getInstance().refresh(false, true);
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				gdidClient = this.gdidClient;
				if (gdidClient.a) {
					gdidClient.a = false;
				} else {
					context = this.context;
					if (DeviceInfoBuilder.isNetworkConnected(context)) {
						AppConfig.getInstance().refresh(false, false);
					}
				}
			}
		} catch (Throwable ignored) {
			;
		}
		
	}

	public ConnectivityReceiverTask(final b_2 client, final Intent intent,
			final Context context) {
		this.gdidClient = client;
		this.intent = intent;
		this.context = context;
	}
}
