/*
 * Drives three older chat screens through the shared Device harness. Each test places the user in
 * a city with ChatTest.located and opens the screen by class name, as an outside launch would. It
 * then sends a message and has the fake server reply, and compares the rows on screen with what
 * the server stored. On screen the user is sender 0 and the other side is 1, while the server
 * records the user under the user_id preference. The web-page case plays the page's script through
 * JsBridge and also drives the WebViewClient's link and error handling.
 */
package com.yikejia.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import com.velvavan.tec.app.MyApp;
import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.ui.activity.chat2.Chat2Activity;
import com.velvavan.tec.ui.activity.chat2.h5.ChatH5Activity;
import com.velvavan.tec.ui.activity.chatlist.ChatActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.util4.SharedPrefs;
import chatmvp.ChatPresenter;

/** Job 18: the older chat screens, each started with a chat as another app would. */
@RunWith(RobolectricTestRunner.class)
public class OldChatScreensTest {
    /**
     * JUnit builds a new test instance for every test method, so each test gets its own Device and
     * no screen carries over.
     */
    private final Device device = new Device();

    @Test
    public void chatActivityOpensANewChatAndTakesItUpAgain() throws Exception {
        ChatTest.located(device, "old-chat-1", ChatTest.BEIJING);
        device.perform("open com.velvavan.tec.ui.activity.chatlist.ChatActivity");
        device.settle(2000);
        ChatActivity chat = (ChatActivity) device.topActivity();
        // ChatActivity's chat id is read from its presenter; the Chat2 tests read it from the
        // chat_id preference instead.
        long chatId = ((ChatPresenter) chat.presenter).chatId;
        device.perform("type et_chat_input 头疼");
        device.perform("tap btn_chat_send");
        // The reply is queued before settling, so the 4500 ms wait lets both the sent line and the
        // reply reach the list.
        Device.server.reply(chatId, "多喝水");
        device.settle(4500);
        // Rows read sender:text. afterWelcome drops the two greeting rows a new chat opens with,
        // leaving only the exchange.
        assertEquals("[0:头疼, 1:多喝水]", afterWelcome(ChatTest.shown(chat.messages)));
        assertEquals("[" + SharedPrefs.getLong("user_id") + ":头疼, 1:多喝水]", ChatTest.onServer(chatId).toString());

        // Going up and reopening with the same chat_id takes up the old chat. Its list holds
        // exactly the two rows with no welcome lines, so it is compared whole, without
        // afterWelcome.
        device.perform("up");
        device.perform("open com.velvavan.tec.ui.activity.chatlist.ChatActivity chat_id=" + chatId);
        device.settle(1000);
        assertEquals("[0:头疼, 1:多喝水]", ChatTest.shown(((ChatActivity) device.topActivity()).messages).toString());
    }

    @Test
    public void chat2ActivityTalksThroughTheChatService() throws Exception {
        ChatTest.located(device, "old-chat-2", ChatTest.BEIJING);
        device.perform("open com.velvavan.tec.ui.activity.chat2.Chat2Activity");
        device.settle(2000);
        // Chat2Activity keeps the chat it opened in the chat_id preference, which is where the
        // reply is addressed.
        long chatId = SharedPrefs.getLong("chat_id");
        device.perform("type et_chat_input 头疼");
        device.perform("tap btn_chat_send");
        Device.server.reply(chatId, "多喝水");
        device.settle(4500);
        Chat2Activity chat = (Chat2Activity) device.topActivity();
        assertEquals("[0:头疼, 1:多喝水]", afterWelcome(ChatTest.shown(chat.messages)));
        assertEquals("[" + SharedPrefs.getLong("user_id") + ":头疼, 1:多喝水]", ChatTest.onServer(chatId).toString());
    }

