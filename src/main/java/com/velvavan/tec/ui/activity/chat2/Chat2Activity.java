/*
 * Runs the chat screen. It shows a message list in a RecyclerView, sends typed text through
 * ChatManager, and receives results from ChatPresenter through the ChatMessageView callbacks.
 * initData reads "chat_id" from the intent: zero starts a new chat, and any other value starts
 * pulling. onChatCreated, onChatHistory, onMessagesPulled and the notice callbacks append to the
 * shared messages list, then call notifyItemInserted and scrollToBottom. A chat id above 50000000,
 * or a redirect notice, opens ChatH5Activity and finishes this screen; navigatedToH5 then stops
 * onStop from marking the chat active. The appraisal score and text live in fields so the dialog
 * can restore them.
 */
package com.velvavan.tec.ui.activity.chat2;

import app.mvp.BasePresenter;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import app.toast.ToastUtils;
import time.TimeUtils;
import app.util4.RuntimePermissions;
import app.util4.PictureHelper;
import app.util4.SharedPrefs;
import decoration.ChatItemDecoration;

import com.velvavan.tec.base.BaseActivity;
import com.velvavan.tec.chat.ChatListRefreshReceiver;
import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.model.data.base.ChatHistoryResponse;
import com.velvavan.tec.model.data.base.ChatMessage;
import com.velvavan.tec.model.data.base.ChatPullResponse;
import com.velvavan.tec.model.data.base.ChatResponse;
import chatmvp.AppraisalCancelListener;
import chatmvp.AppraisalSubmitListener;
import chatmvp.ChatMessageView;
import chatmvp.ChatPresenter;
import com.velvavan.tec.ui.activity.chat2.h5.ChatH5Activity;
import com.velvavan.tec.ui.adapter.ChatAdapter;
import listener.ChatBottomListener;
import com.velvavan.tec.ui.widget.ChatBottomView;
import com.yikejia.inquiry.R;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Serves as the view the ChatPresenter reports to, and as the adapter's link listener. Every
 * callback here runs against the single messages list and the header views found in initChat.
 */
public class Chat2Activity extends BaseActivity implements ChatMessageView, ChatAdapter.ChatLinkClickListener {

    public static final int DEFAULT_CODE = 0;
    /**
     * Starts from the intent extra, or 0 when the extra is absent, and is replaced by
     * onChatCreated. Each assignment is also written to SharedPrefs under "chat_id".
     */
    public long chatId = 0;

    public RecyclerView recyclerView;

    public ChatAdapter   chatAdapter;
    /**
     * The list handed to ChatAdapter. Each append in this class is followed by
     * notifyItemInserted(size - 1) and scrollToBottom, and nothing removes entries.
     */
    public ArrayList<ChatMessage> messages = new ArrayList<>();
    public ChatBottomView bottomView;

    public ImageView photoView;
    public TextView statusText;
    public RelativeLayout headerTop;
    public AutoLinearLayout headerLoading;

    public Button appraisalButton; // 评价按钮
    /**
     * Default 0 until setAppraisal runs; showAppraisalDialog reads it to prefill the rating bar.
     */
    public int appraisalScore;
    /**
     * Null until setAppraisal runs; the dialog puts it back into its text box.
     */
    public String appraisalText;
    public boolean navigatedToH5 = false;   // true 表示已启动 H5 页面，onStop 时不再调用 setChatActive(true)


