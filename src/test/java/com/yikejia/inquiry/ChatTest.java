/*
 * Drives the app end to end under Robolectric through Device. Each test boots with its own OAID
 * and place, follows the home page's consult link into Chat3Activity, and then checks what the
 * chat screen shows, what the test server holds, and what ChatService posts or logs. The place
 * chooses the chat's kind: BEIJING chats in the app's own list, and SHANGHAI chats through
 * ChatService's hidden web page. Tests reach into app fields (presenter, webBridge,
 * pendingMessages) to feed answers directly. Each test waits with device.settle so that work done
 * on background threads reaches the main looper.
 */
package com.yikejia.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.google.gson.Gson;
import com.velvavan.tec.app.MyApp;
import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.model.data.base.ChatHistoryResponse;
import com.velvavan.tec.model.data.base.ChatMessage;
import com.velvavan.tec.model.data.base.ChatPullData;
import com.velvavan.tec.model.data.base.ChatPullResponse;
import com.velvavan.tec.model.data.base.ChatSendMsgResponse;
import com.velvavan.tec.model.data.base.FilterWordsItem;
import com.velvavan.tec.ui.activity.chat.Chat3Activity;
import com.velvavan.tec.ui.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.chat.web.ChatWebHandler;
import app.util4.SharedPrefs;
import chatmvp.ChatPresenter;

