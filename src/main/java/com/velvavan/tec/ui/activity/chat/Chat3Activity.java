/*
 * A chat screen that shows a conversation in a RecyclerView and acts as the ChatMessageView for a
 * ChatPresenter. Typed text is checked against filter words and then sent in one of two ways:
 * through ChatManager in mode 0, or in any other mode by running JavaScript in the WebView held by
 * the chat service's web bridge. Presenter callbacks for a created chat, pulled messages, history
 * and notices all append to one shared messages list, then notify the adapter and scroll to the
 * end. The chat id is kept in chatId and mirrored to SharedPrefs under "chat_id". initData and
 * initEvents use the views bound in initChat, so initChat must run first.
 */
package com.velvavan.tec.ui.activity.chat;

import strings.ChatStrings;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.web.ChatCallback;
import app.chat.web.ChatSendCallback;
import app.chat.web.ChatWebHandler;
import app.util4.RuntimePermissions;
import app.util4.PictureHelper;
import app.util4.SharedPrefs;

import time.TimeUtils;

import com.velvavan.tec.base.BaseActivity;
import com.velvavan.tec.chat.ChatListRefreshReceiver;
import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.model.data.base.ChatH5MsgItem;
import com.velvavan.tec.model.data.base.ChatHistoryResponse;
import com.velvavan.tec.model.data.base.ChatMessage;
import com.velvavan.tec.model.data.base.ChatPullResponse;
import com.velvavan.tec.model.data.base.ChatResponse;
import com.velvavan.tec.model.data.base.FilterWordsItem;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

import app.toast.ToastUtils;

import decoration.ChatItemDecoration;

public class Chat3Activity extends BaseActivity implements ChatMessageView, ChatAdapter.ChatLinkClickListener {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Zero means no chat exists yet. initData reads it from the intent, onChatCreated overwrites
     * it, and resumeChatSession branches on it.
     */
    public long chatId = 0;
    /**
     * This is the list the adapter is built over in initData. Every addition goes at the end and
     * is followed by notifyItemInserted(size - 1), so the index always points at the new row.
     */
    public ArrayList<ChatMessage> messages = new ArrayList<>();
    public ChatAdapter adapter;

    /**
     * initChat sets this to 0, overriding the initial 1, and onChatHistory sets it to 2 for large
     * chat ids. Mode 0 sends through ChatManager, any other mode goes through the web bridge, and
     * mode 2 also triggers a log in onDestroy.
     */
    public int chatMode = 1;

    public ImageView photoView;
    public TextView statusView;

    public RecyclerView recyclerView;
    public ChatBottomView chatBottomView;
    public AutoLinearLayout loadingLayout;
    public RelativeLayout headerLayout;

    public Button appraisalButton;

    /**
     * Loaded from LitePal in initData. When this is null or empty, hotWords is used for the check
     * instead.
     */
    public List<FilterWordsItem> filterWords;
    public String[] hotWords;

    /**
     * The last appraisal passed to setAppraisal, used to prefill the appraisal dialog when it
     * opens again.
     */
    public String comment;
    public int rating;
    /**
     * Each flag allows its notice to be added once per activity instance.
     */
    public boolean hasSentNotice = false;
    public boolean hasSentTypedNotice = false;

    /**
     * Installed on chatBottomView in initEvents. It checks the typed text, shows it as an outgoing
     * row and hands it to the transport chosen by chatMode.
     */
    public class SendActionListener implements ChatBottomListener {
        public SendActionListener() {
        }

