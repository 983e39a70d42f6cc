/*
 * Bridges a chat web page shown in a WebView to ChatService. When a page finishes loading,
 * PageClient picks a script by pageUrl and injects it. The script watches the page's message
 * container and calls back into JsBridge, which sorts each inserted node by the client and server
 * class markers. Sorted nodes go to dispatchMessage, which pulls out the text, drops repeats,
 * records it through the service and shows agent messages on the presenter's view. Status changes
 * and page errors go out as LogContent entries through reportLog or sendLog, and the service
 * answers through the ChatCallback methods, which drain its pending-message queue and restart its
 * history timer.
 */
package app.chat.web;

import strings.ChatStrings;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.device.TextViewHelper;
import app.mvp.MvpView;
import app.util4.SharedPrefs;

import time.TimeUtils;

import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.ChatH5MsgData;
import com.velvavan.tec.model.data.base.ChatMessage;
import com.velvavan.tec.model.data.base.ChatSendMsgResponse;
import com.velvavan.tec.model.data.base.ClientLoginData;
import com.velvavan.tec.model.data.base.ClientLoginResponse;
import com.velvavan.tec.model.data.base.UpdateWebStateResponse;

import chatmvp.ChatMessageView;
import chatmvp.ChatPresenter;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 聊天网页处理：向网页注入脚本，并把网页里的消息转给聊天服务
 */
public final class ChatWebHandler implements ChatCallback {
    /**
     * Receives every recorded message and log entry, and this handler passes itself as the
     * callback for those calls.
     */
    public final ChatService service;
    public Handler handler;
    /**
     * The chat screen's presenter, told of the page's messages.
     */
    public ChatCallback callback;
    /**
     * pageUrl selects the injected script and must be "kst" or "swt". mode picks the element class
     * dispatchMessage reads. clientName and serverName are class-name substrings reported by the
     * page. chatState starts at state 1 and moves between states 1, 2 and 3 as messages and errors
     * arrive.
     */
    public String pageUrl, mode = "kst", clientName, serverName, chatState = ChatStrings.getState(1);
    public WebView webView;
    /**
     * Within this class it only goes from 0 to 1, in reportLog and sendLog; onStart reads it to
     * decide whether to set service.sending.
     */
    public int connectState = 0;
    public String errorUrl;
    /**
     * Texts already dispatched, used to drop repeats; dispatchMessage stops adding after 500
     * entries.
     */
    public ArrayList sentMessages;

    /**
     * Starts with an empty sent-message list, so the first copy of every text is dispatched.
     */
    public ChatWebHandler(ChatService service, Handler handler) {
        this.service = service;
        this.handler = handler;
        this.sentMessages = new ArrayList();
        this.sentMessages.clear();
    }
    /**
     * The injected scripts reach these methods through the object they call Android. The calls
     * arrive on the thread the WebView uses for bridge calls, not on the UI thread.
     */
    public final class JsBridge {
        /**
         * Shared with page script through the synchronized getter and setter below.
         */
        public int lastMessageIndex = 0;
        public JsBridge() {
        }

        /**
         * Called with JSON.stringify(KS) just before the "kst" and "swt" scripts run.
         */
        @JavascriptInterface
        public void getSource(String html) {
        }

        @JavascriptInterface
        public void checkMessage(String msg) {
            msg.trim();
            // The id "0" and sender -1 make dispatchMessage treat the text as a page notice: it
            // checks it for the block marker and then handles it as an agent message.
            dispatchMessage(ChatWebHandler.this, msg, "0", -1L);
        }

        /**
         * The scripts call this for a node that contains "msg" but fails their timestamp rule.
         * Only the first element with class "msg" is read.
         */
        @JavascriptInterface
        public void exception(String msg, String type ){
            Objects.requireNonNull(msg);
            Elements msgs;
            Element bodys = Jsoup.parseBodyFragment(msg);
            msgs = bodys.getElementsByClass("msg");
            if (msgs != null && !msgs.isEmpty()) {
                String html = msgs.get(0).text();
                // A node with no text in its first "msg" element is neither stored nor reported.
                if (TextUtils.isEmpty(html))
                    return;

                SharedPrefs.getString("h5_msg_server_doctor_exception", "");
                // Keeps only the latest exception text, overwriting any earlier one under the same
                // key.
                SharedPrefs.putString("h5_msg_server_doctor_exception", html);
                String exception = ChatStrings.getState(5);
                // Logged with state 5 and method "exception", so these entries can be told apart
                // from page-load errors.
                ClientLoginData.LogContent log = createLog(exception, html, "exception", "");
                reportLog( log );
            }
        }

