/*
 * All state is static and shared by every screen. Each public action wraps its work in a lambda
 * given to withService, which runs it at once on chatService if one is stored, or else appends it
 * to pendingTasks in call order. The first ChatConnection to receive a ChatService.ChatBinder
 * stores the service, runs the queued lambdas, then forwards the event to its own delegate.
 * Separately, notifyListeners fans the service's answers out to the registered
 * OnLineDebugPresenter listeners.
 */
package com.velvavan.tec.chat;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.velvavan.tec.app.MyApp;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import app.chat.web.ChatCallback;
import onlinedebug.OnLineDebugPresenter;

/**
 * The app's entry to the chat service: every screen binds ChatService through a ChatConnection kept
 * in connections, and chatService is the bound service while any screen holds a connection.
 * A call made before the service is bound runs once it is.
 */
public final class ChatManager {
    public static final int DEBUG_LISTENER = 1;

    public static WeakHashMap<Context, ChatConnection> connections = new WeakHashMap<>();
    public static ChatService chatService;
    /**
     * Plain list kept in call order; e.g. startChat and then startNewChat, both called before
     * binding, run in that order once bound.
     */
    public static final List<ServiceTask> pendingTasks = new ArrayList<>();
    /**
     * Copy-on-write, so notifyListeners may iterate while listeners are added or removed on
     * another thread.
     */
    public static final List<OnLineDebugPresenter> listeners = new CopyOnWriteArrayList<>();
    /**
     * In test mode every answer the service gets is also logged.
     */
    public static boolean testMode;

    public interface ServiceTask {
        void run(ChatService service);
    }

    public static final class ChatConnection implements ServiceConnection {
        public final ServiceConnection delegate;

        public ChatConnection(ServiceConnection delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Any other binder only reaches the delegate; chatService and the queue are left as
            // they are.
            if (binder instanceof ChatService.ChatBinder) {
                chatService = ((ChatService.ChatBinder) binder).getService();
                // Copying and clearing first means each task runs once: a later connection from
                // another screen finds the queue empty.
                List<ServiceTask> tasks = new ArrayList<>(pendingTasks);
                pendingTasks.clear();
                for (ServiceTask task : tasks) {
                    task.run(chatService);
                }
            }
            // Forwarded after the queue runs, so the delegate sees the queued work already
            // applied.
            delegate.onServiceConnected(name, binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            delegate.onServiceDisconnected(name);
        }
    }

    public static final class ChatBinding {
        public final ContextWrapper contextWrapper;

        public ChatBinding(ContextWrapper contextWrapper) {
            this.contextWrapper = contextWrapper;
        }
    }

    /**
     * Runs task on the bound service, or keeps it until a screen's connection binds one.
     */
    public static void withService(ServiceTask task) {
        // Once a service is stored, tasks run synchronously on the caller's thread.
        if (chatService != null) {
            task.run(chatService);
        } else {
            pendingTasks.add(task);
        }
    }

    /**
     * Before a chat screen opens for a new chat: the last chat's pulls stop and its web page closes.
     */
    public static void startChat() {
        // The notification is cleared at once, even before binding; only the service part waits.
        clearNotifications();
        withService(service -> {
            service.pulling = false;
            service.closeWebChat();
        });
    }

    /**
     * HomeFragment's name for startChat.
     */
    public static void prepare() {
        startChat();
    }

    public static void startNewChat(ChatCallback p) {
        withService(service -> service.createChat(p));
    }

    /**
     * Takes up the stored chat: its history goes to p, which then sets state 0.
     */
    public static void startPulling(ChatCallback p) {
        withService(service -> service.loadHistory(p));
    }

    public static void setPulling(boolean pulling) {
        withService(service -> service.pulling = pulling);
    }

    public static void setState(int state, ChatCallback p) {
        withService(service -> service.setState(state, p));
    }

    public static void sendMessage(String text, ChatCallback p) {
        withService(service -> service.sendMessage(text, p));
    }

    public static void loadPage(int page, ChatCallback p) {
        withService(service -> service.loadPage(page, p));
    }

    public static void resetHistoryTimer() {
        withService(ChatService::resetHistoryTimer);
    }

    /**
     * false while a chat screen shows (its messages go to it); true once it is gone, so that new
     * messages are posted as a notification.
     */
    public static void setChatActive(boolean active) {
        // The value is stored as given: setChatActive(false) sets showNotification to false.
        ChatService.showNotification = active;
    }

    public static void clearNotifications() {
        // Needs MyApp.instance to be set; only the notification with ChatService.NOTIFICATION_ID
        // is cancelled.
        NotificationManager manager = (NotificationManager) MyApp.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(ChatService.NOTIFICATION_ID);
    }

    /**
     * The service's pull timer runs again.
     */
    public static void connect() {
        // Both steps run in one task, so online is already true when the timer restarts.
        withService(service -> {
            service.online = true;
            service.resetHistoryTimer();
        });
    }

    public static void disconnect() {
        withService(service -> service.online = false);
    }

    public static void startService(boolean testMode) {
        // The flag is set before the start request, even when the service is already running.
        setTestMode(testMode);
        MyApp.instance.startService(new Intent(MyApp.instance, ChatService.class));
    }

    public static void setTestMode(boolean testMode) {
        ChatManager.testMode = testMode;
    }

    public static void addListener(OnLineDebugPresenter listener) {
        // The contains check keeps a listener from being added twice, so it gets each message
        // once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(int which, OnLineDebugPresenter listener) {
        // Any which other than DEBUG_LISTENER (1) leaves the list unchanged; e.g.
        // removeListener(2, l) keeps l.
        if (which == DEBUG_LISTENER) {
            listeners.remove(listener);
        }
    }

    /**
     * Each answer of the service's requests, on the channel of its request type ("chat-history",
     * "chat-create", ...; the pull timer's on "chat-history"), from any thread.
     */
    public static void notifyListeners(String channel, String message) {
        // The log line comes first; each listener then runs on the caller's thread, in
        // registration order.
        if (testMode) {
            Log.d("ChatManager", channel + " " + message);
        }
        for (OnLineDebugPresenter listener : listeners) {
            listener.onMessage(channel, message);
        }
    }
}
