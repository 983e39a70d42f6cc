/*
 * Shows a chat web page inside a WebView, reads its messages back through a JavaScript bridge and
 * mirrors them as rows in a native RecyclerView. initChat loads the page URL from the intent. When
 * a page finishes, ChatWebViewClient picks the platform from the URL and injects a watcher script
 * that calls JsBridge.message for new message nodes. message sorts each node into client, agent or
 * system by the class markers the script reported and drops repeated ids. addMessage then parses
 * the HTML with Jsoup and appends a ChatMessage on the UI thread. Typed text travels the other
 * way, as a script that fills the page's input and triggers its send. Every change of chatState is
 * reported to ChatService through sendToService.
 */
package com.velvavan.tec.ui.activity.chat2.h5;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chatmvp.AppraisalCancelListener;
import chatmvp.AppraisalSubmitListener;
import chatmvp.ChatMessageView;
import chatmvp.ChatPresenter;

import strings.ChatStrings;

import com.velvavan.tec.base.BaseActivity;
import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.model.data.base.ChatMessage;
import com.velvavan.tec.ui.adapter.ChatAdapter;
import com.velvavan.tec.ui.widget.ChatBottomView;
import com.yikejia.inquiry.R;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import decoration.ChatItemDecoration;

import app.util4.PictureHelper;
import app.util4.SharedPrefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import listener.ChatBottomListener;

import app.mvp.BasePresenter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import time.TimeUtils;

import app.toast.ToastUtils;

/**
 * Receives presenter callbacks as a ChatMessageView and list taps as a
 * ChatAdapter.ChatLinkClickListener; the presenter field is cast to ChatPresenter throughout,
 * which holds because createPresenter returns one.
 */
public class ChatH5Activity extends BaseActivity implements ChatMessageView, ChatAdapter.ChatLinkClickListener {

    public static final int DEFAULT_INDEX = 0;
    /**
     * Last appraisal text, written by setAppraisal and used to prefill the dialog; null until set.
     */
    public String appraisalContent;
    /**
     * Last appraisal rating, 0 until setAppraisal runs.
     */
    public int appraisalRating;
    /**
     * Set in initChat; onDestroy releases it and sets it to null.
     */
    public WebView webView;
    public RecyclerView recyclerView;

    public TextView statusText;
    public ImageView photoView;
    public ChatBottomView bottomView;
    public AutoLinearLayout headerLoading;
    public RelativeLayout headerTop;
    public Button appraisalButton;

    /**
     * Page URL from the intent's url extra; RefreshRunnable reloads it, the send script checks it
     * for cas parameters, and shouldOverrideUrlLoading compares link hosts against its host.
     */
    public String currentUrl;
    /**
     * Callback kept by onShowFileChooser until onActivityResult answers it for request code 2 and
     * clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Chat state value from ChatStrings; starts at state 1, and each move to another state is
     * reported through sendToService.
     */
    public String chatState = ChatStrings.getState(1);
    /**
     * Chooses which send script the bottom view builds; onPageFinished sets it from the loaded
     * URL, and it stays kst until then.
     */
    public String platform = "kst";
    /**
     * Class markers reported by the injected script through setClientServerName; message checks
     * whether a node's HTML contains them, so client and agent nodes are ignored while these are
     * still null.
     */
    public String clientName;
    public String serverName;

    /**
     * The same list object is handed to ChatAdapter in initData, so adding to it and notifying the
     * adapter is how rows appear.
     */
    public ArrayList messages = new ArrayList();
    public ChatAdapter chatAdapter;

    /**
     * Builds the appraisal dialog prefilled from the last saved values; the rating bar takes a
     * float, so a rating of 4 shows as 4.0 stars. Submit passes the edit text and the bar to
     * AppraisalSubmitListener.
     */
    public static void showAppraisalDialog(ChatH5Activity activity) {
        View appraisalView = activity.getLayoutInflater().inflate(R.layout.dialog_layout_appraisal, null);
        RatingBar ratingBar = (RatingBar) appraisalView.findViewById(R.id.rating_bar_star);
        EditText editText = (EditText) appraisalView.findViewById(R.id.et_input_content);

        float score = (1.0f * activity.appraisalRating);
        ratingBar.setRating(score);
        editText.setText(activity.appraisalContent);

        AlertDialog.Builder appBuilder = new AlertDialog.Builder(activity);
        appBuilder.setView(appraisalView);
        // Back presses and taps outside don't close the dialog; only its two buttons do.
        appBuilder.setCancelable(false);
        appBuilder.setNegativeButton("取消", new AppraisalCancelListener());
        appBuilder.setPositiveButton("提交", new AppraisalSubmitListener(activity, editText, ratingBar));
        appBuilder.show();
    }