        @Override
        public void onAction(int action) {
            // Only action code 1 does anything; every other code is ignored.
            if (action == 1) {
                ChatPresenter chatPresenter = (ChatPresenter) Chat3Activity.this.presenter;
                // Block empty input and input containing a filter word (or a hot word when no filter words exist)
                boolean blocked = true;
                // If the presenter has no view, blocked stays true and nothing is sent or shown.
                MvpView view = chatPresenter.view;
                if (view != null) {
                    String input = ((ChatMessageView) view).getInputText();
                    // Empty input keeps blocked at true and shows the "please enter a question"
                    // toast. Non-empty input is allowed unless it matches a word.
                    if (!TextUtils.isEmpty(input)) {
                        blocked = false;
                        List<FilterWordsItem> words = chatPresenter.view.getFilterWords();
                        if (words != null && words.size() > 0) {
                            for (FilterWordsItem item : words) {
                                // This is a case-sensitive substring test. For example, the input
                                // "abc" is blocked by the filter word "b", and one match is
                                // enough.
                                if (input.contains(item.getKey_word())) {
                                    blocked = true;
                                    break;
                                }
                            }
                        } else {
                            // The hot words are checked only when the filter list is null or has
                            // no entries.
                            String[] hot = chatPresenter.view.getHotWords();
                            for (String word : hot) {
                                if (input.contains(word)) {
                                    blocked = true;
                                    break;
                                }
                            }
                        }
                        // A blocked text is removed from the input box before the warning toast is
                        // shown.
                        if (blocked) {
                            chatPresenter.view.clearInput();
                            chatPresenter.view.showToast("涉及敏感词请文明发言!");
                        }
                    } else {
                        chatPresenter.view.showToast("请输入您要咨询的问题");
                    }
                }
                if (blocked) {
                    return;
                }
                // The row is built as an outgoing message with msgType 0, msgid 0, the current
                // user id and the current time. It is added to the list before either send path
                // runs.
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setMsg(Chat3Activity.this.getInputText());
                chatMessage.setTime(TimeUtils.formatDate(new Date()));
                chatMessage.setType("text");
                chatMessage.setUserid(((ChatPresenter) Chat3Activity.this.presenter).getUserId());
                chatMessage.setMsgid(0L);
                chatMessage.setMsgType(0);
                Chat3Activity.this.messages.add(chatMessage);
                // In mode 0, the text and the presenter are handed to ChatManager.sendMessage.
                if (Chat3Activity.this.chatMode == 0) {
                    ChatPresenter sender = (ChatPresenter) Chat3Activity.this.presenter;
                    String inputText = Chat3Activity.this.getInputText();
                    ChatManager.sendMessage(inputText, sender);
                } else {
                    // If ChatManager has no service, or the service has no web bridge, nothing
                    // more happens in this branch; the row has already been added to the list.
                    String inputText = Chat3Activity.this.getInputText();
                    ChatService chatService = ChatManager.chatService;
                    if (chatService != null) {
                        ChatWebHandler chatWebHandler = chatService.webBridge;
                        if (chatWebHandler != null) {
                            // The recorded time is in whole seconds; for example, 12345678 ms
                            // becomes 12345.
                            long time = System.currentTimeMillis() / 1000L;
                            ChatService handlerService = chatWebHandler.service;
                            // The text is recorded with the service's own sender id before it is
                            // pushed into the page.
                            handlerService.recordMessage(inputText, handlerService.getSenderId(), time, chatWebHandler);
                            // Keep the text inside the quoted JavaScript string literal
                            String escaped = inputText.replace("\\", "\\\\").replace("'", "\\'")
                                    .replace("\n", "\\n").replace("\r", "\\r");
                            // Backslashes are doubled first, so the backslashes added later for
                            // quotes and line breaks are not doubled again; for example, it's
                            // becomes it\'s. The mode picks one of three page scripts, and each
                            // defines modifyInputText to put the text into that page's input and
                            // call its send routine. For any other mode the script is null.
                            String script = chatWebHandler.mode.equals("kst")
                                    ? "javascript:function modifyInputText() {var sendBt = document.getElementById('sendBt');\ndocument.getElementById('ksEditInstance').value='"
                                    + escaped
                                    + "';\nif(sendBt){\n   var result = sendBt.onclick+'';\n   if(result.indexOf('analogBtnClick_old')!=-1){\n       analogBtnClick_old();stopP(event);checkSend(ksComm.$('ksEditInstance'));hideBaidu();\n   }else{\n       analogBtnClick();\n   }\n}else{\n   analogBtnClick();\n}\ndocument.getElementById('ksEditInstance').value=' ';\n}\n"
                                    : chatWebHandler.mode.equals("swt")
                                    ? "javascript:function modifyInputText() {f19('" + escaped
                                    + "',false);\ninputChange();\nUser_Send();\n}\n"
                                    : chatWebHandler.mode.equals("robot")
                                    ? "javascript:function modifyInputText() {document.getElementById('txtContent').innerHTML='"
                                    + escaped
                                    + "';\nblurtext();\nSendVisitorMsg();\ndocument.getElementById('txtContent').innerHTML=' ';\n}\n"
                                    : null;
                            // The first load defines modifyInputText and the second calls it, so
                            // the two loads must stay in this order.
                            WebView webView = chatWebHandler.webView;
                            if (webView != null) {
                                webView.loadUrl(script);
                                chatWebHandler.webView.loadUrl("javascript:modifyInputText();");
                            }
                            // The bridge's callback is cast to ChatPresenter, and the input of
                            // that presenter's view is cleared.
                            ChatCallback callback = chatWebHandler.callback;
                            if (callback != null) {
                                MvpView callbackView = ((ChatPresenter) callback).view;
                                if (callbackView != null) {
                                    ((ChatMessageView) callbackView).clearInput();
                                }
                            }
                        }
                    }
                }
                // The row appended above is the last one, so its index is size - 1. After it is
                // shown, the list scrolls to it and the input is cleared.
                Chat3Activity.this.adapter.notifyItemInserted(Chat3Activity.this.messages.size() - 1);
                Chat3Activity.this.scrollToBottom();
                Chat3Activity.this.clearInput();
            }
        }
    }

