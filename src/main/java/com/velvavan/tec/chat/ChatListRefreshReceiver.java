/*
 * notifyRefresh and register meet through one action string on the app's LocalBroadcastManager, so
 * the broadcast never leaves the process. register returns the receiver, which the caller must
 * later pass to unregister; until then the manager keeps it, and the listener with it.
 */
package com.velvavan.tec.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Told (inside the app) that the user's chat list changed, e.g. a chat was created; passes it on to
 * the list that registered it.
 */
public class ChatListRefreshReceiver extends BroadcastReceiver {
    public static final String ACTION_REFRESH = "com.yikejia.inquiry.ACTION_CHAT_LIST_REFRESH";

    public RefreshListener listener;

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Every registered receiver is told, not just one.
     */
    public static void notifyRefresh(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_REFRESH));
    }

    public static ChatListRefreshReceiver register(Context context, RefreshListener listener) {
        ChatListRefreshReceiver receiver = new ChatListRefreshReceiver();
        receiver.listener = listener;
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(ACTION_REFRESH));
        return receiver;
    }

    public static void unregister(Context context, ChatListRefreshReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null listener or any other action makes the broadcast do nothing.
        if (listener != null && ACTION_REFRESH.equals(intent.getAction())) {
            listener.onRefresh();
        }
    }
}