    /**
     * Scrolls to the last row, e.g. with 5 messages to position 4; an empty list has no row, so
     * nothing happens.
     */
    public static void scrollToBottom(ChatH5Activity activity) {
        if (activity.messages != null && activity.messages.size() > 0) {
            activity.recyclerView.scrollToPosition(activity.messages.size() - 1);
        }
    }

    /**
     * Puts the presenter in mode 0 and registers it with ChatManager under state 2, then wires the
     * adapter and list. recyclerView must already have been found by initChat.
     */
    @Override
    public final void initData() {
        if (presenter != null) {
            ((ChatPresenter) presenter).mode = 0;
            ChatManager.setState(2, (ChatPresenter) presenter);
        }

        // The adapter is created only once and wraps the messages list, so later inserts in
        // addMessage show up in it.
        if (chatAdapter == null) {
            chatAdapter = new ChatAdapter(messages);
        }

        chatAdapter.setOnClickLinkListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ChatItemDecoration());
        recyclerView.setAdapter(chatAdapter);
    }

    /**
     * Wires back navigation, sending, the appraisal button and auto-scrolling; uses views that
     * initChat must have found first.
     */
    @Override
    public final void initEvents() {
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only action type 1 (send) is handled: the trimmed input is rejected with a toast when
        // empty, otherwise it becomes a platform-specific script run in the page.
        bottomView.listener = new ChatBottomListener() {
            @Override
            public void onAction(int type) {
                if (type == 1) {
                    String content = bottomView.getContent().trim();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.show("请输入您要咨询的问题");
                    } else {
                        // Stays null if platform is neither kst nor swt. Backslashes are escaped
                        // before quotes so the backslashes added for quotes are not doubled; input
                        // It's becomes It\'s between the quotes.
                        String script = null;
                        // Escape the text so it stays inside the single-quoted JS literal
                        String quoted = content.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\n", "\\n").replace("\r", "\\r");
                        // For kst the script defines modifyInputText, which writes the text into
                        // the page's ksEditInstance field, calls the page's analogBtnClick and
                        // then sets the field back to a single space.
                        if (platform.equals("kst")) {
                            String kstScript = "javascript:function modifyInputText() {" +
                                    "document.getElementById('ksEditInstance').value='" + quoted + "';\n" +
                                    "analogBtnClick();\n" +
                                    "document.getElementById('ksEditInstance').value=' ';\n" +
                                    "}\n";

                            // A page URL carrying either of these cas parameters gets a variant
                            // that calls analogBtnClick_old and the page's other send helpers
                            // instead.
                            if (currentUrl.contains("cas=OTHER_CAS_ID_1") || currentUrl.contains("cas=OTHER_CAS_ID_2")) {
                                kstScript = "javascript:function modifyInputText() {" +
                                        "document.getElementById('ksEditInstance').value='" + quoted + "';\n" +
                                        "analogBtnClick_old();stopP(event);checkSend(ksComm.$('ksEditInstance'));hideBaidu();\n" +
                                        "document.getElementById('ksEditInstance').value=' ';\n" +
                                        "}\n";
                            }

                            script = kstScript;

                        } else if (platform.equals("swt")) {
                            // For swt the script defines modifyInputText to pass the text to the
                            // page's f19 with false and then call User_Send.
                            String swtScript = "javascript:function modifyInputText() {" +
                                    "f19('" + quoted + "',false);\n" +
                                    "User_Send(event);\n" +
                                    "}\n";

                            script = swtScript;
                        }

                        // WebView scripts must run on the UI thread; runOnUiThread runs the task
                        // at once when the listener is already on it.
                        runOnUiThread(new EvalScriptTask(ChatH5Activity.this, script));
                    }
                }
            }
        };

        // Opens the dialog with the values last stored by setAppraisal.
        appraisalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAppraisalDialog(ChatH5Activity.this);
            }
        });

        //滑到底部
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the list's bottom edge moves up, e.g. as the soft keyboard opens, the
                // scroll to the last message is posted 100 ms later so that it runs after this
                // layout pass; a list that grows or keeps its size is not scrolled.
                if (bottom < oldBottom) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom(ChatH5Activity.this);
                        }
                    }, 100);

                }
            }
        });
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_chat_h5;
    }

    /**
     * Finds the views, configures the WebView and its bridge, resets ChatManager's notification
     * state, shows the header as online and loads the page named by the intent.
     */
    @Override
    public final void initChat() {
        photoView = (ImageView) findViewById(R.id.iv_photo);
        statusText = (TextView) findViewById(R.id.tv_status);
        headerLoading = (AutoLinearLayout) findViewById(R.id.chat_header_loading);
        headerTop = (RelativeLayout) findViewById(R.id.chat_header_top);
        appraisalButton = (Button) findViewById(R.id.btn_appraisal);
        AutoFrameLayout bottomLayout = (AutoFrameLayout) findViewById(R.id.ChatBottom);
        bottomView = (ChatBottomView) findViewById(R.id.chat_action_send);
        webView = (WebView) findViewById(R.id.x5_web_view);
        webView.setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.recycler_view);

        bottomView.init();

        WebSettings settings = webView.getSettings();
        settings.setLoadsImagesAutomatically(true);
        // Needed by both the injected watcher scripts and the send scripts, which all run inside
        // the page.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccessFromFileURLs(true);
        // Page scripts cannot open new windows on their own.
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        webView.setWebViewClient(new ChatWebViewClient());
        webView.setWebChromeClient(new ChatChromeClient());
        // The page scripts below call the bridge by this one name.
        webView.addJavascriptInterface(new JsBridge(), "RanknowJavascriptBridge");

        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies set by content from other hosts inside this WebView are kept, so embedded parts
        // of the chat page can hold their sessions.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        ChatManager.clearNotifications();
        ChatManager.resetHistoryTimer();
        // Pairs with setChatActive(true) in onStop: the flag is false while this screen is in
        // front.
        ChatManager.setChatActive(false);

        statusText.setText("在线");
        headerTop.setVisibility(View.VISIBLE);
        headerLoading.setVisibility(View.INVISIBLE);

        PictureHelper.getInstance().loadDoctorAvatar(this, photoView);
        // The chat page and its chat come with the intent; the chat is stored as the current one.
        Intent intent = getIntent();
        currentUrl = intent.getStringExtra("url");
        // A missing chat-id extra is stored as 0.
        SharedPrefs.putLong("chat_id", intent.getLongExtra("chat-id", 0L));
        webView.loadUrl(currentUrl);
        chatState = ChatStrings.getState(1);
    }

    /**
     * Request code 1 is ignored. Request code 2 returns the image picked in onShowFileChooser; a
     * cancel or empty result still answers with an empty array, because the page's chooser waits
     * for one reply.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 1) {
            return;
        }

        if (requestCode == 2) {
            if (filePathCallback == null) return;
            Uri mImageUri = null;
            if (null != intent && resultCode == RESULT_OK) {
                mImageUri = intent.getData();
            }
            if (mImageUri != null) {
                filePathCallback.onReceiveValue(new Uri[]{mImageUri});
            } else {
                filePathCallback.onReceiveValue(new Uri[]{});
            }
            // Cleared after the one reply, so the next chooser starts with a fresh callback.
            filePathCallback = null;
        }
    }

    /**
     * Tears down the WebView after super: clears history and cache (disk files included), removes
     * child views, destroys it and drops the reference.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.clearHistory();

            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.freeMemory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Leaving the screen moves state 2 to state 4 and reports it, marks the chat active in
     * ChatManager and resets the service's sending flag and history timer.
     */
    @Override
    public final void onStop() {
        super.onStop();
        if (chatState == ChatStrings.getState(2)) {
            chatState = ChatStrings.getState(4);
            sendToService(chatState);
        }

        ChatManager.setChatActive(true);
        ChatService service = ChatManager.chatService;
        if (service != null) {
            service.sending = false;
        }
        if (service != null) {
            service.resetHistoryTimer();
        }

        // The soft keyboard is kept hidden when this window is shown again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Takes the text of the first element with class msg, so <div class="msg">hi</div> yields hi,
     * and a fragment without such an element is dropped. userid -1 marks a system message that
     * only feeds the state check; any other id is recorded with the service and shown as a new
     * row.
     */
    public final void addMessage(String html, String msgid, long userid) {
        Document doc = Jsoup.parseBodyFragment(html);
        Elements eles = doc.getElementsByClass("msg");
        String text;
        if (eles == null || eles.isEmpty()) return;
        text = eles.get(0).text();

        if (userid == -1) {
            // A system notice containing 屏蔽 while in state 2 moves the state to 3; it is reported
            // once, because later notices no longer find state 2.
            if (!TextUtils.isEmpty(text) && text.contains("屏蔽") && chatState.equals(ChatStrings.getState(2))) {
                chatState = ChatStrings.getState(3);
                sendToService(chatState);
            }
        } else {
            if (presenter != null) {
                ChatService service = ChatManager.chatService;
                if (service != null) {
                    // The time is passed in whole seconds, e.g. 12345678 ms becomes 12345.
                    service.recordMessage(text, userid, System.currentTimeMillis() / 1000L, service.webBridge);
                }
            }

            // Bridge calls arrive off the UI thread, and the list and adapter may only change on
            // it, so the row is built there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every row takes the presenter's own user id. The direction comes from
                    // msgType: 0 when the caller's userid equals it, else 1. The client branch
                    // passes that id and gets 0; the agent branch passes 1 and gets 1 unless the
                    // own id is 1.
                    ChatMessage msg = new ChatMessage();
                    msg.setMsg(text);
                    msg.setTime(TimeUtils.formatDate(new Date()));
                    msg.setType("text");
                    msg.setUserid(((ChatPresenter) presenter).getUserId());
                    // msgid is a decimal string: the script's seconds value, or 0.
                    msg.setMsgid(Long.valueOf(msgid));
                    if (userid == ((ChatPresenter) presenter).getUserId()) {
                        msg.setMsgType(0);
                    } else {
                        msg.setMsgType(1);
                    }

                    messages.add(msg);
                    // Notifies the new last position, e.g. position 2 once the list holds 3
                    // messages.
                    chatAdapter.notifyItemInserted(messages.size() - 1);
                    ChatH5Activity.scrollToBottom(ChatH5Activity.this);
                }
            });

        }
    }

    /**
     * Switches the presenter to mode 1 and hands the state to ChatService; nothing is sent when
     * either the presenter or the service is missing, though the caller has already changed
     * chatState.
     */
    public final void sendToService(String chatState) {
        if (presenter != null) {
            ((ChatPresenter) presenter).mode = 1;
            ChatService service = ChatManager.chatService;
            if (service != null) {
                service.updateStatus(chatState, null, (ChatPresenter) presenter);
            }
        }
    }

    @Override
    public final BasePresenter createPresenter() {
        return new ChatPresenter();
    }

    /**
     * Stored so that the next appraisal dialog opens with these values.
     */
    @Override
    public final void setAppraisal(int rating, String text) {
        appraisalRating = rating;
        appraisalContent = text;
    }

    @Override
    public final void onLinkClicked(String url) {

    }

    @Override
    public final void onPhoneClicked(String phone) {

    }

    @Override
    public final void onLinkLongPressed(String text) {

    }

    @Override
    public final void onConnected() {

    }

    @Override
    public final void onChatIdle() {

    }

    public final class JsBridge {
        /**
         * Count of the kst container's children already scanned; the script resumes each rescan
         * from here, so earlier nodes are not sent again.
         */
        public int lastIndex = 0;

        @JavascriptInterface
        public void getSource(String html) {

        }

        @JavascriptInterface
        public void refreshHtmlContent(String html) {
            // Schedules a reload of currentUrl 5 seconds later; each call posts its own reload, so
            // two calls reload twice.
            webView.postDelayed(new ChatH5Activity.JsBridge.RefreshRunnable(), 5000);
        }

        /**
         * Called once after the container is found and again when the page's nodes show the
         * msg_cus and msg_cs markers.
         */
        @JavascriptInterface
        public void setClientServerName(String clientName, String serverName) {
            ChatH5Activity.this.clientName = clientName;
            ChatH5Activity.this.serverName = serverName;
        }

        @JavascriptInterface
        public void ajaxBegin() {

        }

        @JavascriptInterface
        public void mainContent(String html) {
        }

        /**
         * A msgid ending in & goes to addMessage as a system message with the & removed. Otherwise
         * clientName is tested before serverName, so a node whose HTML contains both counts as the
         * client's.
         */
        @JavascriptInterface
        public void message(String html, String msgid) {
            // A null html throws here, before any of the checks below.
            Objects.requireNonNull(html);
            // Empty text and the literal undefined, which JavaScript produces for an absent value,
            // are skipped.
            if (html.isEmpty() || html.equalsIgnoreCase("undefined")) return;

            if (msgid.endsWith("&")) { // 页面脚本对既非客户也非客服的消息加上 '&'
                addMessage(html, msgid.replace("&", ""), -1);
            } else if (clientName != null && html.contains(clientName)) { //user
                // Client messages are added only when their id is above the last stored client id,
                // which is then replaced: with 100 stored, id 101 is added and a second 101 is
                // dropped. The stored id is kept in SharedPrefs, so it also holds after the screen
                // is reopened.
                long userid = ((ChatPresenter) presenter).getUserId();
                long oldId = SharedPrefs.getLong("h5_msg_user_id");
                Long newId = Long.valueOf(msgid);
                if (newId > oldId) {
                    addMessage(html, msgid, userid);
                    SharedPrefs.putLong("h5_msg_user_id", newId);
                }
            } else if (serverName != null && html.contains(serverName)) { //server
                // Any agent node moves state 1 or 3 to state 2, even one whose id is then dropped
                // as a repeat below.
                if (chatState.equals(ChatStrings.getState(1)) || chatState.equals(ChatStrings.getState(3))) {
                    chatState = ChatStrings.getState(2);
                    sendToService(chatState);
                }

                // Agent ids use their own stored counter, kept separate from the client one.
                long oldId = SharedPrefs.getLong("h5_msg_server_id");
                Long newId = Long.valueOf(msgid);
                if (newId > oldId) {
                    addMessage(html, msgid, 1L);
                    SharedPrefs.putLong("h5_msg_server_id", newId);
                }
            }


        }

        /**
         * Set by the kst script to the container's child count after a rescan.
         */
        @JavascriptInterface
        public synchronized void setLastMessageIndex(int index) {
            lastIndex = index;
        }

        @JavascriptInterface
        public synchronized int getLastMessageIndex() {
            return lastIndex;
        }

        /**
         * Reloading fires onPageFinished again, which injects a fresh watcher into the new page.
         */
        private class RefreshRunnable implements Runnable {
            public void run() {
                webView.loadUrl(currentUrl);
            }
        }

        /**
         * Passed on as a system message with id 0 and user -1, so it can only trigger the 屏蔽 state
         * check.
         */
        @JavascriptInterface
        public void checkMessage(String html) {
            html.trim();
            addMessage(html, "0", -1);
        }

        /**
         * A page message the scripts could not place; it is checked like a system message.
         */
        @JavascriptInterface
        public void exception(String html, String type) {
            addMessage(html, "0", -1);
        }
    }

    /**
     * Confirms unload prompts by itself and routes file chooser requests to an image picker.
     */
    public final class ChatChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            String message = consoleMessage.message();
            int lineNumber = consoleMessage.lineNumber();
            String sourceId = consoleMessage.sourceId();
            String msg = consoleMessage.message();
            return super.onConsoleMessage(consoleMessage);

        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }


        @Override

        public void onReceivedTitle(WebView view, String title) {
        }

        @Override

        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            // Every beforeunload prompt is confirmed without being shown, so reloads and
            // navigations never wait on a dialog.
            result.confirm();
            return true;
        }


        /**
         * Keeps the callback for onActivityResult and opens a picker for any image type; returning
         * true tells WebView the app will answer it. A second chooser replaces the stored
         * callback.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            ChatH5Activity.this.filePathCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            // Wrapping in ACTION_CHOOSER lets the user pick which app provides the image.
            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            startActivityForResult(chooserIntent, 2);
            return true;
        }

    }

    public final class ChatWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only the chat page's own site and the chat platforms load here, where the page
            // reaches the bridge; a link to any other site opens outside the app.
            String host = Uri.parse(url).getHost();
            // Prefixing a dot makes both the bare domain and its subdomains match a suffix .s:
            // host s gives .s and a.s gives .a.s, both matching, while host as gives .as and does
            // not. A URL without a host, or a host that differs from currentUrl's, opens outside
            // the app.
            if (host != null && (host.equals(Uri.parse(currentUrl).getHost())
                    || ("." + host).endsWith(".kuaishang.cn") || ("." + host).endsWith(".zoosnet.net"))) {
                view.loadUrl(url);
            } else {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No app on the device opens such a link.
                }
            }
            // Both branches return true, so WebView never follows a link on its own; only the
            // explicit loadUrl above loads inside the app.
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            String uriStr = request.getUrl().toString();
            return super.shouldInterceptRequest(view, request);
        }

        /**
         * Only http(s) URLs are handled, and the URL text picks the platform. The watcher is
         * injected once the page has finished, so the containers it looks up exist; every finished
         * load, RefreshRunnable's reloads included, gets a fresh watcher.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (url.startsWith("http")) {
                if (url.contains("kuaishang.cn")) {
                    platform = "kst";
                    // Passes the page's KS object to getSource as a JSON string.
                    view.loadUrl("javascript:window.RanknowJavascriptBridge.getSource(JSON.stringify(KS))");

                    StringBuilder messagePollingJS = new StringBuilder();

                    // Looks up the container by contentTable and msgArea, then chatMessageArea,
                    // scroller and messages, choosing client and agent markers and a pane id for
                    // each layout. It reports the markers and resets the pane to top:0px every
                    // second. Its listener acts only when the first lookup matched. A node with an
                    // hh:mm:ss time gets today's date at that time (through the page's
                    // Date.format), in seconds minus a fixed offset, as its id. Otherwise the
                    // children from lastIndex on that contain a marker are sent with id 0.
                    String script = "{\n" +
                            "var a='msg-client';\n" +
                            "var b='msg-agent';\n" +
                            "var pane='mainContent';\n" +
                            "var h = 'header';\n" +
                            "var maxid = 0;\n" +
                            "var type = 'shangwutong';\n" +
                            "var __msgs = document.getElementById('contentTable');   /* kst */\n" +
                            "var __msgs2 = document.getElementById('msgArea');   /* kst2 */\n" +
                            "console.log('matches123='+-1+'__msgs='+__msgs+'__msgs2'+__msgs); \n" +
                            "if( !__msgs && !__msgs2 ){\n" +
                            "    maxid = typeof(MaxID)=='undefined' ? 0 : MaxID;\n" +
                            "    __msgs = document.getElementById('chatMessageArea');\n" +
                            "    if( !__msgs ){\n" +
                            "       __msgs = document.getElementById('scroller');\n" +
                            "       if (!__msgs) {\n" +
                            "            console.log('matches123='+-1); \n" +
                            "            __msgs = document.getElementById('messages');\n" +
                            "            a = 'msg-client';\n" +
                            "            b = 'msg-agent';\n" +
                            "            pane = 'wrapper';\n" +
                            "            h = 'topHeader';\n" +
                            "       }else{\n" +
                            "            console.log('matches123='+0); \n" +
                            "            a = 'msg-client';\n" +
                            "            b = 'msg-server';\n" +
                            "            pane = 'wrapper';\n" +
                            "       }\n" +
                            "    }\n" +
                            "}else{\n" +
                            "     console.log('matches123='+1); \n" +
                            "     a='right\"';\n" +
                            "     b='left_box';\n" +
                            "     pane='content';\n" +
                            "     h = 'fixedTop';\n" +
                            "     type = 'kuaishangtong';\n" +
                            "     if( !__msgs )\n" +
                            "            __msgs = __msgs2;\n" +
                            "}\n" +
                            "/* alert('a='+a+' b='+b+' pane='+pane+' h='+h+' maxid='+maxid+' type='+type);*/ \n" +
                            "RanknowJavascriptBridge.setClientServerName(a,b);\n" +
                            "RanknowJavascriptBridge.mainContent(__msgs);\n" +
                            "/* (elem=document.getElementById(h)).parentNode.removeChild(elem); */\n" +
                            "/*document.getElementById(h).setAttribute('style','display:none');*/\n" +
                            "if( document.getElementById(pane) ){\n" +
                            "    console.log('matches123='+2); \n" +
                            "    window.setInterval(function(){document.getElementById(pane).setAttribute('style','top:0px') },1000);\n" +
                            "}\n" +
                            "__msgs.addEventListener('DOMNodeInserted', function(e) {\n" +
                            "    if( type=='kuaishangtong' ){\n" +
                            "        var matches = e.target.outerHTML.match(/(\\d{2}\\:\\d{2}\\:\\d{2})/g);\n" +
                            "        console.log('matches123='+3+'matches='+matches+'html='+e.target.outerHTML); \n" +
                            "        if( matches != null ){\n" +
                            "            console.log('matches123='+3+'-1'); \n" +
                            "            var newDate = new Date();\n" +
                            "            var stringTime = newDate.format('yyyy-MM-dd '+matches[0]);\n" +
                            "            var timestamp2 = Date.parse(new Date(stringTime));\n" +
                            "            timestamp2 = timestamp2 / 1000 - 1460000000;\n" +
                            "            if( e.target.outerHTML.indexOf('msg_cs') >= 0 || e.target.outerHTML.indexOf('msg_cus') >= 0 ){\n" +
                            "                console.log('matches123='+4); \n" +
                            "                a = 'msg_cus';\n" +
                            "                b = 'msg_cs';\n" +
                            "                RanknowJavascriptBridge.setClientServerName(a,b);\n" +
                            "             }\n" +
                            "                console.log('matches123='+5); \n" +
                            "                RanknowJavascriptBridge.message( e.target.outerHTML, timestamp2.toFixed(0));\n" +
                            "         }else{\n" +
                            "            console.log('matches123='+6+'-1'); \n" +
                            "            var __index = RanknowJavascriptBridge.getLastMessageIndex();\n" +
                            "            for (var i = __index; i < __msgs.childNodes.length; ++i) {\n" +
                            "                if( __msgs.childNodes[i] ){\n" +
                            "                    if( __msgs.childNodes[i].outerHTML ){\n" +
                            "                        if( __msgs.childNodes[i].outerHTML.indexOf(a) >= 0 || __msgs.childNodes[i].outerHTML.indexOf(b) >= 0 ) {\n" +
                            "                            console.log('matches123='+6); \n" +
                            "                            RanknowJavascriptBridge.message(__msgs.childNodes[i].outerHTML, 0);\n" +
                            "                        }\n" +
                            "                    }\n" +
                            "                }\n" +
                            "            }\n" +
                            "            console.log('matches123='+'__index='+__index+'length='+__msgs.childNodes.length); \n" +
                            "            if (__index < __msgs.childNodes.length) {\n" +
                            "                console.log('matches123='+7); \n" +
                            "                RanknowJavascriptBridge.setLastMessageIndex(__msgs.childNodes.length);\n" +
                            "            }\n" +
                            "        }\n" +
                            "    }\n" +
                            "}, false);\n" +
                            "}";

                    // The javascript: prefix makes loadUrl run the block inside the current page
                    // instead of navigating away.
                    messagePollingJS.append("javascript:").append(script);
                    view.loadUrl(messagePollingJS.toString());


                } else if (url.contains("zoosnet.net")) {
                    // Sets the send path to swt; this watcher reports through message and
                    // exception.
                    platform = "swt";
                    StringBuilder messagePollingJS = new StringBuilder();
                    view.loadUrl("javascript:window.RanknowJavascriptBridge.getSource(JSON.stringify(KS))");
                    // Uses the same container and marker lookup, but type is shangwutong on every
                    // path, so the listener always acts. For a node without a time, the markers
                    // switch to msg_cus and msg_cs if those appear; nodes containing a marker go
                    // to message with id 0, the rest with id 0& as system text. A node with a time
                    // that contains msg goes to exception.
                    String script = "{\n" +
                            "var a='msg-client';\n" +
                            "var b='msg-agent';\n" +
                            "var pane='mainContent';\n" +
                            "var h = 'header';\n" +
                            "var maxid = 0;\n" +
                            "var type = 'shangwutong';\n" +
                            "var __msgs = document.getElementById('contentTable');   \n" +
                            "var __msgs2 = document.getElementById('msgArea');   \n" +
                            "console.log('Web='+0+'__msgs='+__msgs+'__msgs2='+__msgs2); \n" +
                            "if( !__msgs && !__msgs2 ){\n" +
                            "    maxid = typeof(MaxID)=='undefined' ? 0 : MaxID;\n" +
                            "    __msgs = document.getElementById('chatMessageArea');\n" +
                            "    if( !__msgs ){\n" +
                            "       __msgs = document.getElementById('scroller');\n" +
                            "       if (!__msgs) {\n" +
                            "            console.log('Web='+1); \n" +
                            "            __msgs = document.getElementById('messages');\n" +
                            "            a = 'msg-client';\n" +
                            "            b = 'msg-agent';\n" +
                            "            pane = 'wrapper';\n" +
                            "            h = 'topHeader';\n" +
                            "       }else{\n" +
                            "            console.log('Web='+2); \n" +
                            "            a = 'msg-client';\n" +
                            "            b = 'msg-server';\n" +
                            "            pane = 'wrapper';\n" +
                            "       }\n" +
                            "    }\n" +
                            "}else{\n" +
                            "     console.log('Web='+3); \n" +
                            "     a='right\"';\n" +
                            "     b='left_box';\n" +
                            "     pane='content';\n" +
                            "     h = 'fixedTop';\n" +
                            "     type = 'shangwutong';\n" +
                            "     if( !__msgs )\n" +
                            "            __msgs = __msgs2;\n" +
                            "}\n" +
                            "RanknowJavascriptBridge.setClientServerName(a,b);\n" +
                            "RanknowJavascriptBridge.mainContent(__msgs);\n" +
                            "if( document.getElementById(pane) ){\n" +
                            "    console.log('Web='+4); \n" +
                            "    window.setInterval(function(){document.getElementById(pane).setAttribute('style','top:0px') },1000);\n" +
                            "}\n" +
                            "__msgs.addEventListener('DOMNodeInserted', function(e) {\n" +
                            "    if( type=='shangwutong' ){\n" +
                            "        var matches = e.target.outerHTML.match(/(\\d{2}\\:\\d{2}\\:\\d{2})/g);\n" +
                            "        console.log('Web='+5+';matches='+matches+';html='+e.target.outerHTML); \n" +
                            "        if( matches == null ){\n" +
                            "            console.log('Web='+6); \n" +
                            "            if( e.target.outerHTML.indexOf('msg_cs') >= 0 || e.target.outerHTML.indexOf('msg_cus') >= 0 ){\n" +
                            "                console.log('Web='+7); \n" +
                            "                a = 'msg_cus';\n" +
                            "                b = 'msg_cs';\n" +
                            "                RanknowJavascriptBridge.setClientServerName(a,b);\n" +
                            "             }\n" +
                            "             console.log('Web='+'8;a='+a+';b='+b); \n" +
                            "            if( e.target.outerHTML.indexOf(a) >= 0 || e.target.outerHTML.indexOf(b) >= 0 ){\n" +
                            "                console.log('Web='+9); \n" +
                            "                RanknowJavascriptBridge.message( e.target.outerHTML, 0);\n" +
                            "             }else{\n" +
                            "                console.log('Web='+10); \n" +
                            "                RanknowJavascriptBridge.message( e.target.outerHTML, 0+'&');\n" +
                            "              }\n" +
                            "         }else{\n" +
                            "                console.log('Web='+11); \n" +
                            "                if( e.target.outerHTML.indexOf('msg') >= 0 ) {\n" +
                            "                     console.log('Web='+12); \n" +
                            "                     RanknowJavascriptBridge.exception(e.target.outerHTML, 0);\n" +
                            "                 }\n" +
                            "         }\n" +
                            "     }\n" +
                            "}, false);\n" +
                            "}";

                    messagePollingJS.append("javascript:").append(script);
                    view.loadUrl(messagePollingJS.toString());
                }


            }


        }

        /**
         * super forwards main-frame errors to the older overload below, where the state change
         * happens.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The engine's error codes (WebViewClient.ERROR_*) are all negative.
            if (errorCode < 0) {
                // A load error while in state 1 or 2 moves the state to 3 and reports it; later
                // errors in state 3 or 4 send nothing more.
                if (chatState.equals(ChatStrings.getState(1)) || chatState.equals(ChatStrings.getState(2))) {
                    chatState = ChatStrings.getState(3);
                    sendToService(chatState);
                }
            }

            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
