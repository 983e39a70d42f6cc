/*
 * Runs a chat screen that opens or resumes a chat through ChatPresenter, sends typed text and
 * shows incoming messages in a RecyclerView backed by the shared messages list. At startup it asks
 * for a new chat when the intent carries no chat id, or loads the given one; the presenter then
 * calls back onChatCreated, onChatRequested, onChatHistory or the session methods. A HandlerThread
 * runs a what-3 tick that re-posts itself every 3000 ms and sends a chat-pull request only while
 * isPolling is true; the main-thread callbacks turn the flag off while they handle a result.
 * Sending goes from the bottom view's action key through MessageHandler, which posts the request
 * and echoes the text locally. initChat must run before initEvents and before the session
 * callbacks, since it finds the views and creates pullHandler.
 */
package com.velvavan.tec.ui.activity.chatlist;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.web.ChatSendCallback;
import app.device.TextViewHelper;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

import time.TimeUtils;

import com.velvavan.tec.base.BaseActivity;
import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.model.data.base.ChatCreateData;
import com.velvavan.tec.model.data.base.ChatHistoryResponse;
import com.velvavan.tec.model.data.base.ChatMessage;
import com.velvavan.tec.model.data.base.ChatPullData;
import com.velvavan.tec.model.data.base.ChatPullFetchPageData;
import com.velvavan.tec.model.data.base.ChatPullRecvMessageData;
import com.velvavan.tec.model.data.base.ChatPullResponse;
import com.velvavan.tec.model.data.base.ChatResponse;
import com.velvavan.tec.model.data.base.ChatSendMsgData;
import com.velvavan.tec.model.data.base.Common;
import com.velvavan.tec.model.data.base.FeedBackResponse;
import com.velvavan.tec.ui.adapter.ChatAdapter;
import com.velvavan.tec.ui.widget.ChatBottomView;
import com.yikejia.inquiry.R;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import listener.ChatBottomListener;

import chatmvp.AppraisalCancelListener;
import chatmvp.AppraisalSubmitListener;
import chatmvp.ChatMessageView;
import chatmvp.ChatPresenter;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.toast.ToastUtils;

import decoration.ChatItemDecoration;

import app.util4.RuntimePermissions;
import app.util4.SharedPrefs;