    /**
     * Builds a non-cancelable appraisal dialog, prefilled with the saved rating (the int is
     * widened to a float) and the saved comment. Submitting is handed to AppraisalSubmitListener
     * together with the text field and the rating bar.
     */
    public static void showAppraisalDialog(Chat3Activity chat3Activity) {
        View view = chat3Activity.getLayoutInflater().inflate(R.layout.dialog_layout_appraisal, null);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.rating_bar_star);
        EditText editText = (EditText) view.findViewById(R.id.et_input_content);
        ratingBar.setRating(chat3Activity.rating * 1.0f);
        editText.setText(chat3Activity.comment);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(chat3Activity);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton("取消", new AppraisalCancelListener());
        alertDialogBuilder.setPositiveButton("提交", new AppraisalSubmitListener(chat3Activity, editText, ratingBar));
        alertDialogBuilder.show();
    }

    /**
     * Asks for confirmation before placing a call to the tapped number. ACTION_CALL dials
     * directly, which is why CALL_PHONE is requested first. On denial the same permissions are
     * requested again with request code 1003.
     */
    @Override
    public void onPhoneClicked(String phone) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("温馨提示");
        String message = "您是否要拨打客服电话:" + phone;
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                RuntimePermissions.request(Chat3Activity.this, new RuntimePermissions.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Log.d("Chat3Activity", "onGranted... true");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_CALL);
                        // The raw phone string is appended to "tel:" without any changes.
                        intent.setData(Uri.parse("tel:" + phone));
                        Chat3Activity.this.startActivity(intent);
                    }

                    @Override
                    public void onDenied(List<String> denied, boolean permanent) {
                        // Any denial, permanent or not, opens RuntimePermissions.startSettings
                        // with the denied list and request code 1003.
                        RuntimePermissions.startSettings(Chat3Activity.this, denied, 1003);
                    }
                }, Manifest.permission.CALL_PHONE);
            }
        });
        alertDialogBuilder.setNegativeButton("取消", null);
        alertDialogBuilder.show();
    }

    @Override
    public void onChatCreated(ChatResponse.ChatInfo chatInfo) {
        String welcome;
        // A null chat info means creation failed. The error dialog's only button closes the
        // screen.
        if (chatInfo == null) {
            showErrorDialog("返回数据缺失，会话创建失败");
            return;
        }
        // The new id is stored, a list-refresh broadcast is sent, and the id is saved to
        // SharedPrefs before polling starts.
        this.chatId = chatInfo.getChat_id();
        ChatListRefreshReceiver.notifyRefresh(this);
        SharedPrefs.putLong("chat_id", this.chatId);
        ChatPresenter chatPresenter = (ChatPresenter) this.presenter;
        if (chatPresenter != null) {
            // A returned id of 0 puts ChatManager in state 0 instead of starting to pull.
            if (this.chatId == 0) {
                ChatManager.setState(0, chatPresenter);
            } else {
                ChatManager.startPulling(chatPresenter);
            }
        }
        String welcome1 = getResources().getString(R.string.text_chat_welcome1);
        String welcome2 = getResources().getString(R.string.text_chat_welcome2);
        // Two incoming welcome rows are added, with msgid 0 and msgid 1. Because onMessagesPulled
        // skips any msgid already in the list, pulled messages with id 0 or 1 count as already
        // shown.
        for (int i = 0; i < 2; i++) {
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsgid(i);
            if (i == 0) {
                welcome = welcome1;
            } else {
                welcome = welcome2;
            }
            chatMessage.setMsg(welcome);
            chatMessage.setMsgType(1);
            this.messages.add(chatMessage);
            this.adapter.notifyItemInserted(this.messages.size() - 1);
            scrollToBottom();
        }
    }

    @Override
    public void finish() {
        // The keyboard is hidden after super.finish(). The focus and window-token checks skip this
        // when nothing holds focus.
        super.finish();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // Every method here casts presenter to ChatPresenter, so this factory must keep returning
        // that type.
        return new ChatPresenter();
    }

    @Override
    public String getInputText() {
        // The text is read from the bottom view on each call, so the send path sees the current
        // box content each time it calls this.
        return this.chatBottomView.getContent();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat_3;
    }

    /**
     * Idle notifications are ignored on this screen.
     */
    @Override
    public void onChatIdle() {
    }

    /**
     * The pull flag is cleared first. Missing data means the region is unsupported, and the error
     * dialog then closes the screen. Otherwise the pull data is repacked as a ChatInfo under
     * "data", along with "chat_id", and sent with its cookie, refer and url. ChatSendCallback
     * hands the page to the service's fetch-page, answered to this presenter.
     */
    @Override
    public void onChatRequested(ChatPullResponse chatPullResponse) {
        ChatManager.setPulling(false);
        ChatPresenter chatPresenter = (ChatPresenter) this.presenter;
        if (chatPresenter != null) {
            // chatPullResponse itself must be non-null; only its data may be missing.
            ChatPullResponse.ChatInfo data = chatPullResponse.data;
            if (data == null) {
                chatPresenter.view.showErrorDialog("本地区暂未开放，暂不支持创建对话");
            } else {
                HashMap<String, Object> map = new HashMap<>();
                ChatResponse.ChatInfo chatInfo = new ChatResponse.ChatInfo();
                chatInfo.setCookie(data.getCookie());
                chatInfo.setUrl(data.getUrl());
                chatInfo.setRefer(data.getRefer());
                chatInfo.setChat_id(data.getChat_id());
                map.put("data", chatInfo);
                map.put("chat_id", data.getChat_id());
                ChatService chatService = ChatManager.chatService;
                if (chatService != null) {
                    chatService.callback = chatPresenter;
                    chatPresenter.apiRequest.fetchChatPage(data.getCookie(), data.getRefer(), map, data.getUrl())
                            .enqueue(new ChatSendCallback(chatService));
                }
            }
        }
    }

    @Override
    public void onConnected() {
        setOnlineStatus();
    }

    @Override
    public void onError(String text) {
    }

    @Override
    public void onInfo(String text) {
    }

    @Override
    public void onMessageReceived(final ChatMessage chatMessage) {
        // The callback may arrive off the UI thread, so the list change and the adapter
        // notification are posted to the UI thread together.
        chatMessage.getMsg();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Chat3Activity.this.messages.add(chatMessage);
                Chat3Activity.this.adapter.notifyItemInserted(Chat3Activity.this.messages.size() - 1);
                Chat3Activity.this.scrollToBottom();
            }
        });
    }

    /**
     * Pulling is switched off while the batch is applied and back on at the end. Empty texts and
     * messages already shown (same msgid) are skipped. Every pulled message is shown as incoming
     * (msgType 1).
     */
    @Override
    public void onMessagesPulled(List<ChatPullResponse.ChatMessageInfo> list) {
        ChatManager.setPulling(false);
        // When the list is null or empty, the acknowledged msgid comes from this newly built
        // object.
        ChatPullResponse.ChatMessageInfo chatMessageInfo = new ChatPullResponse.ChatMessageInfo();
        if (list != null && list.size() > 0) {
            for (ChatPullResponse.ChatMessageInfo pulled : list) {
                if (TextUtils.isEmpty(pulled.getMsg())) {
                    continue;
                }
                boolean shown = false;
                // Each pulled message is compared with every row by msgid. For example, with rows
                // 5 and 6 on screen and a pull of 6 and 7, only 7 is added.
                for (ChatMessage existing : this.messages) {
                    if (pulled.getMsgid() == existing.getMsgid()) {
                        shown = true;
                        break;
                    }
                }
                if (shown) {
                    continue;
                }
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setMsg(pulled.getMsg());
                chatMessage.setType(pulled.getType());
                chatMessage.setMsgid(pulled.getMsgid());
                chatMessage.setTime(pulled.getTime());
                chatMessage.setUserid(pulled.getUserid());
                chatMessage.setMsgType(1);
                this.messages.add(chatMessage);
                this.adapter.notifyItemInserted(this.messages.size() - 1);
                scrollToBottom();
            }
            // The acknowledged id is taken from the last entry of the batch, even when that entry
            // was skipped as empty or duplicate.
            chatMessageInfo = list.get(list.size() - 1);
        }
        long msgid = chatMessageInfo.getMsgid();
        ChatPresenter chatPresenter = (ChatPresenter) this.presenter;
        if (chatPresenter != null) {
            ChatService chatService = ChatManager.chatService;
            if (chatService != null) {
                // The service is told the last msgid of the batch through recvMessage, with the
                // presenter as the receiver.
                chatService.recvMessage(msgid, chatPresenter);
            }
        }
        // Pulling is turned back on only after every row has been added and the acknowledgement
        // has been sent.
        ChatManager.setPulling(true);
        setOnlineStatus();
    }

    @Override
    public void onChatHistory(ChatHistoryResponse chatHistoryResponse) {
        // chatHistoryResponse must be non-null. When its data is null, the code skips straight to
        // the mode check at the end.
        ChatHistoryResponse.ChatHistoryInfo data = chatHistoryResponse.getData();
        if (data != null) {
            long chatIdValue = data.getChat_id();
            // Local H5 rows for the chat are looked up, with the id passed to the query as a
            // string.
            List<ChatH5MsgItem> found = LitePal.where("chat_id = ?", "" + chatIdValue).find(ChatH5MsgItem.class);
            found.size();
            String history = "";
            if (found.size() > 0) {
                for (ChatH5MsgItem chatH5MsgItem : found) {
                    chatH5MsgItem.toString();
                    // A msg_user_id of 1 is labelled 医生, and any other id is labelled 用户. For
                    // example, "hi" from id 1 followed by "ok" from id 2 gives "医生 : hi &\n用户 : ok
                    // &\n". If there are no rows, an empty string is stored.
                    if (chatH5MsgItem.getMsg_user_id() == 1L) {
                        history = history + "医生 : " + chatH5MsgItem.getMsg() + " &\n";
                    } else {
                        history = history + "用户 : " + chatH5MsgItem.getMsg() + " &\n";
                    }
                }
            }
            SharedPrefs.putString("h5_msg_chat_history", history);
            String url = data.getUrl();
            String hospital_type = data.getHospital_type();
            // Only ids above 50000000 switch to mode 2: 50000001 switches, but 50000000 stays in
            // the current mode. The presenter then gets the url and hospital type before state 2
            // is set.
            if (chatIdValue > 50000000L) {
                this.chatMode = 2;
                ChatPresenter chatPresenter = (ChatPresenter) this.presenter;
                if (chatPresenter != null) {
                    chatPresenter.url = url;
                    chatPresenter.hospitalType = hospital_type;
                    ChatManager.setState(2, chatPresenter);
                }
            }
        }
        // History rows are not checked for duplicates. A row is outgoing (msgType 0) when its user
        // id equals the presenter's user id, and incoming (msgType 1) otherwise.
        List<ChatResponse.ChatMessageInfo> historyMessages = data != null ? data.getMessages() : null;
        if (historyMessages != null && historyMessages.size() > 0) {
            for (ChatResponse.ChatMessageInfo info : historyMessages) {
                if (TextUtils.isEmpty(info.getMsg())) {
                    continue;
                }
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setMsg(info.getMsg());
                chatMessage.setType(info.getType());
                chatMessage.setMsgid(info.getMsgid());
                chatMessage.setTime(info.getTime());
                chatMessage.setUserid(info.getUserid());
                if (((ChatPresenter) this.presenter).getUserId() == info.getUserid()) {
                    chatMessage.setMsgType(0);
                } else {
                    chatMessage.setMsgType(1);
                }
                this.messages.add(chatMessage);
                this.adapter.notifyItemInserted(this.messages.size() - 1);
                scrollToBottom();
            }
        }
        // State 0 is set only after the history rows are shown, and only if mode 2 was not chosen
        // above.
        if (this.chatMode == 0) {
            ChatPresenter chatPresenter = (ChatPresenter) this.presenter;
            if (chatPresenter != null) {
                ChatManager.setState(0, chatPresenter);
            }
        }
    }

    @Override
    public void onReset() {
    }

    /**
     * A chat not yet created is asked for again; an existing one is pulled again.
     */
    @Override
    public void resumeChatSession() {
        ChatPresenter chatPresenter = (ChatPresenter) this.presenter;
        if (chatPresenter != null) {
            if (this.chatId == 0) {
                ChatManager.startNewChat(chatPresenter);
            } else {
                ChatManager.setState(0, chatPresenter);
            }
        }
    }

    @Override
    public void startChatSession() {
        // Unlike resumeChatSession, this sets state 0 whatever the chat id is.
        ChatPresenter chatPresenter = (ChatPresenter) this.presenter;
        if (chatPresenter != null) {
            ChatManager.setState(0, chatPresenter);
        }
    }

    @Override
    public void onLinkLongPressed(String text) {
        copyToClipboard(text);
    }

    @Override
    public void onLinkClicked(String text) {
        copyToClipboard(text);
    }

    /**
     * Both a tapped link and a long-pressed one are copied, with a toast.
     */
    public final void copyToClipboard(String text) {
        ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtils.show(text + "已复制到剪贴板");
    }

    @Override
    public void showErrorDialog(String message) {
        // This dialog cannot be dismissed without pressing its single button, and that button
        // closes the activity. It is used when a chat cannot be created or the region is not
        // supported.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle("温馨提示");
        builder.setMessage(message);
        builder.setPositiveButton("结束", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                Chat3Activity.this.finish();
            }
        });
        builder.show();
    }

    @Override
    public void onTip(String text) {
    }

    @Override
    public void initChat() {
        this.photoView = (ImageView) findViewById(R.id.iv_photo);
        TextView nameView = (TextView) findViewById(R.id.tv_name);
        this.statusView = (TextView) findViewById(R.id.tv_status);
        this.loadingLayout = (AutoLinearLayout) findViewById(R.id.chat_header_loading);
        this.headerLayout = (RelativeLayout) findViewById(R.id.chat_header_top);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        AutoFrameLayout bottomLayout = (AutoFrameLayout) findViewById(R.id.ChatBottom);
        this.chatBottomView = (ChatBottomView) findViewById(R.id.chat_action_send);
        this.appraisalButton = (Button) findViewById(R.id.btn_appraisal);
        this.chatBottomView.init();
        // The loading view stays visible and the header stays hidden until setOnlineStatus swaps
        // them.
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.headerLayout.setVisibility(View.INVISIBLE);
        TextView tipView = (TextView) findViewById(R.id.tv_tip);
        // This sets the initial mode to 0, replacing the field's starting value of 1.
        this.chatMode = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This reverses the setChatActive(false) call made in initData.
        ChatManager.setChatActive(true);
        if (this.chatMode == 2) {
            ChatService chatService = ChatManager.chatService;
            if (chatService != null) {
                ChatWebHandler chatWebHandler = chatService.webBridge;
                // The log is written only in mode 2, and only while the bridge's state matches
                // state 2. It records state 4 with "onDestroy" as its source.
                if (chatWebHandler != null && chatWebHandler.chatState == ChatStrings.getState(2)) {
                    String state = ChatStrings.getState(4);
                    chatWebHandler.sendLog(state, chatWebHandler.createLog(state, "", "onDestroy", "chat activity close"));
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The chat's end notice, added to the list; at most once per activity instance, because the
     * flag is set before the message is built.
     */
    @Override
    public void showServiceNotice(ChatPullResponse chatPullResponse) {
        if (!this.hasSentNotice) {
            this.hasSentNotice = true;
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsg(chatPullResponse.getMsg());
            chatMessage.setTime(TimeUtils.formatTime(System.currentTimeMillis()));
            chatMessage.setType("text");
            chatMessage.setUserid(((ChatPresenter) this.presenter).getUserId());
            // Both notices use this fixed msgid and msgType 2, unlike 0 for sent rows and 1 for
            // received ones.
            chatMessage.setMsgid(100000000000000000L);
            chatMessage.setMsgType(2);
            this.messages.add(chatMessage);
            this.adapter.notifyItemInserted(this.messages.size() - 1);
            scrollToBottom();
        }
    }

    /**
     * The error notice, added to the list; at most once per instance. The type is appended to the
     * text, for example "hello" with type 3 gives "hello;type=3". getData() must be non-null.
     */
    @Override
    public void showTypedNotice(ChatPullResponse chatPullResponse) {
        if (!this.hasSentTypedNotice) {
            this.hasSentTypedNotice = true;
            ChatMessage chatMessage = new ChatMessage();
            chatMessage.setMsg(chatPullResponse.getMsg() + ";type=" + chatPullResponse.getType());
            chatMessage.setTime(TimeUtils.formatTime(System.currentTimeMillis()));
            chatMessage.setType("text");
            chatMessage.setUserid(((ChatPresenter) this.presenter).getUserId());
            chatMessage.setMsgid(100000000000000000L);
            chatMessage.setMsgType(2);
            ChatPullResponse.ChatInfo data = chatPullResponse.getData();
            data.getUrl();
            data.getChat_id();
            this.messages.add(chatMessage);
            this.adapter.notifyItemInserted(this.messages.size() - 1);
            scrollToBottom();
        }
    }

    public final void scrollToBottom() {
        // The guard stops a scroll to position -1 when the list is empty.
        if (this.messages != null && this.messages.size() > 0) {
            this.recyclerView.scrollToPosition(this.messages.size() - 1);
        }
    }

    @Override
    public void initData() {
        // An existing adapter is kept, so it stays bound to the same messages list.
        if (this.adapter == null) {
            this.adapter = new ChatAdapter(this.messages);
        }
        this.adapter.setOnClickLinkListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.addItemDecoration(new ChatItemDecoration());
        this.recyclerView.setAdapter(this.adapter);
        // A missing extra gives 0, which starts a new chat below; any other id resumes pulling for
        // it.
        this.chatId = getIntent().getLongExtra("chat_id", 0L);
        SharedPrefs.putLong("chat_id", this.chatId);
        long currentChatId = this.chatId;
        ChatPresenter chatPresenter = (ChatPresenter) this.presenter;
        if (chatPresenter != null) {
            if (currentChatId == 0) {
                ChatManager.startNewChat(chatPresenter);
            } else {
                ChatManager.startPulling(chatPresenter);
            }
        }
        // The header shows as online right away, before any chat reply arrives. ChatManager then
        // clears notifications, resets its history timer and is marked inactive until onDestroy.
        setOnlineStatus();
        ChatManager.clearNotifications();
        ChatManager.resetHistoryTimer();
        ChatManager.setChatActive(false);
        // The filter sources are loaded here for SendActionListener. The H5 history entry is reset
        // so onChatHistory can write a fresh one.
        this.filterWords = LitePal.findAll(FilterWordsItem.class);
        this.hotWords = getResources().getStringArray(R.array.hot_words);
        SharedPrefs.putString("h5_msg_chat_history", "");
    }

    @Override
    public void initEvents() {
        this.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Chat3Activity.this.finish();
            }
        });
        this.chatBottomView.listener = new SendActionListener();
        this.recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom value than before means the list's bottom edge moved up. The
                // 100 ms delay lets the layout finish before the scroll to the last row.
                if (bottom < oldBottom) {
                    Chat3Activity.this.recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Chat3Activity.this.scrollToBottom();
                        }
                    }, 100);
                }
            }
        });
        this.appraisalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The dialog reads rating and comment from this activity when it opens.
                Chat3Activity.showAppraisalDialog(Chat3Activity.this);
            }
        });
    }

    public final void setOnlineStatus() {
        // Called from initData, onConnected and onMessagesPulled. It shows the header, hides the
        // loader and loads the avatar into photoView.
        this.statusView.setText("在线");
        this.headerLayout.setVisibility(View.VISIBLE);
        this.loadingLayout.setVisibility(View.INVISIBLE);
        PictureHelper.getInstance().loadDoctorAvatar(this, this.photoView);
    }

    @Override
    public List<FilterWordsItem> getFilterWords() {
        return this.filterWords;
    }

    @Override
    public String[] getHotWords() {
        return this.hotWords;
    }

    @Override
    public void setAppraisal(int rating, String text) {
        // The values are stored so that the next appraisal dialog opens prefilled with them.
        this.rating = rating;
        this.comment = text;
    }

    @Override
    public void clearInput() {
        // Both SendActionListener and the callback path use this to empty the input box.
        this.chatBottomView.setContent("");
    }
}