    /**
     * Guard so the service notice is appended at most once per activity instance, however many
     * pulls deliver it.
     */
    public boolean replyShown = false;
    /**
     * Guard so the redirect notice and its H5 jump happen at most once per activity instance.
     */
    public boolean redirectShown = false;
    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_2;
    }

    /**
     * 复制文本到剪贴板并弹出 Toast 提示。
     *
     * @param text 要复制的内容
     */
    public void copyToClipboard(String text) {
        // Writes a plain-text clip with a null label, replacing the current primary clip. The
        // toast repeats the copied text followed by the notice.
        final ClipboardManager clipboardManager =
                (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        final ClipData clipData =
                ClipData.newPlainText(null, text);

        clipboardManager.setPrimaryClip(clipData);
        ToastUtils.show(text + "已复制到剪贴板");
    }

    /**
     * Finds the views the other methods rely on. Until setOnlineStatus runs, the loading header is
     * shown and the online header stays hidden.
     */
    @Override
    public void initChat() {
        // 查找和初始化所有 View 控件
        photoView = (ImageView)findViewById(R.id.iv_photo);
        TextView nameView = (TextView)findViewById(R.id.tv_name);
        statusText = (TextView)findViewById(R.id.tv_status);
        headerLoading = findViewById(R.id.chat_header_loading);
        headerTop = findViewById(R.id.chat_header_top);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        AutoFrameLayout bottomLayout = findViewById(R.id.ChatBottom);
        bottomView = (ChatBottomView) findViewById(R.id.chat_action_send);
        appraisalButton = (Button) findViewById(R.id.btn_appraisal);
        // bottomView is prepared here, before initEvents assigns its listener.
        bottomView.init();

        headerLoading.setVisibility(View.VISIBLE);//展示默认界面
        headerTop.setVisibility(View.INVISIBLE);//隐藏在线信息
        TextView tip_loading = findViewById(R.id.tv_tip);

    }

    /**
     * Wires the adapter and RecyclerView, then picks the start path from the chat id.
     */
    @Override
    public void initData() {
        //设置消息
        if (chatAdapter == null) {
            // The adapter is built only once, so a repeated call keeps the same adapter over the
            // same list.
            chatAdapter = new ChatAdapter(messages);
        }
        // 注册链接点击回调
        chatAdapter.setOnClickLinkListener(Chat2Activity.this);

        //加载消息
        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new ChatItemDecoration());
        recyclerView.setAdapter(chatAdapter);

        // getLongExtra falls back to 0, so a missing extra is treated the same as a request for a
        // new chat.
        chatId = getIntent().getLongExtra("chat_id",0);
        SharedPrefs.putLong("chat_id",chatId);
        // Zero asks ChatManager to create a chat, and the result arrives in onChatCreated or
        // onChatRequested. Any other id resumes pulling for that chat. Neither call happens when
        // no presenter exists.
        if (chatId == 0) {
            //创建新会话
            if (presenter != null) {
                ChatManager.startNewChat((ChatPresenter) presenter);
            }
        } else {
            if (presenter != null) {
                ChatManager.startPulling((ChatPresenter) presenter);
            }
        }

        // Called straight away, so the header shows online before any connection callback arrives.
        setOnlineStatus();

        ChatManager.clearNotifications();
        ChatManager.resetHistoryTimer();
        // Pairs with onStop, which turns the flag back to true unless the screen left for the H5
        // page.
        ChatManager.setChatActive(false);       // 进入 Chat2Act，设为非活跃

    }

    @Override
    public BasePresenter createPresenter() {
        return new ChatPresenter();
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

        //底部消息发送
        bottomView.listener = new ChatBottomListener() {
            @Override
            public void onAction(int action) {
                // Only action code 1 sends the message; any other code from ChatBottomView is
                // ignored here.
                if (action == 1) {
                    Chat2Activity.this.sendMessage();
                }
            }
        };

        // 键盘弹出时，recyclerView 高度缩小 → 底部内容被遮挡 → 延迟 100ms 后滚动到底部
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom edge means the list shrank, for example when the keyboard
                // opens. The 100 ms delay lets the new layout settle before scrolling to the last
                // item.
                if (bottom < oldBottom) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                        }
                    }, 100);
                }
            }
        });

        //评价提交
        appraisalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAppraisalDialog(Chat2Activity.this);
            }
        });
    }

    //发送数据
    private void sendMessage() {
        // Sends only when the presenter has a view and its input text is non-empty. Empty input
        // shows a toast and returns, and a null view returns silently.
        ChatPresenter chatPresenter = (ChatPresenter) presenter;
        ChatMessageView chatView = chatPresenter.view;
        boolean invalid;
        if (chatView != null) {
            if (!TextUtils.isEmpty(chatView.getInputText())) {
                invalid = false;
            } else {
                chatPresenter.view.showToast("不能发送空内容");
                invalid = true;
            }
        } else {
            invalid = true;
        }
        if (invalid) {
            return;
        }
        ChatPresenter sender = (ChatPresenter) presenter;
        // The text goes to the server through ChatManager, and the local copy below is appended
        // without waiting for any reply.
        ChatManager.sendMessage(sender.view.getInputText(), sender);
        //添加到消息显示组件中
        ChatMessage chatMessage = new ChatMessage();
        // Reads the input a second time. The field must not be cleared until after this line, or
        // the local copy would be empty.
        chatMessage.setMsg(getInputText());
        chatMessage.setTime(TimeUtils.formatDate(new Date()));
        chatMessage.setType("text");
        chatMessage.setUserid(((ChatPresenter) presenter).getUserId());
        chatMessage.setMsgid(0);
        // Type 0 marks the user's own message, matching how onChatHistory labels messages whose
        // userid equals the presenter's. Msgid 0 is a fixed placeholder.
        chatMessage.setMsgType(0);
        messages.add(chatMessage);
        chatAdapter.notifyItemInserted(messages.size() - 1);
        scrollToBottom();
        //清空消息数据
        bottomView.setContent("");
    }



    @Override
    public void onInfo(String message) {

    }

    @Override
    public void onChatIdle() {

    }

    @Override
    public void onConnected() {
        // A connection result swaps the loading header for the online header.
        setOnlineStatus();
    }

    @Override
    public void onTip(String reason) {

    }

    @Override
    public void onError(String message) {

    }

    @Override
    public void resumeChatSession() {
        // Resuming and starting call the same ChatManager.setState(0, ...) as each other.
        if (presenter != null) {
            ChatManager.setState(0, (ChatPresenter) presenter);
        }
    }

    @Override
    public void startChatSession() {
        if (presenter != null) {
            ChatManager.setState(0, (ChatPresenter) presenter);
        }
    }

    @Override
    public void onChatCreated(ChatResponse.ChatInfo chatInfo) {
        // A null result shows the blocking error dialog, and its only button finishes the
        // activity.
        if (chatInfo == null) {
            showErrorDialog("返回数据缺失，会话创建失败");
            return;
        }
        chatId = chatInfo.getChat_id();
        // Runs before the id check, so the history list refreshes even when this screen redirects.
        ChatListRefreshReceiver.notifyRefresh(this);//通知历史列表刷新
        // 写入当前 chatId
        SharedPrefs.putLong("chat_id", chatId);
        // Ids above this threshold leave for the H5 page and finish this screen; no welcome
        // messages are added in that case.
        if (chatId > 50000000) {
            openH5Chat(chatId, chatInfo.getUrl());
        } else {
            if (presenter != null) {
                // Inside this branch the id can still be 0, which only sets state instead of
                // starting the pull loop.
                if (chatId == 0) {
                    ChatManager.setState(0, (ChatPresenter) presenter);
                } else {
                    ChatManager.startPulling((ChatPresenter) presenter);
                }
            }
            //返回聊天开场消息
            String msg1 = getResources().getString(R.string.text_chat_welcome1);
            String msg2 = getResources().getString(R.string.text_chat_welcome2);
            // Adds two welcome entries: i = 0 gets welcome1 with msgid 0, and i = 1 gets welcome2
            // with msgid 1. Both are typed 1, like received messages.
            for (int i = 0; i < 2; i++) {
                ChatMessage cached = new ChatMessage();

                cached.setMsgid(i);
                if (i == 0) {
                    cached.setMsg(msg1);
                } else {
                    cached.setMsg(msg2);
                }
                cached.setMsgType(1);
                messages.add(cached);
                chatAdapter.notifyItemInserted(messages.size() - 1);
                scrollToBottom();
            }
        }
    }

    /**
     * The redirect notice is added to the list, then the chat moves to the web page it names.
     */
    @Override
    public void showTypedNotice(ChatPullResponse pullResponse) {
        // Later redirect notices return here without adding anything or navigating.
        if (redirectShown) return;
        redirectShown = true;
        ChatMessage replay = new ChatMessage();
        // The list shows the notice text with ";type=" and the response type appended to it.
        replay.setMsg(pullResponse.getMsg()+";type="+pullResponse.getType());
        replay.setTime(TimeUtils.formatTime(System.currentTimeMillis()));
        replay.setType("text");
        replay.setUserid(((ChatPresenter) presenter).getUserId());
        // Uses the same fixed msgid as showServiceNotice, and type 2 keeps these notices apart
        // from types 0 and 1.
        replay.setMsgid(100000000000000000L);
        replay.setMsgType(2);
        messages.add(replay);
        chatAdapter.notifyItemInserted(messages.size() - 1);
        scrollToBottom();

        //pull 接口返回的跳转信息
        ChatPullResponse.ChatInfo chatInfo = pullResponse.getData();
        String url = chatInfo.getUrl();
        long chat_id = chatInfo.getChat_id();

        openH5Chat(chat_id, url);
    }

    /**
     * The end notice is added to the list.
     */
    @Override
    public void showServiceNotice(ChatPullResponse pullResponse) {
        // Same construction as the redirect notice, minus the type suffix and the navigation; the
        // chat stays on this screen.
        if (replyShown) return;
        replyShown = true;
        ChatMessage replay = new ChatMessage();
        replay.setMsg(pullResponse.getMsg());
        replay.setTime(TimeUtils.formatTime(System.currentTimeMillis()));
        replay.setType("text");
        replay.setUserid(((ChatPresenter) presenter).getUserId());
        replay.setMsgid(100000000000000000L);
        replay.setMsgType(2);
        messages.add(replay);
        chatAdapter.notifyItemInserted(messages.size() - 1);
        scrollToBottom();
    }

    @Override
    public void onChatHistory(ChatHistoryResponse historyResponse) {
        // Resets only when both a presenter and ChatManager's service exist.
        if (presenter != null) {
            ChatService chatService = ChatManager.chatService;
            if (chatService != null) {
                // The pull timer starts over before the history is applied, even when the history
                // then redirects to H5.
                chatService.resetHistoryTimer();
            }
        }

        ChatHistoryResponse.ChatHistoryInfo historyInfo = historyResponse.getData();
        if(historyInfo!=null){
            long chatId = historyInfo.getChat_id();
            String url = historyInfo.getUrl();
            // A history whose chat id is above 50000000 redirects and returns early, so none of
            // its messages are shown and setState is skipped.
            if (chatId > 50000000) {
                openH5Chat(chatId, url);
                return;
            }
        }

        List<ChatResponse.ChatMessageInfo> chatMessages = historyInfo != null ? historyInfo.getMessages() : null;

        // A null historyInfo or an empty list adds nothing, but still reaches the setState call
        // below.
        if (chatMessages != null && chatMessages.size() > 0) {
            for (ChatResponse.ChatMessageInfo chatMessage : chatMessages) {
                // Entries with empty text are skipped and never appear in the list.
                if(TextUtils.isEmpty(chatMessage.getMsg())){
                    continue;
                }
                ChatMessage cached = new ChatMessage();
                cached.setMsg(chatMessage.getMsg());
                cached.setType(chatMessage.getType());
                cached.setMsgid(chatMessage.getMsgid());
                cached.setTime(chatMessage.getTime());
                cached.setUserid(chatMessage.getUserid());
                // Messages from the presenter's own user id get type 0, and all others get type 1.
                if (((ChatPresenter) presenter).getUserId() == chatMessage.getUserid()) {
                    cached.setMsgType(0);
                } else {
                    cached.setMsgType(1);
                }
                messages.add(cached);
                chatAdapter.notifyItemInserted(messages.size() - 1);
                scrollToBottom();
            }
        }

        if (presenter != null) {
            ChatManager.setState(0, (ChatPresenter) presenter);
        }
    }

    /**
     * The pulling flag is off while the batch is applied and turned back on afterwards, around the
     * id sync with ChatService.
     */
    @Override
    public void onMessagesPulled(List<ChatPullResponse.ChatMessageInfo> messages) {
        ChatManager.setPulling(false);
        // When the list is null or empty, this freshly built info object supplies the id reported
        // to ChatService.
        ChatPullResponse.ChatMessageInfo msg = new ChatPullResponse.ChatMessageInfo();
        if (messages != null && messages.size() > 0) {
            for (ChatPullResponse.ChatMessageInfo chatMessage : messages) {
                if (TextUtils.isEmpty(chatMessage.getMsg())) {
                    continue;
                }
                ChatMessage cached = new ChatMessage();
                cached.setMsg(chatMessage.getMsg());
                cached.setType(chatMessage.getType());
                cached.setMsgid(chatMessage.getMsgid());
                cached.setTime(chatMessage.getTime());
                cached.setUserid(chatMessage.getUserid());
                cached.setMsgType(1);
                // The parameter hides the field of the same name, so the field is reached through
                // this. Every pulled message is typed 1 (received).
                this.messages.add(cached);
                chatAdapter.notifyItemInserted(this.messages.size() - 1);
                scrollToBottom();
            }
            // The last raw entry supplies the id even when its text was empty and it was skipped
            // above.
            msg = messages.get(messages.size() - 1);
        }
        long msgid = msg.getMsgid();
        // 把最后一条消息的 id 同步给 ChatService
        if (presenter != null) {
            ChatPresenter chatPresenter = (ChatPresenter) presenter;
            ChatService chatService = ChatManager.chatService;
            if (chatService != null) {
                chatService.recvMessage(msgid, chatPresenter);
            }
        }
        ChatManager.setPulling(true);
        // 拉取成功后更新为在线状态
        setOnlineStatus();
    }

    @Override
    public void onChatRequested(ChatPullResponse pullResponse) {
        // Pulling is switched off here and is not switched back on in this method.
        ChatManager.setPulling(false);
        if (presenter != null) {
            ChatPresenter chatPresenter = (ChatPresenter) presenter;
            ChatPullResponse.ChatInfo data = pullResponse.data;
            // Missing data ends the chat through the blocking error dialog.
            if (data == null) {
                chatPresenter.view.showErrorDialog("本地区暂未开放，暂不支持创建对话");
            } else {
                // Copies cookie, url, refer and chat id into a ChatResponse.ChatInfo. It is sent
                // with the id under the keys "data" and "chat_id".
                HashMap<String, Object> params = new HashMap<>();
                ChatResponse.ChatInfo chatInfo = new ChatResponse.ChatInfo();
                chatInfo.setCookie(data.getCookie());
                chatInfo.setUrl(data.getUrl());
                chatInfo.setRefer(data.getRefer());
                chatInfo.setChat_id(data.getChat_id());
                params.put("data", chatInfo);
                params.put("chat_id", data.getChat_id());
                ChatService chatService = ChatManager.chatService;
                if (chatService != null) {
                    // The callback is assigned before the asynchronous fetch is queued, so
                    // ChatSendCallback's results reach this presenter. Without a service, nothing
                    // is sent.
                    chatService.callback = chatPresenter;
                    chatPresenter.apiRequest.fetchChatPage(data.getCookie(), data.getRefer(), params, data.getUrl())
                            .enqueue(new ChatSendCallback(chatService));
                }
            }
        }
    }


    //结束会话并弹出框提示
    @Override
    public void showErrorDialog(String msg) {
        // Not cancelable, so the only way out is the button, which finishes the activity.
        AlertDialog.Builder dialog = new AlertDialog.Builder(Chat2Activity.this);
        dialog.setCancelable(false);//点击dialog意外不消失
        dialog.setTitle("温馨提示");
        dialog.setMessage(msg);
        dialog.setPositiveButton("结束", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving for the H5 page keeps the chat inactive. Any other stop, such as going to the
        // background, marks it active again.
        if (!navigatedToH5) {
            ChatManager.setChatActive(true);
        }
    }

    //打开 H5 聊天页面，把 chatId 和 url 传过去，然后 finish() 关闭自己
    public void openH5Chat(long chatId,String url) {
        // The id travels under the key "chat-id", with a hyphen, unlike the "chat_id" used for
        // this screen's intent and SharedPrefs.
        Intent intent = new Intent(Chat2Activity.this, ChatH5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putLong("chat-id", chatId);
        intent.putExtras(bundle);
        startActivity(intent);
        // Set before finish, so the onStop that follows skips setChatActive(true).
        navigatedToH5 = true; // 已启动 H5 页面
        finish();
    }

    //只要聊天记录存在，就滚动到最底部
    public void scrollToBottom() {
        // An empty list is left alone, since position size - 1 would be -1.
        if (messages != null && messages.size() > 0) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    public void setOnlineStatus() {
        // Called from initData, onConnected and after each pull, so the avatar load repeats each
        // time.
        statusText.setText("在线");
        headerTop.setVisibility(View.VISIBLE);
        headerLoading.setVisibility(View.INVISIBLE);
        PictureHelper.getInstance().loadDoctorAvatar(this, photoView);
    }

    //点击了一个超链接
    @Override
    public void onLinkClicked(String link) {
        // A tap on a link only copies it to the clipboard, just like a long press.
        copyToClipboard(link);
    }

    //长按了一个链接
    @Override
    public void onLinkLongPressed(String text) {
        copyToClipboard(text);

    }

    @Override
    public void onPhoneClicked(String phone) {
        // 点击电话号码逻辑
        AlertDialog.Builder dialog = new AlertDialog.Builder(Chat2Activity.this);
        dialog.setTitle("温馨提示");
        // Asks for confirmation first. Cancel just closes the dialog, and the dialog cannot be
        // dismissed by tapping outside it.
        String message = TextViewHelper.concat("您是否要拨打客服电话:", phone);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                //判断是否有权限
                RuntimePermissions.request(Chat2Activity.this, new RuntimePermissions.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Log.d("Chat2Activity", "onGranted... true");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse(TextViewHelper.newBuilder("tel:").append(phone).toString()));
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions, boolean permanentlyDenied) {
                        RuntimePermissions.startSettings(Chat2Activity.this,deniedPermissions,1003);
                    }
                } , Manifest.permission.CALL_PHONE);
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    @Override
    public String getInputText() {
        return bottomView.getContent();
    }

    /**
     * Static helper that needs the activity to inflate the layout, read the saved appraisal and
     * host the dialog.
     */
    public static void showAppraisalDialog(final Chat2Activity activity) {

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_layout_appraisal, null);

        RatingBar ratingBarStar =
                (RatingBar) view.findViewById(R.id.rating_bar_star);

        EditText etInputContent =
                (EditText) view.findViewById(R.id.et_input_content);

        //恢复上次的评价数据
        ratingBarStar.setRating(activity.appraisalScore*1.0f);
        etInputContent.setText(activity.appraisalText);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);

        // 点击外部不消失
        builder.setCancelable(false);

        builder.setNegativeButton("取消", new AppraisalCancelListener());
        // The submit listener receives the live input views, so it reads whatever the user entered
        // when the button is pressed.
        builder.setPositiveButton("提交", new AppraisalSubmitListener(activity, etInputContent, ratingBarStar));
        builder.show();
    }

    @Override
    public void setAppraisal(int rating, String text) {
        appraisalScore = rating;
        appraisalText = text;
    }
}
