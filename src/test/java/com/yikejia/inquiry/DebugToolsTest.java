/*
 * Drives the debug menu through Device. Each test boots a fresh device, skips the splash and opens
 * DebugActivity, then works one tool. It checks the preferences the tool writes (virtual_address,
 * address, location, sp_key_web_test_tag), its toasts, and what the screens show. A virtual
 * position is seven comma-separated fields: longitude, latitude, number, street, district, city
 * and province. The tests expect address to be stored as province, then city.
 */
package com.yikejia.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.velvavan.tec.model.data.base.VirtualPositionListResponse;
import com.velvavan.tec.ui.activity.debug.OnLineDebugActivity;
import com.velvavan.tec.ui.activity.debug.OnLineH5Activity;
import com.velvavan.tec.ui.activity.main.MainActivity;
import com.velvavan.tec.ui.activity.test.DebugActivity;
import com.velvavan.tec.ui.activity.test.debug.DebugWebActivity;
import com.velvavan.tec.ui.activity.virtual.VirtualPositionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util4.SharedPrefs;

/** Jobs 25 and 26: the virtual position and the debug tools. */
@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {
    private final Device device = new Device();

    /** Boots, agrees and skips to the main screen, then opens the debug menu as a developer does. */
    private MainActivity debugMenu() throws Exception {
        // All the debug tests share one OAID.
        MdidSdkHelper.deviceOaid = "oaid-debug";
        device.boot();
        device.settle(1000);
        device.perform("tap bt_agree");
        device.settle(2000);
        // Tapping bt_start takes the splash to the main screen within a second, without waiting
        // out the countdown as ChatTest does.
        device.perform("tap bt_start");
        device.settle(1000);
        MainActivity main = (MainActivity) device.topActivity();
        // Opened by the "open" step, so when the menu finishes, no result is handed to the main
        // screen below.
        device.perform("open " + DebugActivity.class.getName());
        return main;
    }

    @Test
    public void aServerPresetBecomesThePositionOfTheHomePageAndCancelClearsIt() throws Exception {
        MainActivity main = debugMenu();
        device.perform("tap liv_choice_location");
        device.settle(1000);
        VirtualPositionActivity screen = (VirtualPositionActivity) device.topActivity();
        // The spinner lists the presets the server sends, four entries here.
        assertEquals(4, ((Spinner) screen.findViewById(R.id.spn)).getCount());
        ((Spinner) screen.findViewById(R.id.spn)).setSelection(1);
        // settle(0) runs the selection callback the spinner posts, which fills et_content.
        device.settle(0);
        String shanghai = "121.506377,31.245105,8号,世纪大道,浦东新区,上海市,上海市";
        assertTrue(device.screen().contains("edit #et_content \"" + shanghai + "\""));
        device.perform("tap btn_setting");
        device.settle(500);
        assertEquals(DebugActivity.class, device.topActivity().getClass());
        // The city and province fields both read 上海市, so address holds that text twice.
        assertEquals("上海市 上海市", SharedPrefs.getString("address", ""));
        // The home page was loaded again with the position in its addrdetail parameter.
        assertTrue(main.homeFragment.webView.getUrl().contains("addrdetail=" + shanghai + "&"));

        device.perform("tap liv_choice_location");
        device.settle(1000);
        device.perform("tap btn_cancel");
        assertFalse(SharedPrefs.getBoolean("virtual_address"));
        // The default "x" shows that location was written as empty, not merely left absent.
        assertEquals("", SharedPrefs.getString("location", "x"));
    }

    @Test
    public void aVirtualPositionNeedsSevenFieldsWithCityAndProvince() throws Exception {
        debugMenu();
        device.perform("tap liv_choice_location");
        device.settle(1000);
        // A list answer without data leaves the position to be typed.
        ((VirtualPositionActivity) device.topActivity()).onPositionListLoaded(new VirtualPositionListResponse());
        // Each case types a text and expects its toast while the switch stays off: empty text, six
        // fields, an empty sixth field (the city), and an empty seventh field (the province).
        String[][] cases = {
                {"", "虚拟位置不能为空!"},
                {"1,2,3,4,5,6", "虚拟位置配置错误!"},
                {"1,2,3,4,5,,7", "虚拟位置配置错误!"},
                {"1,2,3,4,5,6,", "虚拟位置配置错误!"},
        };
        for (String[] c : cases) {
            device.perform("type et_content " + c[0]);
            device.perform("tap btn_setting");
            assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
            assertFalse(SharedPrefs.getBoolean("virtual_address"));
        }
        // Full-width commas split as well; empty inner fields are allowed.
        device.perform("type et_content 1，2,,,5,杭州市,浙江省");
        device.perform("tap btn_setting");
        assertEquals("配置成功,当前使用虚拟定位", ShadowToast.getTextOfLatestToast());
        // Province, then city, from the seventh and sixth fields; the saved location keeps the
        // typed text, full-width comma included.
        assertEquals("浙江省 杭州市", SharedPrefs.getString("address", ""));
        assertEquals("1，2,,,5,杭州市,浙江省", SharedPrefs.getString("location", ""));
    }

    @Test
    public void debugWebLoadsTheTypedUrlAndLoadsAgainAfterClearing() throws Exception {
        debugMenu();
        device.perform("tap liv_debug");
        device.perform("tap btn_load");
        // Loading with an empty field is refused with a toast.
        assertEquals("url 不能为空", ShadowToast.getTextOfLatestToast());
        device.perform("type et_input https://example.com/a");
        device.perform("tap btn_load");
        WebView web = ((DebugWebActivity) device.topActivity()).webView;
        assertEquals("https://example.com/a", shadowOf(web).getLastLoadedUrl());
        assertFalse(device.screen().contains("btn_load"));
        // btn_del clears the field so a second URL can be typed, and that URL loads into the same
        // web view.
        device.perform("tap btn_del");
        device.perform("type et_input https://example.com/b");
        device.perform("tap btn_load");
        assertEquals("https://example.com/b", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void searchLocationFiltersAsTypedAndATappedRowIsTheVirtualPosition() throws Exception {
        debugMenu();
        device.perform("tap liv_search_location");
        device.perform("type et_search_content 广东省");
        // The province filter leaves two rows; counting by split works here because every row's
        // line goes on after the match.
        assertEquals(2, device.screen().split("text #tv_location").length - 1);
        // btn_switch changes to the mode where the typed text itself is offered as a row, a full
        // seven-field position; a second tap switches back.
        device.perform("tap btn_switch");
        device.perform("type et_search_content 1,2,3,4,5,重庆市,重庆市");
        assertTrue(device.screen().contains("text #tv_location \"1,2,3,4,5,重庆市,重庆市\""));
        device.perform("tap btn_switch");
        device.perform("type et_search_content 深圳");
        // Tapping the filtered row makes it the virtual position and closes the search.
        device.perform("tap tv_location");
        assertEquals(DebugActivity.class, device.topActivity().getClass());
        assertTrue(SharedPrefs.getBoolean("virtual_address"));
        assertEquals("广东省 深圳市", SharedPrefs.getString("address", ""));
    }

    @Test
    public void eachChannelSwitchShowsAndWritesItsOwnFlagOfTheTag() throws Exception {
        debugMenu();
        // The tag holds one flag per channel, joined by '&', in the list's order: swt, kst, e聊.
        SharedPrefs.putString("sp_key_web_test_tag", "true&false&true");
        device.perform("tap liv_config");
        String shown = device.screen();
        assertTrue(shown.contains("check #swt \"swt\" [on]"));
        assertTrue(shown.contains("check #swt \"kst\" [off]"));
        assertTrue(shown.contains("check #swt \"e聊\" [on]"));
        device.perform("tap \"e聊\"");
        // Only the third flag changed.
        assertEquals("true&false&false", SharedPrefs.getString("sp_key_web_test_tag", ""));
        device.perform("up");
        device.perform("tap liv_config");
        assertTrue(device.screen().contains("check #swt \"e聊\" [off]"));
        // Scrolled, the switch that showed swt (on) is bound again to kst (off): no flag changes.
        RecyclerView list = device.topActivity().findViewById(R.id.recycle_view);
        // Binding the holder shown at position 0 to item 1 turns its switch from on to off, and
        // the tag must stay as it was.
        list.getAdapter().bindViewHolder(list.findViewHolderForAdapterPosition(0), 1);
        assertEquals("true&false&false", SharedPrefs.getString("sp_key_web_test_tag", ""));
    }

    @Test
    public void onlineDebugListsWhatArrivesWhileListening() throws Exception {
        debugMenu();
        // A location is saved before the chat screen is opened directly by class name.
        SharedPrefs.putString("location", "116.4,39.9,1号,长安街,东城区,北京市,北京市");
        device.perform("open com.velvavan.tec.ui.activity.chat.Chat3Activity");
        device.settle(3000);
        device.perform("open " + OnLineDebugActivity.class.getName());
        // Starts listening; the doctor's reply must appear in the list within 3.5 s of clock.
        device.perform("tap \"开始\"");
        device.perform("reply 哪里不舒服");
        device.settle(3500);
        assertTrue(device.screen().contains("哪里不舒服"));
        // A long tap on a response copies it to the clipboard.
        device.perform("longtap tv_response");
        ClipboardManager clipboard = (ClipboardManager) device.topActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("哪里不舒服"));

        device.perform("tap \"停止\"");
        // After stopping, 3.5 s more must add no line.
        int lines = ((OnLineDebugActivity) device.topActivity()).responses.size();
        device.settle(3500);
        assertEquals(lines, ((OnLineDebugActivity) device.topActivity()).responses.size());
        device.perform("tap \"H5\"");
        assertEquals(OnLineH5Activity.class, device.topActivity().getClass());
    }
}
