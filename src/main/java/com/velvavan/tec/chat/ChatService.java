/*
 * Keeps the chat running in the background for every screen that binds to it. Each request method
 * wraps its data in the common envelope, runs the call on the io scheduler and answers on the main
 * thread through a ChatCallback, after ChatManager's listeners have seen the answer. A worker
 * HandlerThread does two jobs: a pull tick that reposts itself every 3 s while online, and a queue
 * of web-page messages sent one at a time in arrival order. setState switches between pulling, a
 * delayed restart and the hidden web page. The state, pulling and sending fields are written and
 * read from the main thread, the io scheduler and the worker thread.
 */
package com.velvavan.tec.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.ChatCreateData;
import com.velvavan.tec.model.data.base.ChatH5MsgData;
import com.velvavan.tec.model.data.base.ChatH5MsgItem;
import com.velvavan.tec.model.data.base.ChatPullData;
import com.velvavan.tec.model.data.base.ChatPullFetchPageData;
import com.velvavan.tec.model.data.base.ChatPullRecvMessageData;
import com.velvavan.tec.model.data.base.ChatPullResponse;
import com.velvavan.tec.model.data.base.ChatSendMsgData;
import com.velvavan.tec.model.data.base.ClientLoginData;
import com.velvavan.tec.model.data.base.Common;
import com.velvavan.tec.model.data.base.Data;
import com.velvavan.tec.model.remote.ApiRequest;
import com.velvavan.tec.model.remote.api.Api;
import com.velvavan.tec.ui.activity.chat.Chat3Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.chat.web.ChatCallback;
import app.chat.web.ChatWebHandler;
import app.chat.web.CloseChatTask;
import app.chat.web.InitWebViewTask;
import app.mvp.BasePresenter;
import app.mvp.MvpView;
import app.util4.SharedPrefs;
import chatmvp.ChatPresenter;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The chat service, started and bound by every screen. Requests made through execute report to
 * callback: a code-0 answer through onBaseResponse, any other code through onSendResult.
 * <p>
 * It runs the chat in one of three states: 0 pulls the chat stored as pref "chat_id" every 3 s
 * (while pulling), 1 is a failure that retries after 3 s, 2 runs a web-page chat in the hidden page
 * of webBridge. While no chat screen shows (showNotification), new messages are posted as a
 * notification instead of going to the screen.
 */
public class ChatService extends Service {
    /**
     * One id for every chat notification, so each new one replaces the last instead of stacking
     * up.
     */
    public static final int NOTIFICATION_ID = 2;
    /**
     * Used from Android O on; postNotification creates the channel again at each post, and
     * creating a channel that already exists changes nothing.
     */
    public static final String CHANNEL_ID = "chat_message_01";
    /**
     * Codes for workHandler. Both run on workThread, so a pull tick and a send from the queue
     * never run at the same moment when they arrive through workHandler.
     */
    private static final int MSG_PULL = 1;
    private static final int MSG_SEND_PENDING = 2;

    /**
     * True while no chat screen is showing (ChatManager.setChatActive).
     */
    public static volatile boolean showNotification = true;

    /**
     * The last presenter given to any request method. execute(Observable) reports here, so a later
     * call from another screen takes over these answers.
     */
    public ChatCallback callback;
    /**
     * The screen's presenter that state 0's pulls answer to.
     */
    public ChatCallback pullCallback;
    /**
     * Set in onCreate; every request method uses it, so none may run before the service is
     * created.
     */
    public ApiRequest apiRequest;
    public CommonProvider commonProvider = new CommonProvider();
    /**
     * Holds every request's subscription so onDestroy can cancel the ones still running.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The same binder for every bind, so all screens reach this one instance.
     */
    private final ChatBinder binder = new ChatBinder();