        /**
         * Synchronized because page script and Java code can reach the index from different
         * threads.
         */
        @JavascriptInterface
        public synchronized void setLastMessageIndex(int index) {
            this.lastMessageIndex = index;
        }

        @JavascriptInterface
        public synchronized int getLastMessageIndex() {
            return this.lastMessageIndex;
        }

        @JavascriptInterface
        public void ajaxBegin() {
        }

        @JavascriptInterface
        public void refreshHtmlContent(String html) {
        }

        @JavascriptInterface
        public void mainContent(String html) {
        }

        /**
         * The order of tests matters. An id with '&' is handled first, whatever the markers say. A
         * node that contains both markers counts as a client message, because clientName is tested
         * before serverName.
         */
        @JavascriptInterface
        public void message(String html, String id) {
            Objects.requireNonNull(html);
            if( id.contains("&")){ // 页面脚本对既非客户也非客服的消息加上 '&'
                // Drops the tag so the id parses as a number in dispatchMessage, for example
                // "86405&" becomes "86405" and "0&" becomes "0".
                String msg_id = id.replace("&", "");
                dispatchMessage(ChatWebHandler.this, html, msg_id, -1L);
            } else if (html.isEmpty() || html.equalsIgnoreCase("undefined"))
                ; // 空内容不处理
            else if (clientName != null && html.contains(clientName)) {
                // Client messages carry the service's own sender id. dispatchMessage records only
                // sender 1, so these pass only when that id is also 1.
                long sender = service.getSenderId();
                dispatchMessage(ChatWebHandler.this, html, id, sender);

            } else if (serverName != null && html.contains(serverName)) {
                    // Only the first agent message after state 1 or 3 moves the chat to state 2
                    // and sends a status update. Later agent messages in state 2 skip this.
                    if (chatState.equals(ChatStrings.getState(1))
                        || chatState.equals(ChatStrings.getState(3))) {
                        chatState = ChatStrings.getState(2);
                        ClientLoginData.LogContent log2 = createLog(chatState, html, "message", "");
                        sendLog(chatState, log2);
                    }
                    // Sender 1 marks an agent message, the only kind dispatchMessage records.
                    long sender = 1;
                    dispatchMessage(ChatWebHandler.this, html, id, sender);
            }
        }

        @JavascriptInterface
        public void setClientServerName(String clientString, String serverString) {
            clientName = clientString;
            serverName = serverString;
        }
    }