public class ChatActivity extends BaseActivity
        implements ChatMessageView, ChatAdapter.ChatLinkClickListener {

    /**
     * Last star count passed to setAppraisal; showAppraisalDialog uses it and appraisalText to
     * prefill the dialog.
     */
    public int rating;

    public AutoLinearLayout loadingLayout;
    public RecyclerView messageList;

    public Handler pullHandler;
    /**
     * Owns the looper that pullHandler and PullCallback run on; it is started in initChat and quit
     * in onDestroy.
     */
    public HandlerThread pullThread;
    /**
     * Written on the main thread and read by PullCallback on the pull thread at each tick; false
     * makes a tick skip the request but still schedule the next one.
     */
    public boolean isPolling = false;

    public TextView statusText;

    /**
     * Zero means no chat yet: initData reads it from the intent with 0 as default and then asks
     * for a new chat, and onChatCreated overwrites it from the server reply.
     */
    public long chatId = 0;

    public RelativeLayout headerTop;

    public Button appraisalButton;

    public TextView tipText;

    public ChatBottomView bottomView;

    public String appraisalText;

    /**
     * The same list instance is handed to ChatAdapter, so each add is followed by
     * notifyItemInserted at size - 1 on the main thread.
     */
    public ArrayList<ChatMessage> messages = new ArrayList<>();

    public ChatAdapter adapter;

    @Override
    public BasePresenter createPresenter() {
        return new ChatPresenter();
    }

    /**
     * Created as a field with no Looper argument, so it runs on the looper of the thread that
     * builds the activity; what 1 sends the typed text and what 2 only scrolls to the end.
     */
    public final class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:

                    ChatPresenter chatPresenter = (ChatPresenter) ChatActivity.this.presenter;
                    MvpView view = chatPresenter.view;
                    // True when there is no view to read from or the input is empty; only the
                    // empty-input case shows a toast, while a missing view aborts silently.
                    boolean cannotSend;
                    if (view != null) {
                        if (!TextUtils.isEmpty(((ChatMessageView) view).getInputText())) {
                            cannotSend = false;
                        } else {
                            chatPresenter.view.showToast("不能发送空内容");
                            cannotSend = true;
                        }
                    } else {
                        cannotSend = true;
                    }
                    if (cannotSend) {
                        return;
                    }

                    HashMap<String, Object> map = new HashMap<>();
                    // The shared Common object from params is reused for every request on the main
                    // thread, so its type is overwritten just before each request body is built.
                    Common common = (Common) chatPresenter.params.get("common");
                    common.setType("chat-send-msg");
                    map.put("common", common);
                    ChatSendMsgData data = new ChatSendMsgData();
                    data.setAddrdetail(chatPresenter.getLocation());
                    data.setChat_id(chatPresenter.chatId);
                    data.setMsg(chatPresenter.view.getInputText());
                    data.setMsg_type("text");
                    map.put("data", data);
                    Observable observable = chatPresenter.apiRequest.chatSendMsg(chatPresenter.view.putExtras(map));
                    Boolean noLoading = Boolean.FALSE;
                    chatPresenter.request(observable, noLoading, noLoading);

                    // Local echo of the sent text, added as soon as the request is queued rather
                    // than after a reply; msgid 0 and msgType 0 match what onChatHistory gives
                    // messages whose userid equals the stored user id.
                    ChatMessage message = new ChatMessage();
                    message.setMsg(getInputText());
                    message.setTime(TimeUtils.formatTime(System.currentTimeMillis()));
                    message.setType("text");
                    message.setUserid(((ChatPresenter) presenter).getUserId());
                    message.setMsgid(0);
                    message.setMsgType(0);

                    messages.add(message);
                    adapter.notifyItemInserted(messages.size() - 1);
                    scrollToBottom();

                    // Clearing has to come last, since both the request body and the echo read the
                    // input through getInputText.
                    bottomView.setContent("");
                    break;
                case 2:
                    scrollToBottom();
                    break;
            }
        }
    }

    // Polls the server every 3 seconds while polling is enabled.
    public final class PullCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {

            // Read once per tick, so the request decision uses a single value even if the main
            // thread flips the flag meanwhile.
            boolean polling = isPolling;

            boolean flag = false;

            switch (msg.what) {
                // The tick message; initChat posts the first with no delay, and startChatSession,
                // resumeChatSession and onChatHistory remove pending ones before posting anew so
                // only one chain of ticks runs.
                case 3:

                    if (polling && presenter != null) {
                        ChatPresenter chatPresenter = (ChatPresenter) presenter;
                        HashMap<String, Object> map = new HashMap<>();
                        // Its own Common and map, as the main thread's requests change the shared ones.
                        Common common = new ChatService.CommonProvider().getCommon();
                        common.setType("chat-pull");
                        map.put("common", common);
                        ChatPullData data = new ChatPullData();
                        data.setAddrdetail(chatPresenter.getLocation());
                        data.setChat_id(chatPresenter.chatId);
                        map.put("data", data);
                        // The request is subscribed on the io scheduler and delivered on the main
                        // thread, so the presenter may hand it to this screen's slots.
                        Boolean noLoading = Boolean.FALSE;
                        chatPresenter.request(chatPresenter.apiRequest.chatPull(map, chatPresenter.chatId),
                                noLoading, noLoading);
                    }
                    // Read once: onDestroy may clear the field while this tick runs.
                    Handler handler = pullHandler;
                    if (handler != null) {
                        // The tick re-arms whether or not it polled, so the loop keeps running
                        // idle until onDestroy clears pullHandler and quits the looper.
                        handler.sendEmptyMessageDelayed(3, 3000);
                    }
                    break;
            }

            // Returning false lets the Handler's own handleMessage run too, per the
            // Handler.Callback contract; the plain Handler built in initChat does nothing there.
            return flag;
        }
    }

    public MessageHandler messageHandler = new MessageHandler();

    @Override
    public int getLayoutId() {
        return R.layout.hichat_zone;
    }

    @Override
    public void initEvents() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only action key 1 is handled; it goes through messageHandler, so the send runs as a
        // separate message on that handler's looper instead of inside the listener.
        bottomView.listener = new ChatBottomListener() {
            @Override
            public void onAction(int key) {

                if (key == 1) {

                    Message message = new Message();
                    message.what = 1;
                    messageHandler.sendMessage(message);
                }
            }
        };

        messageList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // A smaller bottom than before means the list got shorter, as when the soft
                // keyboard opens; the scroll is posted 100 ms later instead of running inside the
                // layout callback, so the last message stays in view.
                if (bottom < oldBottom) {

                    messageList.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                        }
                    }, 100);
                }
            }
        });

        appraisalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAppraisalDialog(ChatActivity.this);
            }
        });
    }

    /**
     * Static and given the activity so the submit listener receives the activity together with the
     * edit text and rating bar; being non-cancelable, the dialog ignores back presses and outside
     * taps and closes only through its buttons.
     */
    public static void showAppraisalDialog(ChatActivity activity) {

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_layout_appraisal, null);

        RatingBar starRatingBar = view.findViewById(R.id.rating_bar_star);
        EditText editText = view.findViewById(R.id.et_input_content);

        // The stored int rating becomes the bar's float rating, e.g. 4 becomes 4.0 stars.
        starRatingBar.setRating(1 * activity.rating);
        editText.setText(activity.appraisalText);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setNegativeButton("取消", new AppraisalCancelListener());
        dialogBuilder.setPositiveButton("提交", new AppraisalSubmitListener(activity, editText, starRatingBar));
        dialogBuilder.show();
    }

    @Override
    public void initData() {

        // Reuses an adapter that already exists, so the list keeps its items; otherwise a new one
        // wraps the messages field.
        if (adapter == null) {
            adapter = new ChatAdapter(messages);
        }

        adapter.setOnClickLinkListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        messageList.setLayoutManager(manager);
        messageList.addItemDecoration(new ChatItemDecoration());
        messageList.setAdapter(adapter);

        Intent intent = getIntent();
        // A missing extra yields 0, which selects the create branch below.
        chatId = intent.getLongExtra("chat_id", 0);

        if (presenter != null) {

            // Zero asks the server for a new chat for the presenter's department, answered later
            // through the presenter; any other id loads the known chat with a ChatInfo that
            // carries only that id.
            if (chatId == 0) {
                ChatPresenter chatPresenter = (ChatPresenter) presenter;
                HashMap<String, Object> map = new HashMap<>();
                // Reuses and retypes the shared Common from params, as every main-thread request
                // here does; only the pull thread builds its own.
                Common common = (Common) chatPresenter.params.get("common");
                common.setType("chat-create");
                map.put("common", common);
                long departmentId = chatPresenter.getDepartment2Id();
                ChatCreateData data = new ChatCreateData();
                data.setAddrdetail(chatPresenter.getLocation());
                data.setDepartment2_id(departmentId);
                map.put("data", data);
                Observable observable = chatPresenter.apiRequest.chatCreate(map);
                Boolean noLoading = Boolean.FALSE;
                chatPresenter.request(observable, noLoading, noLoading);
            } else {
                ChatResponse.ChatInfo info = new ChatResponse.ChatInfo();
                info.setChat_id(chatId);
                ((ChatPresenter) presenter).loadChat(info);
            }
        }
    }

    @Override
    public void initChat() {

        ImageView img = (ImageView) findViewById(R.id.iv_photo);
        TextView name = (TextView) findViewById(R.id.tv_name);
        statusText = (TextView) findViewById(R.id.tv_status);
        loadingLayout = (AutoLinearLayout) findViewById(R.id.chat_header_loading);
        headerTop = (RelativeLayout) findViewById(R.id.chat_header_top);

        messageList = (RecyclerView) findViewById(R.id.recycler_view);

        AutoFrameLayout input = (AutoFrameLayout) findViewById(R.id.ChatBottom);
        bottomView = (ChatBottomView) findViewById(R.id.chat_action_send);

        appraisalButton = (Button) findViewById(R.id.btn_appraisal);

        bottomView.init();

        // The header stays hidden until onMessagesPulled or onConnected shows it; the loading view
        // stays up until one of those, a tip or a notice hides it.
        setLoadingVisible(View.VISIBLE);

        headerTop.setVisibility(View.INVISIBLE);

        tipText = (TextView) findViewById(R.id.tv_tip);

        // Turned off while this screen is alive and turned back on in onDestroy.
        ChatService.showNotification = false;

        pullThread = new HandlerThread("chat-pull-thread");
        pullThread.start();

        pullHandler = new Handler(pullThread.getLooper(), new PullCallback());
        // The first tick fires at once, but isPolling is still false, so it only schedules the
        // next one; requests start once a callback sets the flag.
        pullHandler.sendEmptyMessageDelayed(3, 0);
    }

    @Override
    public void onError(String error) {

        showTip(View.VISIBLE, error);
    }

    @Override
    public void onInfo(String warning) {

        showTip(View.VISIBLE, warning);
    }

    /**
     * Acts only when the visibility changes: after onError("a") shows a tip, onError("b") finds it
     * already VISIBLE and leaves the text "a". Showing a tip also hides the loading view.
     */
    public void showTip(int visibility, String tip) {

        if (tipText.getVisibility() == visibility) {
            return;
        }
        tipText.setVisibility(visibility);
        tipText.setText(tip);

        if (visibility == View.VISIBLE) {
            setLoadingVisible(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Shutdown order: polling off first, then pending ticks dropped and the field cleared so a
        // tick already running reads null and does not re-arm, then the looper quits.
        super.onDestroy();

        isPolling = false;

        if (pullHandler != null) {
            pullHandler.removeCallbacksAndMessages(null);
            pullHandler = null;
        }

        if (pullThread != null) {
            // quitSafely still handles messages already due but drops delayed ones, so a tick
            // re-posted 3000 ms ahead just before the removal never runs.
            pullThread.getLooper().quitSafely();
            pullThread = null;
        }

        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }

        ChatService.showNotification = true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void copyToClipboard(String text) {

        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip has a null label; the toast shows the copied text followed by a fixed suffix.
        ClipData clipData = ClipData.newPlainText(null, text);
        cmb.setPrimaryClip(clipData);
        ToastUtils.show(text + "已复制到剪贴板");
    }

    @Override
    public void onChatRequested(ChatPullResponse response) {

        // Polling is paused before the result is handled, and this method does not turn it back
        // on.
        isPolling = false;

        if (presenter != null) {
            ChatPresenter chatPresenter = (ChatPresenter) presenter;
            ChatPullResponse.ChatInfo data = response.data;
            // With no data, the error dialog ends the activity when its only button is pressed.
            if (data == null) {
                chatPresenter.view.showErrorDialog("本地区暂未开放，暂不支持创建对话");
            } else {
                HashMap<String, Object> map = new HashMap<>();
                ChatResponse.ChatInfo info = new ChatResponse.ChatInfo();
                info.setCookie(data.getCookie());
                info.setUrl(data.getUrl());
                info.setRefer(data.getRefer());
                info.setChat_id(data.getChat_id());
                map.put("data", info);
                map.put("chat_id", data.getChat_id());
                // The cookie, refer and url from the create response are passed on unchanged. The
                // page goes through ChatSendCallback to the service's fetch-page, answered to this
                // presenter's onChatCreated.
                ChatService service = ChatManager.chatService;
                // Without a ChatService in ChatManager the page fetch is skipped; the service
                // callback is set before enqueueing so it is in place when the reply arrives.
                if (service != null) {
                    service.callback = chatPresenter;
                    chatPresenter.apiRequest.fetchChatPage(data.getCookie(), data.getRefer(), map, data.getUrl())
                            .enqueue(new ChatSendCallback(service));
                }
            }
        }
    }

    @Override
    public void onChatCreated(ChatResponse.ChatInfo info) {

        // Two failures each end in a dialog that finishes the activity: no info at all, or a chat
        // id of 0 or less.
        if (info == null) {
            showErrorDialog("返回数据缺失，会话创建失败");
            return;
        }

        chatId = info.getChat_id();

        if (chatId <= 0) {
            showErrorDialog("此地区无医院");
            return;
        }

        // Only a positive chat id reaches loadChat, which runs before the welcome lines are added.
        if (presenter != null) {
            ((ChatPresenter) presenter).loadChat(info);
        }

        String welcome1 = getResources().getString(R.string.text_chat_welcome1);
        String welcome2 = getResources().getString(R.string.text_chat_welcome2);

        // Two local lines with msgid 0 and 1 and msgType 1, the same type that pulled messages
        // use.
        for (int i = 0; i < 2; i++) {

            ChatMessage message = new ChatMessage();
            message.setMsgid(i);
            if (i == 0) {
                message.setMsg(welcome1);
            } else {
                message.setMsg(welcome2);
            }
            message.setMsgType(1);

            messages.add(message);
            adapter.notifyItemInserted(messages.size() - 1);

            scrollToBottom();
        }
    }

    @Override
    public void startChatSession() {

        // Removing queued ticks first keeps a single chain; without it each call would start
        // another 3000 ms loop beside the one already running.
        pullHandler.removeMessages(3);

        isPolling = true;
        pullHandler.sendEmptyMessageDelayed(3, 0);
    }

    @Override
    public void resumeChatSession() {

        // Same restart as startChatSession.
        pullHandler.removeMessages(3);

        isPolling = true;
        pullHandler.sendEmptyMessageDelayed(3, 0);
    }

    @Override
    public void onMessagesPulled(List<ChatPullResponse.ChatMessageInfo> messages) {

        // Polling is off while this batch is handled on the main thread and back on once the
        // receipt request is queued.
        isPolling = false;

        ChatPullResponse.ChatMessageInfo msgInfo = new ChatPullResponse.ChatMessageInfo();

        if (messages != null && messages.size() > 0) {

            for (ChatPullResponse.ChatMessageInfo message : messages) {

                // Entries with empty text are not shown, but still count for maxId below.
                if (TextUtils.isEmpty(message.getMsg())) {
                    continue;
                }

                ChatMessage item = new ChatMessage();
                item.setMsg(message.getMsg());
                item.setType(message.getType());
                item.setMsgid(message.getMsgid());
                item.setTime(message.getTime());
                item.setUserid(message.getUserid());
                item.setMsgType(1);

                this.messages.add(item);
                adapter.notifyItemInserted(this.messages.size() - 1);
                scrollToBottom();
            }

            // maxId comes from the last entry of the raw list: for ids 5, 6, 7 the receipt carries
            // 7 even if message 7 had empty text and was skipped. With a null or empty list,
            // msgInfo stays the freshly built object and its msgid is sent.
            msgInfo = messages.get(messages.size() - 1);
        }

        long maxId = msgInfo.getMsgid();
        if (presenter != null) {
            ChatPresenter chatPresenter = (ChatPresenter) presenter;
            HashMap<String, Object> map = new HashMap<>();
            Common common = (Common) chatPresenter.params.get("common");
            common.setType("chat-pull::recv-message");
            map.put("common", common);
            ChatPullRecvMessageData data = new ChatPullRecvMessageData();
            data.setAddrdetail(chatPresenter.getLocation());
            data.setChat_id(chatPresenter.chatId);
            data.setMaxid(maxId);
            map.put("data", data);
            Observable observable = chatPresenter.apiRequest.chatPullRecvMessage(
                    chatPresenter.view.putExtras(map), chatPresenter.chatId, maxId);
            Boolean noLoading = Boolean.FALSE;
            chatPresenter.request(observable, noLoading, noLoading);
        }

        isPolling = true;

        // Reaching here means the session is live, so the header with the status replaces the
        // loading view.
        statusText.setText("在线");

        headerTop.setVisibility(View.VISIBLE);
        setLoadingVisible(View.INVISIBLE);
    }

    @Override
    public void onConnected() {

        statusText.setText("在线");

        headerTop.setVisibility(View.VISIBLE);
        setLoadingVisible(View.INVISIBLE);
    }

    @Override
    public void showTypedNotice(ChatPullResponse response) {

        // One-shot: later calls are ignored, so at most one such line is added; unlike
        // showServiceNotice it leaves isPolling as it is.
        if (responseHandled) {
            return;
        }

        responseHandled = true;

        ChatMessage message = new ChatMessage();
        // The response type is appended to the text after ";type=".
        message.setMsg(response.getMsg() + ";type=" + response.getType());
        message.setTime(TimeUtils.formatTime(System.currentTimeMillis()));
        message.setType("text");
        message.setUserid(((ChatPresenter) presenter).getUserId());
        message.setMsgid(100000000000000000L);
        message.setMsgType(2);

        messages.add(message);
        adapter.notifyItemInserted(messages.size() - 1);

        scrollToBottom();

        // Hiding the bottom view removes the input, so no more text can be sent.
        bottomView.setVisibility(View.INVISIBLE);
        setLoadingVisible(View.INVISIBLE);
    }

    /**
     * Guards for the two notice methods; each is set once and never reset.
     */
    public boolean responseHandled = false;

    public boolean endHandled = false;

    @Override
    public void showServiceNotice(ChatPullResponse response) {

        // Polling stops even when the notice was already shown, since this comes before the guard.
        isPolling = false;

        if (endHandled) {
            return;
        }

        endHandled = true;

        ChatMessage message = new ChatMessage();
        message.setMsg(response.getMsg());
        message.setTime(TimeUtils.formatTime(System.currentTimeMillis()));
        message.setType("text");
        message.setUserid(((ChatPresenter) presenter).getUserId());
        message.setMsgid(100000000000000000L);
        message.setMsgType(2);

        messages.add(message);
        adapter.notifyItemInserted(messages.size() - 1);

        scrollToBottom();

        bottomView.setVisibility(View.INVISIBLE);
        setLoadingVisible(View.INVISIBLE);

        // Also hides the header with the online status.
        headerTop.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onChatHistory(ChatHistoryResponse response) {

        // Needs the pullHandler created by initChat; polling is restarted before the history is
        // added, with the same remove-then-post as startChatSession.
        Handler handler = pullHandler;
        handler.removeMessages(3);

        isPolling = true;
        handler.sendEmptyMessageDelayed(3, 0);

        ChatHistoryResponse.ChatHistoryInfo info = response.getData();

        List<ChatResponse.ChatMessageInfo> messages = info.getMessages();

        if (messages != null && messages.size() > 0) {

            for (ChatResponse.ChatMessageInfo message : messages) {

                if (TextUtils.isEmpty(message.getMsg())) {
                    continue;
                }

                ChatMessage item = new ChatMessage();
                item.setMsg(message.getMsg());
                item.setType(message.getType());
                item.setMsgid(message.getMsgid());
                item.setTime(message.getTime());
                item.setUserid(message.getUserid());

                // Messages from the current user are shown as sent, all others as received
                if (SharedPrefs.getLong("user_id") == message.getUserid()) {
                    item.setMsgType(0);
                } else {
                    item.setMsgType(1);
                }

                this.messages.add(item);
                adapter.notifyItemInserted(this.messages.size() - 1);
                scrollToBottom();
            }
        }
    }

    /**
     * Shows the server's message as a toast.
     */
    public void onFeedback(FeedBackResponse response) {
        response.isResult();

        ToastUtils.show(response.msg);
    }

    @Override
    public void onChatIdle() {

    }

    @Override
    public void onReset() {

    }

    public void scrollToBottom() {
        // Guards the empty list, where size - 1 would be -1 and not a valid position.
        if (messages != null && messages.size() > 0) {
            messageList.scrollToPosition(messages.size() - 1);
        }
    }

    /**
     * Builds a fetch-page request whose body is the given url and whose cookie list is empty,
     * reusing the shared Common like the other main-thread requests; unlike initData it does not
     * check presenter for null.
     */
    public void fetchPage(String url) {

        ChatPresenter chatPresenter = (ChatPresenter) presenter;
        HashMap<String, Object> map = new HashMap<>();
        Common common = (Common) chatPresenter.params.get("common");
        common.setType("chat-pull::fetch-page");
        map.put("common", common);
        ChatPullFetchPageData data = new ChatPullFetchPageData();
        data.setChat_id(chatPresenter.chatId);
        data.setAddrdetail(chatPresenter.getLocation());
        ChatPullFetchPageData.ChildData childData = new ChatPullFetchPageData.ChildData();
        childData.setBody(url);
        childData.setCookie(new ArrayList<>());
        data.setData(childData);
        map.put("data", data);
        Observable observable = chatPresenter.apiRequest.chatPullFetchPage(chatPresenter.view.putExtras(map));
        Boolean noLoading = Boolean.FALSE;
        chatPresenter.request(observable, noLoading, noLoading);
    }

    @Override
    public void showErrorDialog(String msg) {

        // Not cancelable, and its single button calls finish, so closing this dialog always ends
        // the screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setTitle("温馨提示")
                .setMessage(msg)
                .setPositiveButton("结束",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                finish();
                            }
                        });

        builder.create().show();
    }

    @Override
    public void onTip(String msg) {

        setLoadingVisible(View.INVISIBLE);
        showTip(View.VISIBLE, msg);
    }

    public void setLoadingVisible(int visibility) {

        loadingLayout.setVisibility(visibility);
    }

    @Override
    public String getInputText() {
        return bottomView.getContent();
    }

    /**
     * Links are copied to the clipboard rather than opened.
     */
    @Override
    public void onLinkClicked(final String url) {
        copyToClipboard(url);
    }

    @Override
    public void onPhoneClicked(final String phone) {
        // Asks for confirmation first, then for CALL_PHONE, which ACTION_CALL needs because it
        // dials directly without the dialer screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
        builder.setTitle("温馨提示");
        builder.setMessage(TextViewHelper.concat("您是否要拨打客服电话:", phone));
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                RuntimePermissions.request(ChatActivity.this, new RuntimePermissions.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Log.d("ChatActivity", "onGranted... true");
                        Intent i_dial = new Intent();
                        i_dial.setAction(Intent.ACTION_CALL);
                        i_dial.setData(Uri.parse(TextViewHelper.newBuilder("tel:").append(phone).toString()));
                        startActivity(i_dial);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions, boolean neverAsk) {
                        // On denial the app's settings are opened for the denied permissions, with
                        // request code 1003.
                        RuntimePermissions.startSettings(ChatActivity.this, deniedPermissions, 1003);
                    }
                }, Manifest.permission.CALL_PHONE);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }

    @Override
    public void onLinkLongPressed(String text) {

        copyToClipboard(text);
    }

    /**
     * Stores the values that showAppraisalDialog uses to prefill the next dialog.
     */
    @Override
    public void setAppraisal(int rating, String text) {
        this.rating = rating;
        this.appraisalText = text;
    }
}