    @Test
    public void aWebPageChatOfChat2OpensChatH5ActivityWhoseMessagesGoBothWays() throws Exception {
        // With Shanghai instead of Beijing, Chat2Activity hands over to ChatH5Activity, which the
        // cast below relies on.
        ChatTest.located(device, "old-chat-h5", ChatTest.SHANGHAI);
        device.perform("open com.velvavan.tec.ui.activity.chat2.Chat2Activity");
        device.settle(2000);
        ChatH5Activity chat = (ChatH5Activity) device.topActivity();
        long chatId = SharedPrefs.getLong("chat_id");
        assertTrue(chatId > 50_000_000);
        // The web view must have loaded exactly currentUrl, and that URL's query carries the same
        // chat id as the preference.
        assertEquals(chat.currentUrl, shadowOf(chat.webView).getLastLoadedUrl());
        assertTrue(chat.currentUrl.endsWith("chat/web?chat_id=" + chatId));

        // The page's script: a message it can't place, one before it names the sides, then the
        // doctor's.
        ChatH5Activity.JsBridge script = chat.new JsBridge();
        // Neither of these first two reaches the rows checked below. Only messages after
        // setClientServerName are kept, and the msg-agent class then maps to side 1.
        script.message("<div class=\"tip\"><div class=\"msg\">客服已接入</div></div>", "0&");
        script.message("<div class=\"msg-agent\"><div class=\"msg\">早到的消息</div></div>", "1699999999");
        script.setClientServerName("msg-client", "msg-agent");
        script.message("<div class=\"msg-agent\"><div class=\"msg\">您好，我是医生</div></div>", "1700000000");
        device.settle(500);

        device.perform("type et_chat_input 头疼");
        device.perform("tap btn_chat_send");
        // Sending goes through the page: the last load is a javascript: call and the input box is
        // emptied. The text joins the list only when the page echoes it back through message().
        assertEquals("javascript:modifyInputText();", shadowOf(chat.webView).getLastLoadedUrl());
        assertEquals("", chat.bottomView.getContent());
        // The page shows the sent message and reports it back.
        script.message("<div class=\"msg-client\"><div class=\"msg\">头疼</div></div>", "1700000001");
        device.settle(1000);
        assertEquals("[1:您好，我是医生, 0:头疼]", ChatTest.shown(chat.messages).toString());
        assertEquals("[1:您好，我是医生, " + SharedPrefs.getLong("user_id") + ":头疼]", ChatTest.onServer(chatId).toString());
        // The echoed message went to the server under the user id, and an empty pendingMessages
        // shows nothing is left waiting to be sent.
        assertTrue(ChatManager.chatService.pendingMessages.isEmpty());

        // A link to another site opens outside the app, away from the page's bridge; one on the
        // page's own site loads in it. A page that fails to load is reported as the error state.
        WebViewClient client = shadowOf(chat.webView).getWebViewClient();
        // A host other than the page's is handed to another activity with the URL as its data, not
        // loaded in the web view.
        client.shouldOverrideUrlLoading(chat.webView, "https://example.com/ad");
        assertEquals("https://example.com/ad", shadowOf(MyApp.instance).getNextStartedActivity().getDataString());
        client.shouldOverrideUrlLoading(chat.webView, chat.currentUrl + "&page=2");
        assertEquals(chat.currentUrl + "&page=2", shadowOf(chat.webView).getLastLoadedUrl());
        // A host-lookup failure on the page's own URL puts the screen in the "error" state and
        // sends that state to the server's client log.
        client.onReceivedError(chat.webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", chat.currentUrl);
        device.settle(500);
        assertEquals("error", chat.chatState);
        assertTrue(Device.server.clientLogs.toString().contains("\"state\":\"error\""));
    }

    /** A new chat's rows after its two welcome lines. */
    private static String afterWelcome(List<String> rows) {
        // subList(2, size) skips rows 0 and 1: six rows give the last four, and fewer than two
        // rows throw.
        return rows.subList(2, rows.size()).toString();
    }
}