    /**
     * Keeps all navigation inside the WebView and injects the watching script when a page finishes
     * loading.
     */
    public final class PageClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing "http" reloads in this same view. Returning true means the
            // WebView never handles a link itself, so links without "http" go nowhere.
            if (url.contains("http") || url.contains("https")) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            super.onPageStarted(webView, url, bitmap);
        }

        /**
         * Reports each error while the chat is not in state 3. chatState is not changed here, so
         * repeated errors each produce a log entry.
         */
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            if (!chatState.equals(ChatStrings.getState(3))) {
                String errorState = ChatStrings.getState(3);
                // The parts are joined without a separator, for example failingUrl "abc" with code
                // -2 gives "failingUrl=abcerrorCode=-2".
                String details = "failingUrl=" + failingUrl + "errorCode=" + errorCode;
                ClientLoginData.LogContent log = createLog(errorState, "", "onReceivedError", details);
                reportLog( log );
            }

            super.onReceivedError(webView, errorCode, description, failingUrl);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Every request falls through to the WebView's default loading.
            String url = request.getUrl().toString();
            Objects.toString(request.getUrl());
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Pages whose URL does not start with "http" get no script and no log. The "https"
            // test is already covered by the "http" prefix.
            if (url.startsWith("http") || url.startsWith("https")) {
                if ("kst".equals(pageUrl)) {
                    // mode must be set before the script runs, because the page's first callbacks
                    // reach dispatchMessage, which reads mode to pick the "msg" class.
                    mode = "kst";
                    view.loadUrl("javascript:window.Android.getSource(JSON.stringify(KS))");
                    // The script tries contentTable or msgArea first; if either exists, it uses
                    // the right"/left_box class pair and sets the type the listener checks.
                    // Otherwise it falls back to chatMessageArea, scroller or messages with other
                    // class pairs, and then the listener ignores every node. It reports the pair
                    // through setClientServerName, forces the pane's style to top:0px every 1000
                    // ms, and for each inserted node with an HH:MM:SS time sends the time as
                    // seconds. For example, if Date.parse gives 86405000 ms, the id is "86405", or
                    // "86405&" when neither marker matches. Timeless nodes containing "msg" go to
                    // exception.
                    String kstScript=
                            "javascript:{\n" +
                            "var a='msg-client';\nvar b='msg-agent';\nvar pane='mainContent';\nvar h = 'header';\nvar maxid = 0;\nvar type = 'shangwutong';\n" +
                            "var __msgs = document.getElementById('contentTable');   /* kst */\n" +
                            "var __msgs2 = document.getElementById('msgArea');   /* kst2 */\n" +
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
                            "     type = 'kuaishangtong';\n" +
                            "     if( !__msgs )\n" +
                            "            __msgs = __msgs2;\n" +
                            "}\n" +
                            "/* alert('a='+a+' b='+b+' pane='+pane+' h='+h+' maxid='+maxid+' type='+type);*/ \n" +
                            "Android.setClientServerName(a,b);\n" +
                            "Android.mainContent(__msgs);\n" +
                            "/* (elem=document.getElementById(h)).parentNode.removeChild(elem); */\n" +
                            "/*document.getElementById(h).setAttribute('style','display:none');*/\n" +
                            "if( document.getElementById(pane) ){\n" +
                            "    console.log('Web='+4); \n" +
                            "    window.setInterval(function(){document.getElementById(pane).setAttribute('style','top:0px') },1000);\n" +
                            "}\n" +
                            "__msgs.addEventListener('DOMNodeInserted', function(e) {\n" +
                            "    if( type=='kuaishangtong' ){\n" +
                            "        var matches = e.target.outerHTML.match(/(\\d{2}\\:\\d{2}\\:\\d{2})/g);\n" +
                            "        console.log('Web='+5+'matches='+matches+'html='+e.target.outerHTML); \n" +
                            "        if( matches != null ){\n" +
                            "            console.log('Web='+6); \n" +
                            "            var newDate = new Date();\n" +
                            "            var stringTime = newDate.format('yyyy-MM-dd '+matches[0]);\n" +
                            "            console.log('Web='+'6-1;time='+stringTime); \n" +
                            "            var timestamp2 = Date.parse(new Date(stringTime));\n" +
                            "            console.log('Web='+'6-2;time='+timestamp2); \n" +
                            "            timestamp2 = timestamp2 / 1000;\n" +
                            "             console.log('Web='+'6-3;time='+timestamp2); \n" +
                            "            if( e.target.outerHTML.indexOf('msg_cs') >= 0 || e.target.outerHTML.indexOf('msg_cus') >= 0 ){\n" +
                            "                console.log('Web='+7); \n" +
                            "                a = 'msg_cus';\n" +
                            "                b = 'msg_cs';\n" +
                            "                Android.setClientServerName(a,b);\n" +
                            "             }\n" +
                            "             console.log('Web='+'8;a='+a+';b='+b); \n" +
                            "            if( e.target.outerHTML.indexOf(a) >= 0 || e.target.outerHTML.indexOf(b) >= 0 ){\n" +
                            "                console.log('Web='+9); \n" +
                            "                Android.message( e.target.outerHTML, timestamp2.toFixed(0));\n" +
                            "             }else{\n" +
                            "                console.log('Web='+10); \n" +
                            "                Android.message( e.target.outerHTML, timestamp2+'&');\n" +
                            "              }\n" +
                            "         }else{\n" +
                            "                console.log('Web='+11); \n" +
                            "                if( e.target.outerHTML.indexOf('msg') >= 0 ) {\n" +
                            "                     console.log('Web='+12); \n" +
                            "                     Android.exception(e.target.outerHTML, 0);\n" +
                            "                 }\n" +
                            "         }\n" +
                            "     }\n" +
                            "}, false);\n" +
                            "}";
                    // Loading a javascript: URL runs the script in the current page without
                    // navigating away.
                    view.loadUrl(kstScript);

                } else if ("swt".equals(pageUrl)) {
                    // A URL on the robot host switches to robot mode. The page's ToCustomer
                    // function is called before the watcher script is injected.
                    if (url.contains("lrbot.zoosnet.net")) { //robot
                        mode = "robot";
                        view.loadUrl("javascript:ToCustomer()");

                        // Watches divMsgContent, falling back to chatMessageArea. Only the
                        // divMsgContent branch sets the type the listener checks, so the fallback
                        // container's inserts are ignored. Unlike the "kst" script, nodes without
                        // a time are sent as messages with id 0 (or "0&" when no marker matches),
                        // and nodes with a time that contain "msg" go to exception.
                        String robotScript=
                                "javascript:{\n" +
                                "var a='msg-client';\nvar b='msg-agent';\nvar pane='mainContent';\nvar h = 'header';\nvar maxid = 0;\nvar type = 'shangwutong';\n" +
                                "var __msgs = document.getElementById('divMsgContent');   \n" +
                                "console.log('Web='+0+';__msgs='+__msgs); \n" +
                                "if(!__msgs){\n" +
                                "    __msgs = document.getElementById('chatMessageArea');\n" +
                                "    console.log('Web='+1+';__msgs='+__msgs); \n" +
                                "    a = 'msg-client';\n" +
                                "    b = 'msg-agent';\n" +
                                "    pane = 'wrapper';\n" +
                                "    h = 'topHeader';\n" +
                                "}else{\n" +
                                "     console.log('Web='+3); \n" +
                                "     a='right-talk-bubble\"';\n" +
                                "     b='left-talk-bubble';\n" +
                                "     pane='content';\n" +
                                "     h = 'fixedTop';\n" +
                                "     type = 'robot';\n" +
                                "     if( !__msgs )\n" +
                                "            __msgs = __msgs2;\n" +
                                "}\n" +
                                "Android.setClientServerName(a,b);\n" +
                                "Android.mainContent(__msgs);\n" +
                                "__msgs.addEventListener('DOMNodeInserted', function(e) {\n" +
                                "    if( type=='robot' ){\n" +
                                "        var matches = e.target.outerHTML.match(/(\\d{2}\\:\\d{2}\\:\\d{2})/g);\n" +
                                "        console.log('Web='+5+';matches='+matches+';html='+e.target.outerHTML); \n" +
                                "        if( matches == null ){\n" +
                                "            console.log('Web='+6); \n" +
                                "            if( e.target.outerHTML.indexOf('msg_cs') >= 0 || e.target.outerHTML.indexOf('msg_cus') >= 0 ){\n" +
                                "                console.log('Web='+7); \n" +
                                "                a = 'msg_cus';\n" +
                                "                b = 'msg_cs';\n" +
                                "                Android.setClientServerName(a,b);\n" +
                                "             }\n" +
                                "             console.log('Web='+'8;a='+a+';b='+b); \n" +
                                "            if( e.target.outerHTML.indexOf(a) >= 0 || e.target.outerHTML.indexOf(b) >= 0 ){\n" +
                                "                console.log('Web='+9); \n" +
                                "                Android.message( e.target.outerHTML, 0);\n" +
                                "             }else{\n" +
                                "                console.log('Web='+10); \n" +
                                "                Android.message( e.target.outerHTML, 0+'&');\n" +
                                "              }\n" +
                                "         }else{\n" +
                                "                console.log('Web='+11); \n" +
                                "                if( e.target.outerHTML.indexOf('msg') >= 0 ) {\n" +
                                "                     console.log('Web='+12); \n" +
                                "                     Android.exception(e.target.outerHTML, 0);\n" +
                                "                 }\n" +
                                "         }\n" +
                                "     }\n" +
                                "}, false);\n" +
                                "}";
                        view.loadUrl(robotScript);
                    } else {
                        // mode "swt" makes dispatchMessage read the first element with class
                        // "text".
                        mode = "swt";
                        view.loadUrl("javascript:window.Android.getSource(JSON.stringify(KS))");
                        // Watches msgArea, falling back to chatMessageArea. The listener's type
                        // matches its starting value, so both branches handle inserts. As in the
                        // robot script, only nodes without an HH:MM:SS time become messages, with
                        // id 0 or "0&".
                        String swtScript =
                                "javascript:{\n" +
                                "var a='msg-client';\nvar b='msg-agent';\nvar pane='mainContent';\nvar h = 'header';\nvar maxid = 0;\nvar type = 'shangwutong';\n" +
                                "var __msgs = document.getElementById('msgArea');   \n" +
                                "console.log('Web='+0+';__msgs='+__msgs); \n" +
                                "if(!__msgs){\n" +
                                "    __msgs = document.getElementById('chatMessageArea');\n" +
                                "    console.log('Web='+1+';__msgs='+__msgs); \n" +
                                "    a = 'msg-client';\n" +
                                "    b = 'msg-agent';\n" +
                                "    pane = 'wrapper';\n" +
                                "    h = 'topHeader';\n" +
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
                                "Android.setClientServerName(a,b);\n" +
                                "Android.mainContent(__msgs);\n" +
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
                                "                Android.setClientServerName(a,b);\n" +
                                "             }\n" +
                                "             console.log('Web='+'8;a='+a+';b='+b); \n" +
                                "            if( e.target.outerHTML.indexOf(a) >= 0 || e.target.outerHTML.indexOf(b) >= 0 ){\n" +
                                "                console.log('Web='+9); \n" +
                                "                Android.message( e.target.outerHTML, 0);\n" +
                                "             }else{\n" +
                                "                console.log('Web='+10); \n" +
                                "                Android.message( e.target.outerHTML, 0+'&');\n" +
                                "              }\n" +
                                "         }else{\n" +
                                "                console.log('Web='+11); \n" +
                                "                if( e.target.outerHTML.indexOf('msg') >= 0 ) {\n" +
                                "                     console.log('Web='+12); \n" +
                                "                     Android.exception(e.target.outerHTML, 0);\n" +
                                "                 }\n" +
                                "         }\n" +
                                "     }\n" +
                                "}, false);\n" +
                                "}";
                        view.loadUrl( swtScript );
                    }
                }else{
                    // A pageUrl other than "kst" or "swt" injects nothing and logs the page URL
                    // with state 3 and a text marking it as invalid.
                    String questDetails = TextViewHelper.concat("url=", url);
                    String chatLogInfo = ChatStrings.getState(3);
                    ClientLoginData.LogContent log = createLog(chatLogInfo, "不合法的url", "onPageFinished", questDetails);
                    reportLog(log);
                }
            }

        }

    }

    /**
     * Sets connectState before the call so a later onStart marks the service as sending. The
     * service gets this handler as its callback.
     */
    public final void reportLog(ClientLoginData.LogContent log) {
        log.toString();
        connectState = 1;
        service.clientLog(log, null, this);
    }
    /**
     * Only fills the four fields given; chat id and other fields stay unset.
     */
    public final ClientLoginData.LogContent createLog(String state, String text, String func, String details) {
        ClientLoginData.LogContent log = new ClientLoginData.LogContent();
        log.setState(state);
        log.setText(text);
        log.setMethod(func);
        log.setDescription( details );
        return log;
    }
    /**
     * Unlike reportLog, this goes through updateStatus with the new state, so the service's reply
     * arrives as an UpdateWebStateResponse.
     */
    public final void sendLog(String state, ClientLoginData.LogContent log) {
        log.toString();
        connectState = 1;
        service.updateStatus(state, log,this);
    }


    /**
     * Takes the handler as a parameter so the bridge's inner class can call it. sender is -1 for
     * untagged notices, 1 for agent messages, or the service's sender id for client messages.
     */
    public static void dispatchMessage(ChatWebHandler self, String html, String msgId, long sender) {
        Elements msgs = null;
        Element bodys = Jsoup.parseBodyFragment(html);
        // The class depends on which page script is running. Any other mode leaves msgs null, and
        // the message is dropped.
        if (self.mode.equals("kst")) {
            msgs = bodys.getElementsByClass("msg");
        } else if (self.mode.equals("swt")) {
            msgs = bodys.getElementsByClass("text");
        } else if (self.mode.equals("robot")) {
            msgs = bodys.getElementsByClass("talk-box");
        }

        // Only the first matching element's text is used; later matches in the same node are
        // ignored.
        if (msgs != null && !msgs.isEmpty()) {
            String msg = msgs.get(0).text();
            if (TextUtils.isEmpty(msg))
                return;
            // A notice containing the block marker puts the chat in state 3 and sends that status.
            // Either way the notice then goes on as sender 1.
            if (sender == -1L) {
                if (!TextUtils.isEmpty(msg)) {
                    if (msg.contains("屏蔽")) {
                        self.chatState = ChatStrings.getState(3);
                        ClientLoginData.LogContent log = self.createLog( self.chatState, msg, "dispatchHandleMessage", "");
                        self.sendLog(self.chatState, log);
                    }
                }
                sender = 1L;
            }

            if (sender == 1L) {
                // Texts are compared whole, so the same text sent twice is recorded once, as long
                // as its first copy got into the list.
                if (!self.sentMessages.contains(msg)) {
                    // After 500 entries new texts are still dispatched but no longer remembered,
                    // so their repeats are dispatched again.
                    if (self.sentMessages.size() < 500) {
                        self.sentMessages.add(msg);
                    }

                    // msgId must parse as a long. The scripts send seconds or 0, and a non-numeric
                    // id throws NumberFormatException here.
                    self.service.recordMessage(msg, sender, Long.valueOf(msgId), self);
                    ChatMessage m = new ChatMessage();
                    m.setMsg(msg);
                    m.setTime(TimeUtils.formatDate(new Date()));
                    m.setType("text");
                    m.setUserid(self.service.getSenderId());
                    m.setMsgid(Long.valueOf(msgId));
                    // Type 0 marks the service's own sender, 1 any other sender. With sender fixed
                    // at 1 here, type is 0 only when getSenderId() returns 1.
                    if (sender == self.service.getSenderId()) {
                        m.setMsgType(0);
                    } else {
                        m.setMsgType(1);
                    }

                    // The view is told only of type-1 messages that lack the block marker.
                    // callback must be a ChatPresenter, or the cast below throws.
                    if (self.callback != null && !msg.contains("屏蔽") && m.getMsgType() != 0) {
                        MvpView view = ((ChatPresenter) self.callback).view;
                        if (view != null) {
                            ((ChatMessageView) view).onMessageReceived(m);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onParamsReady(HashMap<String, Object> map) {
    }

    /**
     * A send confirmation drops the head of the pending queue. A login reply restarts sending and
     * the history timer. Status replies need no action.
     */
    @Override
    public void onBaseResponse(BaseResponse baseResponse) {
        if (baseResponse instanceof ChatSendMsgResponse) {
            service.removePendingMessage();
        } else if (baseResponse instanceof UpdateWebStateResponse) {
        } else if (baseResponse instanceof ClientLoginResponse) {
            service.sending = true;
            service.resetHistoryTimer();
        }
    }

    /**
     * Each failed send logs one failure entry with state 3 and the current chat id, then drops
     * only the head of the queue. The next call handles the next message.
     */
    @Override
    public void onSendResult(BaseResponse baseResponse) {
        if (baseResponse instanceof ChatSendMsgResponse) {
            if (service.pendingMessages.isEmpty()) {
                return;
            }
            // Pending entries are maps whose "data" value must be a ChatH5MsgData.
            String msg = ((ChatH5MsgData) service.pendingMessages.get(0).get("data")).getMsg();
            String log = "同步 " + msg + " 到服务端失败";
            ClientLoginData.LogContent log2 = new ClientLoginData.LogContent();
            log2.setDescription( log );
            log2.setState(ChatStrings.getState(3));
            log2.setChatId(service.commonProvider.getChatId());
            log2.setText(msg);
            // A null callback means this log's own result does not come back through this handler.
            service.clientLog(log2, null, null);

            // 只移除第一条待发消息，再发下一条
            service.removePendingMessage();
        } else if (!(baseResponse instanceof UpdateWebStateResponse)) {
            // A login result restarts sending and the history timer here as well, matching
            // onBaseResponse.
            if (baseResponse instanceof ClientLoginResponse) {
                service.sending = true;
                service.resetHistoryTimer();
            }
        }
    }

    /**
     * Marks the service as sending only after reportLog or sendLog has run at least once. The
     * history timer is reset on every start.
     */
    @Override
    public void onStart() {
        if (connectState == 1) {
            service.sending = true;
        }
        service.resetHistoryTimer();
    }

    @Override
    public void onError(String s) {
    }

    @Override
    public void onFinish() {
    }


    /**
     * Lets the page navigate and load without native dialogs.
     */
    public final class ChromeClient extends WebChromeClient {
        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            // Confirming and returning true skips the leave-page dialog, so scripted or redirected
            // navigation goes ahead at once.
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
        }

        /**
         * The scripts' "Web=" trace lines arrive here, and the default handling still runs.
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            consoleMessage.message();
            consoleMessage.lineNumber();
            consoleMessage.sourceId();
            consoleMessage.message();
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            return true;
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceId) {
            super.onConsoleMessage(message, lineNumber, sourceId);
        }
    }

}