/** Jobs 15 to 17: the consult tab, the chat screen Chat3Activity, the chat service. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The words a "where" step takes: longitude,latitude, then province, city, district and
     * street; the tests expect a chat made here to get an id below 50,000,000 and to run in the
     * app's own list.
     */
    static final String BEIJING = "116.40,39.91 北京市 北京市 东城区 长安街";
    /** The stand-in's hospitals in Shanghai chat on their own web page ("kst"). */
    static final String SHANGHAI = "121.47,31.23 上海市 上海市 黄浦区 南京东路";

    /**
     * JUnit makes a new instance for each test, so each test gets a Device whose constructor
     * clears the OAID and the known places.
     */
    private final Device device = new Device();

    /** A new user who let the app locate the device at where, on the main screen. */
    MainActivity located(String oaid, String where) throws Exception {
        return located(device, oaid, where);
    }

    /**
     * Each caller passes its own OAID so the server sees a new user. The location permissions are
     * granted before boot, so the steps need no grant answer, and "wait 1000" gives the app a
     * second of clock after the fix before the agree button is tapped.
     */
    static MainActivity located(Device device, String oaid, String where) throws Exception {
        MdidSdkHelper.deviceOaid = oaid;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        device.boot();
        for (String step : new String[]{"gps on", "where " + where, "wait 1000", "tap bt_agree"}) {
            device.perform(step);
        }
        // The splash counts down to the main screen.
        for (int i = 0; i < 20 && !(device.topActivity() instanceof MainActivity); i++) {
            device.settle(500);
        }
        device.settle(1000);
        // If the splash has not reached MainActivity within the 20 rounds of 500 ms (10 s of
        // clock), this cast throws ClassCastException.
        return (MainActivity) device.topActivity();
    }

    /** The home page's consult link, followed as the page's engine reports a tapped link. */
    Chat3Activity consultLink(MainActivity main) throws Exception {
        main.homeFragment.webClient.shouldOverrideUrlLoading(main.homeFragment.webView, "app://consult");
        device.settle(2000);
        return (Chat3Activity) device.topActivity();
    }

    static List<String> shown(Chat3Activity chat) {
        return shown(chat.messages);
    }

    /** The rows of a chat screen's list: "0:" sent, "1:" received, "2:" a notice. */
    static List<String> shown(List<ChatMessage> messages) {
        List<String> texts = new ArrayList<>();
        // Example: a received "多喝水" row prints as "1:多喝水", so assertions check the type as well as
        // the text.
        for (ChatMessage m : messages) texts.add(m.getMsgType() + ":" + m.getMsg());
        return texts;
    }

    /** The chat's messages as the server keeps them ("userid:msg"), read with the app's own request. */
    static List<String> onServer(long chatId) {
        // Needs a chat opened since the last boot, because Device.boot sets
        // ChatManager.chatService to null.
        ChatService service = ChatManager.chatService;
        ChatPullData data = new ChatPullData();
        data.setAddrdetail(service.commonProvider.getAddrDetail());
        data.setChat_id(chatId);
        // blockingFirst waits on the test thread for the server's answer, so no settle is needed;
        // the request is built through ChatService's own "chat-history" parameters.
        ChatHistoryResponse history = service.apiRequest.chatHistory(service.buildParams(service.common("chat-history"), data)).blockingFirst();
        List<String> texts = new ArrayList<>();
        // The server keeps only sent and answered messages, each under its sender's user id (the
        // doctor's is 1 in these tests), and never the welcome lines.
        for (ChatPullResponse.ChatMessageInfo m : history.getData().getMessages()) texts.add(m.getUserid() + ":" + m.getMsg());
        return texts;
    }

    static ChatPullResponse pullAnswer(String json) {
        // Builds a ChatPullResponse from JSON with Gson, so a test can hand a chosen answer
        // straight to the presenter without a request.
        return new Gson().fromJson(json, ChatPullResponse.class);
    }

    // Job 16

    @Test
    public void theConsultLinkOpensANewChatWhereMessagesGoBothWays() throws Exception {
        Chat3Activity chat = consultLink(located("chat-new", BEIJING));
        // The chat id comes from the preferences the app wrote when it made the chat; below
        // 50,000,000 is the range the tests expect for a list chat.
        long chatId = SharedPrefs.getLong("chat_id");
        assertTrue(chatId > 0 && chatId < 50_000_000);
        assertEquals(chatId, chat.chatId);
        assertTrue(device.screen().contains("您好，欢迎咨询！"));

        device.perform("type et_chat_input 头疼");
        device.perform("tap btn_chat_send");
        // The server answers as the doctor; 4.5 s of clock gives the chat time to bring the answer
        // onto the screen.
        Device.server.reply(chatId, "多喝水");
        device.settle(4500);
        // The two welcome lines exist only on the screen, not on the server; the sent row has type
        // 0 and the doctor's answer type 1.
        assertEquals("[1:您好，欢迎咨询！请问有什么可以帮您？, 1:请详细描述您的症状、持续时间和就诊情况，医生会尽快回复您。, 0:头疼, 1:多喝水]",
                shown(chat).toString());
        assertEquals("[" + SharedPrefs.getLong("user_id") + ":头疼, 1:多喝水]", onServer(chatId).toString());
    }

    // Job 15

    @Test
    public void theConsultTabListsTheChatsAndARowOpensItsHistory() throws Exception {
        MainActivity main = located("chat-list", BEIJING);
        device.perform("tap bt_consult");
        device.settle(500);
        // A user with no chats yet sees the empty-list text.
        assertTrue(device.screen().contains("暂无咨询记录"));

        // A chat created meanwhile: the tab is told to load its list again.
        consultLink(main);
        long chatId = SharedPrefs.getLong("chat_id");
        device.perform("type et_chat_input 头疼");
        device.perform("tap btn_chat_send");
        device.settle(500);
        // "up" leaves the chat through the toolbar arrow, back to the main screen, whose consult
        // tab must now list the new chat under its id.
        device.perform("up");
        device.settle(500);
        assertTrue(device.screen().contains("text #tv_doctor_name \"" + chatId + "\""));
        assertEquals(1, main.consultFragment.recyclerView.getChildCount());

        // Remembered so the end can prove that opening the row made no new chat.
        long chats = Device.server.newestChatId();
        device.perform("tap mbt_consult");
        device.settle(1000);
        Chat3Activity chat = (Chat3Activity) device.topActivity();
        assertEquals(chatId, chat.getIntent().getLongExtra("chat_id", 0));
        assertEquals("[0:头疼]", shown(chat).toString());
        // An existing chat asks the server for no new one.
        assertEquals(chats, Device.server.newestChatId());
    }

    // Job 17

    @Test
    public void whileNoChatShowsAnAnswerIsANotificationUntilTheChatOpens() throws Exception {
        consultLink(located("chat-notify", BEIJING));
        long chatId = SharedPrefs.getLong("chat_id");
        assertNotNull(ChatManager.chatService);
        // Leaving the chat screen means no screen shows the chat, so the reply must arrive as a
        // notification instead.
        device.perform("up");
        Device.server.reply(chatId, "多喝水");
        device.settle(4500);

        NotificationManager manager = (NotificationManager) MyApp.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        // Robolectric's NotificationManager shadow keeps what was posted, by id.
        Notification posted = shadowOf(manager).getNotification(ChatService.NOTIFICATION_ID);
        assertEquals("多喝水", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent behind the notification's tap must carry the chat's id so the tap
        // reopens this chat.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(chatId, tap.getLongExtra("chat_id", 0));

        device.perform("tap bt_consult");
        device.settle(500);
        device.perform("tap mbt_consult");
        device.settle(1000);
        // Opening the chat from the tab cancels the notification.
        assertEquals(null, shadowOf(manager).getNotification(ChatService.NOTIFICATION_ID));
        // Acknowledged while notified: the answer shows once, from the history.
        assertEquals("[1:多喝水]", shown((Chat3Activity) device.topActivity()).toString());
    }

    // Job 16, web-page mode

    @Test
    public void aWebPageChatRunsInTheHiddenPageWhoseMessagesReachTheScreenAndTheServer() throws Exception {
        Chat3Activity chat = consultLink(located("chat-web", SHANGHAI));
        long chatId = SharedPrefs.getLong("chat_id");
        // Above 50,000,000 is the id range the tests expect for a web-page chat.
        assertTrue(chatId > 50_000_000);
        ChatService service = ChatManager.chatService;
        ChatWebHandler page = service.webBridge;
        // Both the screen and the service report 2, the web-page kind.
        assertEquals(2, chat.chatMode);
        assertEquals(2, service.state);
        assertEquals("kst", page.pageUrl);
        // The hidden page's web view was last loaded with errorUrl, the server's chat page for
        // this id.
        assertEquals(page.errorUrl, shadowOf(page.webView).getLastLoadedUrl());
        assertTrue(page.errorUrl.endsWith("chat/web?chat_id=" + chatId));

        // The page's script: it names the two sides' classes, then reports the doctor's message.
        int logs = Device.server.clientLogs.size();
        // A JsBridge made on this handler receives the calls the page's script would make.
        ChatWebHandler.JsBridge script = page.new JsBridge();
        script.setClientServerName("msg-client", "msg-agent");
        // The row's class matches the agent name set just above, so its text is taken as the
        // doctor's and shown as a type-1 row.
        script.message("<div class=\"msg-agent\"><div class=\"msg\">您好，我是医生</div></div>", "1700000000");
        device.settle(500);
        assertTrue(shown(chat).contains("1:您好，我是医生"));

        device.perform("type et_chat_input 头疼");
        device.perform("tap btn_chat_send");
        // In this mode sending goes through the page: the script call must be the last URL loaded,
        // checked before the settle lets other loads follow.
        assertEquals("javascript:modifyInputText();", shadowOf(page.webView).getLastLoadedUrl());
        device.settle(1000);
        assertEquals("[1:您好，我是医生, " + SharedPrefs.getLong("user_id") + ":头疼]", onServer(chatId).toString());
        // Both messages are also kept locally, as two ChatH5MsgItem rows in LitePal for this chat.
        assertEquals(2, LitePal.where("chat_id = ?", "" + chatId).find(com.velvavan.tec.model.data.base.ChatH5MsgItem.class).size());
        // The doctor's first answer is reported as the page's new state.
        assertTrue(Device.server.clientLogs.subList(logs, Device.server.clientLogs.size()).toString().contains("web-state"));
    }

    // The rules the jobs rest on

    @Test
    public void aFilterWordRefusesTheMessageAndHotWordsCountOnlyWithoutFilterWords() throws Exception {
        Chat3Activity chat = consultLink(located("chat-words", BEIJING));
        device.perform("type et_chat_input 刷单吗");
        device.perform("tap btn_chat_send");
        assertEquals("涉及敏感词请文明发言!", ShadowToast.getTextOfLatestToast());
        device.perform("type et_chat_input 色情");
        device.perform("tap btn_chat_send");
        // subList(2) skips the two welcome rows: only the second message was sent, because the
        // first was refused with the toast.
        assertEquals("[0:色情]", shown(chat).subList(2, shown(chat).size()).toString());

        // With no filter words left in LitePal, the second message's word is now refused as well;
        // the chat is left and opened again before the next send.
        LitePal.deleteAll(FilterWordsItem.class);
        device.perform("up");
        chat = consultLink((MainActivity) device.topActivity());
        device.perform("type et_chat_input 色情");
        device.perform("tap btn_chat_send");
        assertEquals("涉及敏感词请文明发言!", ShadowToast.getTextOfLatestToast());
        // The refused text is cleared from the input and no row is added, so the list holds only
        // the two welcome rows.
        assertEquals("", chat.getInputText());
        assertEquals(2, chat.messages.size());
    }

    @Test
    public void aMessagePulledAgainShowsOnceAndTheNoticesAreAddedOnce() throws Exception {
        Chat3Activity chat = consultLink(located("chat-pulls", BEIJING));
        ChatPresenter presenter = (ChatPresenter) chat.presenter;
        String pulled = "{\"code\":0,\"type\":0,\"data\":{\"messages\":[{\"msg\":\"多喝水\",\"type\":\"text\",\"msgid\":7001,\"userid\":1}]}}";
        // The same message pulled twice must show once.
        presenter.onBaseResponse(pullAnswer(pulled));
        presenter.onBaseResponse(pullAnswer(pulled));
        // Two closing answers (type 2) add one notice, and the type-3 answer adds its own notice,
        // which the list shows with ";type=3" appended.
        presenter.onBaseResponse(pullAnswer("{\"code\":0,\"type\":2,\"msg\":\"会话已结束\"}"));
        presenter.onBaseResponse(pullAnswer("{\"code\":0,\"type\":2,\"msg\":\"会话已结束\"}"));
        presenter.onBaseResponse(pullAnswer("{\"code\":0,\"type\":3,\"msg\":\"会话已转接\",\"data\":{\"chat_id\":50000009,\"url\":\"http://h/\"}}"));
        device.settle(200);
        List<String> rows = shown(chat);
        assertEquals("[1:多喝水, 2:会话已结束, 2:会话已转接;type=3]", rows.subList(2, rows.size()).toString());
        // split with limit -1 keeps trailing empty pieces, so pieces minus one counts every
        // occurrence, including one at the very end; for example, "a X b X" splits into 3 pieces,
        // which means 2 occurrences.
        assertEquals(2, device.screen().split("当前会话已经关闭", -1).length - 1);
    }

    @Test
    public void theWebPageQueueSendsOneAtATimeAndLogsARefusedMessage() throws Exception {
        consultLink(located("chat-queue", SHANGHAI));
        long chatId = SharedPrefs.getLong("chat_id");
        ChatService service = ChatManager.chatService;
        ChatWebHandler page = service.webBridge;
        // recordMessage is given the time in seconds.
        long now = System.currentTimeMillis() / 1000;
        service.recordMessage("一", 1, now, page);
        service.recordMessage("二", 1, now, page);
        service.recordMessage("三", 1, now, page);
        // The three recorded messages reach the server in the order recorded, one send at a time,
        // and the queue ends empty.
        device.settle(1500);
        assertEquals("[1:一, 1:二, 1:三]", onServer(chatId).toString());
        assertTrue(service.pendingMessages.isEmpty());

        // Refused by the server: logged, and the queue goes on.
        SharedPrefs.putLong("chat_id", 999);
        service.recordMessage("四", 1, now, page);
        device.settle(1000);
        assertTrue(Device.server.clientLogs.toString().contains("同步 四 到服务端失败"));
        assertTrue(service.pendingMessages.isEmpty());
        // A refusal with nothing queued is ignored: nothing more is logged.
        int logs = Device.server.clientLogs.size();
        page.onSendResult(new ChatSendMsgResponse());
        assertEquals(logs, Device.server.clientLogs.size());
    }

    @Test
    public void theAppraisalDialogKeepsItsValues() throws Exception {
        Chat3Activity chat = consultLink(located("chat-appraisal", BEIJING));
        device.perform("tap btn_appraisal");
        device.perform("type et_input_content 很耐心");
        // The latest dialog is the appraisal dialog just opened; Device has no step for a rating
        // bar, so its stars are set on the view next.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.RatingBar) dialog.findViewById(R.id.rating_bar_star)).setRating(4);
        device.perform("tap \"提交\"");
        // Reopened after submitting, the dialog must still show the stars and text given before,
        // and the screen must keep the rating.
        device.perform("tap btn_appraisal");
        dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(4f, ((android.widget.RatingBar) dialog.findViewById(R.id.rating_bar_star)).getRating(), 0f);
        assertTrue(device.screen().contains("edit #et_input_content \"很耐心\""));
        assertEquals(4, chat.rating);
    }

    @Test
    public void aTappedLinkIsCopiedAndAPhoneNumberAsksThenCalls() throws Exception {
        Chat3Activity chat = consultLink(located("chat-links", BEIJING));
        Device.server.reply(SharedPrefs.getLong("chat_id"), "预约请访问 http://example.com/a 或致电 13800138000");
        device.settle(4500);
        // The answer is the last row; its received-text view holds the spans the chat made from
        // the link and the phone number.
        TextView answer = (TextView) chat.recyclerView.getLayoutManager()
                .findViewByPosition(chat.messages.size() - 1).findViewById(R.id.tv_receive_msg);
        ClickableSpan[] links = ((Spanned) answer.getText()).getSpans(0, answer.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        // The first span is the link: tapping it copies the link and shows a toast.
        links[0].onClick(answer);
        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://example.com/a", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("http://example.com/a已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        // The second span is the number: tapping it asks first, and the call comes only after the
        // positive button.
        links[1].onClick(answer);
        assertTrue(device.screen().contains("您是否要拨打客服电话:13800138000"));
        shadowOf(MyApp.instance).grantPermissions("android.permission.CALL_PHONE");
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() is used instead of settle because settle's follow would take the call intent off
        // the queue, since it leaves the app, and getNextStartedActivity would then find nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent call = shadowOf(MyApp.instance).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138000", call.getDataString());
    }
}