    /**
     * The pull timer runs while online (ChatManager.connect / disconnect).
     */
    public volatile boolean online;
    /**
     * Set when setState(2) starts the web page; closeWebChat clears it.
     */
    public boolean sending;
    /**
     * A gate for pull besides state. setState(0) sets it; createChat and states 1 and 2 clear it.
     */
    public volatile boolean pulling;
    /**
     * 0, 1 or 2 as set by setState. It is read on the worker thread by pull and on the main thread
     * by the state-1 retry, hence volatile.
     */
    public volatile int state;
    /**
     * Main-thread handler: it runs the web page tasks and the state-1 retry.
     */
    public Handler handler;
    public HandlerThread workThread;
    /**
     * what 1: the pull tick; what 2: send the next pending web-page message.
     */
    public Handler workHandler;
    /**
     * Built with the main handler. setState(2) fills in its callback and page fields before the
     * page task is posted.
     */
    public ChatWebHandler webBridge;
    /**
     * Web-page messages waiting to reach the server, oldest first: "data" a ChatH5MsgData,
     * "callback" the ChatWebHandler told of the answer. One is in flight at a time.
     */
    public List<Map<String, Object>> pendingMessages = Collections.synchronizedList(new ArrayList<>());
    /**
     * Set when a pending message is sent. Only a failed request or removePendingMessage clears it,
     * and until then no further message goes out.
     */
    public volatile boolean messageInFlight;

    /**
     * Returned by onBind so a bound screen in the same process can reach the service object
     * directly.
     */
    public final class ChatBinder extends Binder {
        public ChatService getService() {
            return ChatService.this;
        }
    }

    /**
     * The request envelope's parts, read from the stored preferences at each call.
     */
    public static final class CommonProvider {
        /**
         * Builds a new presenter on every call and reads its "common" parameter. common(type) then
         * sets the type on the object returned.
         */
        public Common getCommon() {
            return (Common) new BasePresenter<MvpView>().params.get("common");
        }

        public String getAddrDetail() {
            return new BasePresenter<MvpView>().getLocation();
        }

        public long getChatId() {
            return new BasePresenter<MvpView>().getChatId();
        }
    }

    /**
     * Runs on workThread. The first tick that finds online false does not repost, which ends the
     * chain; a tick posted later while online is true starts it again.
     */
    public final class WorkCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_PULL) {
                if (online) {
                    pull();
                    // Reposted right after pull starts its request, so ticks come every 3 s
                    // whether or not the last answer has arrived.
                    workHandler.sendEmptyMessageDelayed(MSG_PULL, 3000);
                }
            } else if (msg.what == MSG_SEND_PENDING) {
                sendNextPending();
            }
            return true;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        apiRequest = Api.getInstance().provideRequest();
        handler = new Handler(Looper.getMainLooper());
        // The looper thread for the pull timer and the pending queue. It is started before
        // getLooper, which blocks until the looper exists.
        workThread = new HandlerThread("chat-work");
        workThread.start();
        workHandler = new Handler(workThread.getLooper(), new WorkCallback());
        webBridge = new ChatWebHandler(this, handler);
        // Online from the start, so the timer runs at once, but pull does nothing until
        // setState(0) sets pulling.
        online = true;
        resetHistoryTimer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Running requests are cancelled first so that no answer reaches a screen afterwards.
        // quitSafely still handles messages already due but drops the delayed ticks, and the page
        // is closed directly on this thread.
        disposables.dispose();
        online = false;
        workThread.quitSafely();
        new CloseChatTask(webBridge).run();
        super.onDestroy();
    }

    /**
     * The request body every request method sends: the "common" envelope and the action's "data".
     */
    public Map<String, Object> buildParams(Common common, Data data) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("common", common);
        params.put("data", data);
        return params;
    }

    /**
     * callback is read at this call, so changing it later does not redirect this request.
     */
    public <A extends BaseResponse> void execute(Observable<A> observable) {
        execute(observable, callback);
    }

    /**
     * As execute(Observable), reporting to target instead of callback; a null target hears nothing.
     */
    public <A extends BaseResponse> void execute(Observable<A> observable, final ChatCallback target) {
        // Work runs on io and answers arrive on the main thread, so callbacks may touch views.
        // Only a failed call or a parse failure reaches the error branch; a code other than 0
        // arrives as a normal answer and goes to onSendResult.
        disposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (target == null) return;
                    if (response.code == 0) {
                        target.onBaseResponse(response);
                    } else {
                        target.onSendResult(response);
                    }
                }, error -> {
                    if (target != null) {
                        target.onError(String.valueOf(error.getMessage()));
                    }
                }));
    }

    /**
     * The common part with its request type set.
     */
    public final Common common(String type) {
        // For example, common("chat-pull") returns the stored envelope with type "chat-pull",
        // which is the type the server acts on.
        Common common = commonProvider.getCommon();
        common.setType(type);
        return common;
    }

    /**
     * Executes a request of the given type, showing each answer to ChatManager's listeners first.
     */
    public final <A extends BaseResponse> void send(final String type, Observable<A> observable, ChatCallback target) {
        // doOnNext runs before the hop to the main thread. Listeners therefore get each answer as
        // JSON before target does, and they get it even when target is null.
        execute(observable.doOnNext(response -> ChatManager.notifyListeners(type, new Gson().toJson(response))), target);
    }

    /**
     * The user's id, as the web-page chat's messages name their sender (Context has its own
     * getUserId).
     */
    public long getSenderId() {
        return SharedPrefs.getLong("user_id");
    }

    /**
     * "chat-create": the answer (a page to fetch, or no data where the region has no chat) goes to p.
     */
    public void createChat(ChatCallback p) {
        // Every method that sets callback makes p the default for execute(Observable);
        // recvMessage, clientLog and updateStatus leave it alone.
        callback = p;
        // Stops pull ticks, so no pull of the old chat answers while a new chat is set up.
        pulling = false;
        ChatCreateData data = new ChatCreateData();
        data.setAddrdetail(commonProvider.getAddrDetail());
        data.setDepartment2_id(SharedPrefs.getLong("department2_id"));
        send("chat-create", apiRequest.chatCreate(buildParams(common("chat-create"), data)), p);
    }

    /**
     * "chat-pull::fetch-page": the fetched chat page's text, answered by the chat it belongs to.
     */
    public void fetchPage(String body, ChatCallback p) {
        callback = p;
        ChatPullFetchPageData data = new ChatPullFetchPageData();
        data.setChat_id(commonProvider.getChatId());
        data.setAddrdetail(commonProvider.getAddrDetail());
        ChatPullFetchPageData.ChildData childData = new ChatPullFetchPageData.ChildData();
        childData.setBody(body);
        // An empty list rather than null, so the cookie field always holds a list.
        childData.setCookie(new ArrayList<>());
        data.setData(childData);
        send("chat-pull::fetch-page", apiRequest.chatPullFetchPage(buildParams(common("chat-pull::fetch-page"), data)), p);
    }

    /**
     * "chat-history" of the stored chat.
     */
    public void loadHistory(ChatCallback p) {
        callback = p;
        ChatPullData data = new ChatPullData();
        data.setAddrdetail(commonProvider.getAddrDetail());
        data.setChat_id(commonProvider.getChatId());
        send("chat-history", apiRequest.chatHistory(buildParams(common("chat-history"), data)), p);
    }

    /**
     * "chat-send-msg": the user's text into the stored chat.
     */
    public void sendMessage(String text, ChatCallback p) {
        callback = p;
        ChatSendMsgData data = new ChatSendMsgData();
        data.setAddrdetail(commonProvider.getAddrDetail());
        data.setChat_id(commonProvider.getChatId());
        data.setMsg(text);
        data.setMsg_type("text");
        send("chat-send-msg", apiRequest.chatSendMsg(buildParams(common("chat-send-msg"), data)), p);
    }

    /**
     * "chat-list": one page (from 1) of the user's chats.
     */
    public void loadPage(int page, ChatCallback p) {
        callback = p;
        Data data = new Data();
        data.setAddrdetail(commonProvider.getAddrDetail());
        // The page number goes beside the body as a separate argument of the call, not inside
        // data.
        send("chat-list", apiRequest.chatList(buildParams(common("chat-list"), data), page), p);
    }

    /**
     * "chat-pull::recv-message": the messages up to maxId have been shown.
     */
    public void recvMessage(long maxId, ChatCallback p) {
        // Read once so the body and the call's extra arguments name the same chat.
        long chatId = commonProvider.getChatId();
        ChatPullRecvMessageData data = new ChatPullRecvMessageData();
        data.setAddrdetail(commonProvider.getAddrDetail());
        data.setChat_id(chatId);
        data.setMaxid(maxId);
        send("chat-pull::recv-message", apiRequest.chatPullRecvMessage(buildParams(common("chat-pull::recv-message"), data), chatId, maxId), p);
    }

    /**
     * "client-log": a log entry about the web-page chat; data null builds one for the stored chat.
     */
    public void clientLog(ClientLoginData.LogContent log, ClientLoginData data, ChatCallback p) {
        // A given data keeps its own chat and location; only its log is replaced.
        if (data == null) {
            data = new ClientLoginData();
            data.setAddrdetail(commonProvider.getAddrDetail());
            data.setChat_id(commonProvider.getChatId());
        }
        data.setLog(log);
        send("client-log", apiRequest.clientLog(buildParams(common("client-log"), data)), p);
    }

    /**
     * "web-state": the web-page chat's new state, with an optional log entry.
     */
    public void updateStatus(String webState, ClientLoginData.LogContent log, ChatCallback p) {
        ClientLoginData data = new ClientLoginData();
        data.setAddrdetail(commonProvider.getAddrDetail());
        data.setChat_id(commonProvider.getChatId());
        data.setState(webState);
        data.setLog(log);
        send("web-state", apiRequest.updateWebState(buildParams(common("web-state"), data)), p);
    }

    /**
     * 0: pull the stored chat for p; 1: a failure, p is told to start again (onStart) after 3 s;
     * 2: the web-page chat: a presenter with a url gets the hidden page (its hospitalType the
     * platform), loaded on the main thread.
     */
    public void setState(int newState, final ChatCallback p) {
        // callback changes for every state, 1 and 2 included.
        callback = p;
        if (newState == 0) {
            // A running web-page chat is closed before pulling starts.
            closeWebChat();
            pullCallback = p;
            pulling = true;
            state = 0;
            // Removing any queued tick before posting one keeps a single self-reposting chain.
            // Without it, each setState(0) would add a chain, and two chains would mean two pulls
            // every 3 s.
            workHandler.removeMessages(MSG_PULL);
            workHandler.sendEmptyMessage(MSG_PULL);
        } else if (newState == 1) {
            state = 1;
            pulling = false;
            // The retry checks state when it runs, so if setState moved to 0 or 2 within the 3 s,
            // p is not restarted.
            handler.postDelayed(() -> {
                if (state == 1 && p != null) {
                    p.onStart();
                }
            }, 3000);
        } else if (newState == 2) {
            state = 2;
            pulling = false;
            // Any other callback, or a presenter whose url is null, leaves state at 2 without
            // starting a page.
            if (p instanceof ChatPresenter && ((ChatPresenter) p).url != null) {
                ChatPresenter presenter = (ChatPresenter) p;
                webBridge.callback = p;
                webBridge.pageUrl = presenter.hospitalType;
                webBridge.errorUrl = presenter.url;
                sending = true;
                // Posted, so the page setup runs on the main thread after setState returns.
                handler.post(new InitWebViewTask(webBridge));
            }
        }
    }

    /**
     * Leaves the web-page chat, if one runs: its page is closed on the main thread.
     */
    public void closeWebChat() {
        // Only state 2 is changed, back to 0; in state 0 or 1 a call has no effect.
        if (state == 2) {
            state = 0;
            sending = false;
            handler.post(new CloseChatTask(webBridge));
        }
    }

    /**
     * The pull timer starts over: the next tick is 3 s away.
     */
    public void resetHistoryTimer() {
        // Drops the queued tick first so the chain stays single, then waits the full 3 s.
        workHandler.removeMessages(MSG_PULL);
        workHandler.sendEmptyMessageDelayed(MSG_PULL, 3000);
    }

    /**
     * One tick of state 0: "chat-pull" of the stored chat, for the screen, or, while none shows,
     * for a notification. The history timer's answers go to ChatManager's listeners on
     * "chat-history".
     */
    public final void pull() {
        final long chatId = commonProvider.getChatId();
        // A chatId of 0 or less means no chat is stored; ticks skip the pull until one is.
        if (state != 0 || !pulling || chatId <= 0) {
            return;
        }
        ChatPullData data = new ChatPullData();
        data.setAddrdetail(commonProvider.getAddrDetail());
        data.setChat_id(chatId);
        Observable<ChatPullResponse> observable = apiRequest.chatPull(buildParams(common("chat-pull"), data), chatId);
        // showNotification is read at each tick. With no screen, the answer goes to no callback
        // and notifyPulled may post it; with a screen, pullCallback gets it. Both report to
        // listeners as "chat-history".
        if (showNotification) {
            send("chat-history", observable.doOnNext(response -> notifyPulled(response, chatId)), null);
        } else {
            send("chat-history", observable, pullCallback);
        }
    }

    /**
     * New messages pulled while no chat screen shows: the last one is posted and acknowledged.
     */
    public final void notifyPulled(ChatPullResponse response, long chatId) {
        // data can be null, for example on a failed answer, so it is checked before getMessages.
        List<ChatPullResponse.ChatMessageInfo> messages = response.data != null ? response.data.getMessages() : null;
        if (response.code == 0 && response.getType() == ChatPullResponse.TYPE_MESSAGES && messages != null && !messages.isEmpty()) {
            // Only the last message is shown and acknowledged. For example, new ids 7, 8 and 9
            // post the text of 9 and call recvMessage(9), which marks everything up to 9 as shown.
            ChatPullResponse.ChatMessageInfo last = messages.get(messages.size() - 1);
            postNotification(chatId, last.getMsg());
            // A null target, so the acknowledgement's answer reaches only ChatManager's listeners.
            recvMessage(last.getMsgid(), null);
        }
    }

    /**
     * The new-message notification; a tap opens the chat. clearNotifications removes it.
     */
    public final void postNotification(long chatId, String text) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist only from Android O; on earlier versions NotificationCompat ignores
            // CHANNEL_ID.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "咨询消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, Chat3Activity.class);
        intent.putExtra("chat_id", chatId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT means each post replaces the extras of the last,
        // so a tap opens the newest chat_id. Android 12 and later require a mutability flag, which
        // FLAG_IMMUTABLE supplies.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("医生回复了您")
                .setContentText(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * A message of the web-page chat (senderId 1 is the doctor, timeSec when it was written): kept
     * with LitePal, queued for the server, and posted while no chat screen shows if the doctor
     * wrote it. The server's answer reaches bridge.
     */
    public void recordMessage(String msg, long senderId, long timeSec, ChatWebHandler bridge) {
        long chatId = commonProvider.getChatId();
        ChatH5MsgItem item = new ChatH5MsgItem();
        item.setChat_id(chatId);
        item.setMsg(msg);
        item.setMsg_user_id(senderId);
        item.setTime(timeSec);
        // Saved locally before it is queued, so the message is kept even if sending fails.
        item.save();

        ChatH5MsgData data = new ChatH5MsgData();
        data.setAddrdetail(commonProvider.getAddrDetail());
        data.setChat_id(chatId);
        data.setMsg(msg);
        data.setMsg_type("text");
        data.setMsg_user_id(senderId);
        data.setTime(timeSec);
        HashMap<String, Object> pending = new HashMap<>();
        pending.put("data", data);
        pending.put("callback", bridge);
        // Appended at the end, then a send is requested. sendNextPending sends it only once
        // nothing else is in flight, which keeps arrival order.
        pendingMessages.add(pending);
        workHandler.sendEmptyMessage(MSG_SEND_PENDING);

        // Only the doctor's messages (senderId 1) post a notification; the user's own never do.
        if (senderId == 1L && showNotification) {
            postNotification(chatId, msg);
        }
    }

    /**
     * Sends the oldest pending message unless one is in flight. A failed request leaves it first
     * in the queue for the next try.
     */
    public final void sendNextPending() {
        if (messageInFlight || pendingMessages.isEmpty()) {
            return;
        }
        // Read, not removed, so the message stays first until removePendingMessage and is never
        // sent twice at the same time.
        Map<String, Object> pending = pendingMessages.get(0);
        messageInFlight = true;
        ChatH5MsgData data = (ChatH5MsgData) pending.get("data");
        // On failure doOnError clears the flag but posts no new try; the message waits until the
        // next recordMessage or removePendingMessage asks the worker again. The stored
        // ChatWebHandler hears the answer.
        send("chat-send-msg", apiRequest.chatSendMsg(buildParams(common("chat-send-msg"), data))
                .doOnError(error -> messageInFlight = false), (ChatCallback) pending.get("callback"));
    }

    /**
     * The oldest pending message is done with (sent, or given up): the next one goes.
     */
    public void removePendingMessage() {
        // Locked so that the emptiness check and the removal act as one step against adds from
        // other threads, as a synchronized list needs for compound steps.
        synchronized (pendingMessages) {
            if (!pendingMessages.isEmpty()) {
                pendingMessages.remove(0);
            }
        }
        messageInFlight = false;
        // Asks the worker for the next message, so the queue drains one message at a time.
        workHandler.sendEmptyMessage(MSG_SEND_PENDING);
    }
}
