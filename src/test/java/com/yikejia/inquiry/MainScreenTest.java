/*
 * Drives the app's main screen end to end through a shared Device: each test boots it, sets the
 * location state with commands such as "gps on" and "where", and reaches MainActivity through
 * toMain (activated user) or openMain (refused user). Taps, links, page results and permission
 * answers then go through Device.perform, with settle letting the app run for a given time. The
 * tests read the outcome from the activity's public fields and views, SharedPrefs, LitePal, the
 * toast and dialog shadows, and the intents the activity started. The Application's permissions
 * and connectivity are changed through Robolectric shadows, so each test sets up its own location
 * state before reaching the main screen.
 */
package com.yikejia.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import com.baidu.location.BDLocation;
import com.google.android.material.badge.BadgeDrawable;
import com.tencent.smtt.sdk.WebView;
import com.velvavan.tec.model.data.base.FilterWordsItem;
import com.velvavan.tec.model.data.base.PersonInfo;
import com.velvavan.tec.ui.activity.aboutUs.AboutUsActivity;
import com.velvavan.tec.ui.activity.chat.Chat3Activity;
import com.velvavan.tec.ui.activity.city.CityActivity;
import com.velvavan.tec.ui.activity.feedback.FeedBackActivity;
import com.velvavan.tec.ui.activity.main.MainActivity;
import com.velvavan.tec.ui.activity.person.PersonActivity;
import com.velvavan.tec.ui.activity.setting.SettingsActivity;
import com.velvavan.tec.ui.fragment.me.MeFragment;
import com.velvavan.tec.ui.receiver.LocationChangeReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import app.chat.dialog.ActivatePresenter;
import app.util4.BadgeRegistry;
import app.util4.SharedPrefs;
import ui.browser.X5BrowserFragment;

/** Jobs 7 to 14: the main screen's tabs, location, activation gate, filter words, home page, browser, Me tab and city. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * One Device per test instance, and JUnit creates a new instance for each test, so no screen
     * state carries over between tests.
     */
    private final Device device = new Device();
    private final Application app = RuntimeEnvironment.getApplication();

    /** From the launcher through consent and the countdown's skip: an activated user on the main screen. */
    private MainActivity toMain() throws Exception {
        // Waiting for each button before tapping it keeps the tap from reaching a screen that is
        // not up yet.
        until("#bt_agree");
        device.perform("tap bt_agree");
        until("#bt_start");
        device.perform("tap bt_start");
        // The 200 ms settle lets MainActivity come to the top before it is read and cast.
        device.settle(200);
        return (MainActivity) device.topActivity();
    }

    /** A user the server doesn't know: the splash's request is refused and the user goes on (进入), not activated. */
    private MainActivity openMain() throws Exception {
        // Written before consent so the splash sends this id;
        // theGateActivatesAUserWithLocationAndOpensTheLink later checks that activation replaced
        // it.
        SharedPrefs.putLong("user_id", 424242);
        until("#bt_agree");
        device.perform("tap bt_agree");
        until("用户未激活");
        device.perform("tap \"进入\"");
        device.settle(200);
        return (MainActivity) device.topActivity();
    }

    /** Lets the app work until the screen shows what, for at most 10 s. */
    private void until(String what) throws Exception {
        // Gives up silently after 100 rounds of 100 ms; a missing screen then fails at the
        // caller's next tap or assertion instead of here.
        for (int i = 0; i < 100 && !device.screen().contains(what); i++) device.settle(100);
    }

    private void grantLocation() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The home page has loaded, and its link to url is tapped. */
    private void tapHomeLink(MainActivity main, String url) throws Exception {
        device.perform("page ok");
        device.perform("link " + url);
        device.settle(200);
    }

    /** The newest activity the app asked the system to start, the device's own screens included. */
    private static Intent lastStarted(Activity activity) {
        // Peeking leaves the intent in the shadow, so calling this twice returns the same one; it
        // returns null when nothing was started.
        ShadowActivity.IntentForResult last = shadowOf(activity).peekNextStartedActivityForResult();
        return last == null ? null : last.intent;
    }

    private static boolean shows(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    // Job 7
    @Test
    public void tabsSwitchTheirFragmentsAndBackTwiceExits() throws Exception {
        device.boot();
        MainActivity main = toMain();
        // The home tab is the one showing right after the countdown is skipped.
        assertTrue(main.homeFragment.isVisible());
        device.perform("tap bt_me");
        MeFragment me = main.meFragment;
        assertTrue(me.isVisible() && main.homeFragment.isHidden());
        // The Me tab swaps topView for topView2 and hides the address button, which comes back on
        // the dashboard tab.
        assertTrue(shows(main.topView2) && !shows(main.addressButton));
        assertTrue(main.findViewById(R.id.frame_content).getHeight() > 0);
        device.perform("tap bt_dash_board");
        assertTrue(main.dashboardFragment.isVisible() && me.isHidden() && shows(main.addressButton));
        device.perform("tap bt_consult");
        assertTrue(main.consultFragment.isVisible());
        device.perform("tap bt_me");
        // Going back to the Me tab reuses the fragment made on the first visit instead of making a
        // new one.
        assertSame(me, main.meFragment);
        device.perform("tap bt_home");
        assertTrue(main.homeFragment.isVisible() && shows(main.topView) && !shows(main.topView2));

        // The first back only shows the toast and leaves main on top; the second back finishes it,
        // so no activity is left.
        device.perform("back");
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertSame(main, device.topActivity());
        device.perform("back");
        assertNull(device.topActivity());
    }

    // Job 8
    @Test
    public void aFixShowsCityAndDistrictAndAFailureTheBanner() throws Exception {
        device.boot();
        device.perform("gps on");
        device.perform("where 116.40,39.91 北京市 北京市 东城区 长安街");
        MainActivity main = toMain();
        // Without the location permission: no address, and the banner asks for it.
        assertEquals("选择地区", main.addressButton.getText().toString());
        assertTrue(shows(main.permissionLayout));
        assertEquals("开启权限开关", main.bottomTextView.getText().toString());
        device.perform("tap btn_open");
        device.perform("grant");
        // The next fix (one every 4 s) finds the permission.
        device.settle(4000);
        assertFalse(shows(main.permissionLayout));
        assertEquals("北京市 东城区", main.addressButton.getText().toString());
        assertEquals("北京市 东城区", SharedPrefs.getString("address", ""));
        // Fields run longitude, latitude, street number, street, district, city, province: "where
        // 116.40,39.91 北京市 北京市 东城区 长安街" gives no street number, hence null, and 116.40 prints as
        // the double 116.4.
        assertEquals("116.4,39.91,null,长安街,东城区,北京市,北京市", SharedPrefs.getString("location", ""));

        // With the GPS off, the next fix turns the banner back on, now offering the location
        // switch.
        device.perform("gps off");
        device.settle(4000);
        assertTrue(shows(main.permissionLayout));
        assertEquals("打开位置开关", main.bottomTextView.getText().toString());
        // Closing the banner keeps it hidden even through the following fix, although the GPS is
        // still off.
        device.perform("tap btn_close");
        assertFalse(shows(main.permissionLayout));
        device.settle(4000);
        assertFalse(shows(main.permissionLayout));
    }

    // Jobs 9 and 10
    @Test
    public void theGateActivatesAUserWithLocationAndOpensTheLink() throws Exception {
        device.boot();
        grantLocation();
        device.perform("gps on");
        MainActivity main = openMain();
        assertFalse(SharedPrefs.getBoolean("app_activate"));
        // The consult tab carries its dot, without a number, from the first layout on.
        BadgeDrawable badge = BadgeRegistry.badges.get(R.id.bt_consult);
        assertTrue(badge.isVisible() && !badge.hasNumber());
        // Hiding the dot first means its state at the end reflects only what the tapped link
        // caused.
        badge.setVisible(false);
        tapHomeLink(main, "https://news.health-portal.example/h5_new/list.html");
        device.settle(500);
        assertTrue(SharedPrefs.getBoolean("app_activate"));
        // Activation gives the user a new id in place of the refused 424242.
        assertNotEquals(424242, SharedPrefs.getLong("user_id"));
        // Job 10: the activated user's filter words are stored.
        List<String> stored = new ArrayList<>();
        for (FilterWordsItem item : LitePal.findAll(FilterWordsItem.class)) stored.add(item.getKey_word());
        // The stored words must match the server stub's file line for line, in the same order.
        assertEquals(Files.readAllLines(Paths.get("stubs/server/filter_words.txt")), stored);
        assertTrue(main.browserShowing);
        assertEquals("https://news.health-portal.example/h5_new/list.html", main.browserFragment.mainWebView.getUrl());
        // Neither the activation nor the chat list loaded after the filter words is a failure.
        assertFalse(badge.isVisible());
    }

    @Test
    public void aRefusedActivationShowsTheConsultDot() throws Exception {
        device.boot();
        grantLocation();
        device.perform("gps on");
        MainActivity main = openMain();
        device.settle(500);
        BadgeDrawable badge = BadgeRegistry.badges.get(R.id.bt_consult);
        badge.setVisible(false);
        // Without a device id the server refuses the activation.
        SharedPrefs.putString("device_id", "");
        tapHomeLink(main, "https://news.health-portal.example/h5_new/list.html");
        assertEquals("缺少设备标识", ShadowToast.getTextOfLatestToast());
        assertFalse(SharedPrefs.getBoolean("app_activate"));
        assertTrue(badge.isVisible());
        // The link still opens, and the next one asks the server again.
        assertTrue(main.browserShowing);
        // The presenter clears its in-flight flag after the refusal, so the next link is not
        // blocked by a request that already ended.
        assertFalse(((ActivatePresenter) main.presenter).isRequesting);
    }

    // Job 11
    @Test
    public void theHomePageLoadsWithItsQueryAndItsLinksOpenBrowserAndChat() throws Exception {
        device.boot();
        grantLocation();
        device.perform("gps on");
        device.perform("where 116.40,39.91 北京市 北京市 东城区 长安街");
        MainActivity main = toMain();
        device.settle(4000);
        WebView web = main.homeFragment.webView;
        // The first page went out before the first fix; the retry carries it.
        assertEquals("https://api.app.example/h5/index_nswz.html?appid=4&addrdetail=&source=huawei&deviceid="
                + SharedPrefs.getString("device_id", "") + "&imei=&version=6&vname=0.23.1214.2"
                + "&dev_token=YOUR_DEV_TOKEN&user_id=" + SharedPrefs.getLong("user_id"), web.getUrl());
        View card = main.findViewById(R.id.card_view);
        // Until the page reports a result, neither the web view nor the card is shown.
        assertFalse(shows(web) || shows(card));
        device.perform("page error");
        assertTrue(main.findViewById(R.id.error_retry_view).isShown() && !shows(card));
        device.perform("tap error_retry_view");
        // The retry rebuilds the URL with addrdetail taken from the stored location, which the fix
        // during the 4 s settle filled in.
        assertTrue(web.getUrl().contains("&addrdetail=116.4,39.91,null,长安街,东城区,北京市,北京市&"));
        device.perform("page ok");
        assertTrue(web.isShown() && shows(card));

        device.perform("link app://consult/start");
        assertEquals(Chat3Activity.class, device.topActivity().getClass());
        device.perform("back");
        device.settle(200);
        device.perform("link https://news.health-portal.example/h5_new/list.html");
        assertTrue(main.browserShowing && main.homeFragment.isHidden());
    }

    @Test
    public void withoutANetworkTheHomePageWaitsForARetry() throws Exception {
        device.boot();
        MainActivity main = toMain();
        WebView web = main.homeFragment.webView;
        String page = web.getUrl();
        // Granting ACCESS_NETWORK_STATE lets the app read connectivity; the connected info is kept
        // so it can be restored after the offline step.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        device.perform("page error");
        device.perform("tap error_retry_view");
        // With no active network the retry shows the no-network view in place of loading the page.
        assertTrue(main.findViewById(R.id.no_network_retry_view).isShown());
        shadowOf(network).setActiveNetworkInfo(connected);
        device.perform("tap no_network_retry_view");
        // No location was granted in this test, so the reloaded URL is the same one the first load
        // used.
        assertTrue(device.screen().contains("加载中…") && page.equals(web.getUrl()));
    }

    // Job 12
    @Test
    public void theBrowserTitlesWalksBackAndAsks() throws Exception {
        device.boot();
        grantLocation();
        device.perform("gps on");
        device.perform("where 116.40,39.91 北京市 北京市 东城区 长安街");
        MainActivity main = toMain();
        tapHomeLink(main, "https://news.health-portal.example/h5_new/appnewsdetail.php?id=3&qtype=1");
        X5BrowserFragment browser = main.browserFragment;
        // Until the page reports its own title, the title bar shows the fixed one and the address
        // button is hidden.
        assertEquals("咨询列表", main.titleCenter.getText().toString());
        assertTrue(main.titleCenter.isShown() && !main.addressButton.isShown());
        WebView web = browser.mainWebView;
        device.perform("page ok 前列腺炎怎么办");
        assertEquals("前列腺炎怎么办", main.titleCenter.getText().toString());

        // Back walks the page's history first.
        shadowOf((android.webkit.WebView) web.getView()).setCanGoBack(true);
        device.perform("back");
        // While the page can go back, back calls goBack exactly once and the browser stays open.
        assertEquals(1, shadowOf((android.webkit.WebView) web.getView()).getGoBackInvocations());
        assertTrue(main.browserShowing);

        device.perform("tap ask_layout");
        assertEquals(Chat3Activity.class, device.topActivity().getClass());
        // Asking from the browser opens the chat with a chat_id extra.
        assertTrue(device.topActivity().getIntent().hasExtra("chat_id"));
        device.perform("back");
        device.settle(200);

        shadowOf((android.webkit.WebView) web.getView()).setCanGoBack(false);
        device.perform("back");
        // Once the page cannot go back, back closes the browser and shows home with the address
        // button again.
        assertFalse(main.browserShowing);
        assertTrue(main.homeFragment.isVisible() && main.addressButton.isShown());
    }

    @Test
    public void switchingTabsWhileTheBrowserShowsFreesTheBackKey() throws Exception {
        device.boot();
        grantLocation();
        device.perform("gps on");
        MainActivity main = toMain();
        tapHomeLink(main, "https://news.health-portal.example/h5_new/list.html");
        assertTrue(main.browserShowing);
        device.perform("tap bt_me");
        // Leaving the tab drops the browser fragment, so the next back reaches the exit toast
        // instead of the page history.
        assertNull(main.browserFragment);
        device.perform("back");
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
    }

    // Job 13
    @Test
    public void theMeTabShowsTheProfileOpensItsRowsAndExits() throws Exception {
        device.boot();
        MainActivity main = toMain();
        PersonInfo info = new PersonInfo();
        info.setNickName("老王");
        info.setProfile("爱跑步");
        // The profile is saved through LitePal before the Me tab opens, so the tab has it to read
        // when it shows.
        info.save();
        device.perform("tap bt_me");
        String screen = device.screen();
        assertTrue(screen, screen.contains("text #tv_name \"老王\"") && screen.contains("text #tv_phone \"爱跑步\""));

        // Each row pairs a view id with the activity its tap must open; the loop checks that back
        // returns to the same MainActivity each time.
        Object[][] rows = {{"multi_person_info", PersonActivity.class}, {"multi_qualifications", AboutUsActivity.class},
                {"multi_question", FeedBackActivity.class}, {"multi_setting", SettingsActivity.class}};
        for (Object[] r : rows) {
            device.perform("tap " + r[0]);
            assertEquals(r[1], device.topActivity().getClass());
            device.perform("back");
            assertSame(main, device.topActivity());
        }

        device.perform("tap multi_customer_service");
        assertTrue(device.screen().contains("您是否要拨打客服电话:" + app.getString(R.string.phone_number)));
        device.perform("tap \"确定\"");
        // The call starts only after the phone permission is granted, so it is the last intent the
        // activity started.
        device.perform("grant");
        Intent call = lastStarted(main);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + app.getString(R.string.phone_number), call.getDataString());

        device.perform("tap multi_exit");
        device.perform("tap \"退出\"");
        assertNull(device.topActivity());
    }

    // Job 14
    @Test
    public void theChosenCityBecomesTheAddress() throws Exception {
        device.boot();
        MainActivity main = toMain();
        device.perform("tap bt_address");
        assertEquals(CityActivity.class, device.topActivity().getClass());
        // The picker goes province then city; picking the city returns to main, and the button
        // shows only the city name.
        device.perform("tap \"广东省\"");
        device.perform("tap \"深圳市\"");
        assertSame(main, device.topActivity());
        assertEquals("深圳市", main.addressButton.getText().toString());
    }

    // The gate's branches (checkInterceptor)
    @Test
    public void withoutPermissionTheGateAsksOnceAndStops() throws Exception {
        device.boot();
        MainActivity main = openMain();
        // true means the gate stopped the link and showed its permission tip dialog.
        assertTrue(main.checkInterceptor());
        assertTrue(device.screen().contains("开启定位权限后,应用将为您精准推荐附近的医生！"));
        assertTrue(shows(main.permissionLayout));
        device.perform("tap \"确定\"");
        // 确定 asks for the permission, under the top tip.
        assertTrue(device.screen().contains(app.getString(R.string.location_desc_user_tip)));
        // Confirming the tip requests the location permission from the system.
        assertTrue(shadowOf(main).getLastRequestedPermission() != null);
        device.perform("grant");
        assertFalse(shows(main.permissionLayout));

        // The tip comes once; afterwards, without the permission, the link opens without a dialog.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        int dialogs = ShadowDialog.getShownDialogs().size();
        tapHomeLink(main, "https://news.health-portal.example/h5_new/list.html");
        assertTrue(main.browserShowing);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertFalse(SharedPrefs.getBoolean("app_activate"));
    }

    @Test
    public void withoutALocationSwitchTheGateAsksForItOrActivatesOnCancel() throws Exception {
        device.boot();
        grantLocation();
        device.perform("gps off");
        MainActivity main = openMain();
        // Permission held but GPS off: the gate stops the link and asks for the location switch.
        assertTrue(main.checkInterceptor());
        assertTrue(device.screen().contains("需要开启gps开关,获取当前设备的详细地址信息"));
        device.perform("tap \"确定\"");
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, lastStarted(main).getAction());

        // The gate asks again on the next call; cancelling this time goes on to activate without
        // the switch.
        assertTrue(main.checkInterceptor());
        device.perform("tap \"取消\"");
        device.settle(500);
        assertTrue(SharedPrefs.getBoolean("app_activate"));
    }

    @Test
    public void anActivatedUserPassesTheGateWithTheBanner() throws Exception {
        device.boot();
        device.perform("gps off");
        MainActivity main = toMain();
        // No permission: the first tip once, and the link waits.
        assertTrue(main.checkInterceptor());
        device.perform("tap \"取消\"");
        assertFalse(main.checkInterceptor());
        assertTrue(shows(main.permissionLayout));
        // Permission without a location switch: the banner offers the switch, and the link goes on.
        grantLocation();
        // With the permission granted but GPS off, the gate passes and the banner's button leads
        // to the location settings.
        assertFalse(main.checkInterceptor());
        assertEquals("打开位置开关", main.bottomTextView.getText().toString());
        main.openButton.performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, lastStarted(main).getAction());
    }

    // Location results
    @Test
    public void aNetworkFailureAsksOnceUntilAFixAndNoFixGivesNoBannerBeforeActivation() throws Exception {
        device.boot();
        grantLocation();
        device.perform("gps on");
        device.perform("where 121.47,31.23 上海市 上海市 黄浦区 南京东路");
        MainActivity main = openMain();
        assertEquals("上海市 黄浦区", main.addressButton.getText().toString());
        BDLocation result = new BDLocation();
        // locType is set through reflection to make a result that reports a network failure.
        ReflectionHelpers.setField(result, "locType", BDLocation.TypeNetWorkException);
        main.locationListener.onReceiveLocation(result);
        main.locationListener.onReceiveLocation(result);
        device.settle(0);
        // split with -1 keeps empty ends, so n occurrences give n + 1 parts; 2 means the message
        // is on screen once although the failure arrived twice.
        assertEquals(2, device.screen().split("请检查网络连接状态", -1).length);
        device.settle(4000);
        // The next fix after the failure dismisses the dialog.
        assertFalse(main.alertDialog.isShowing());

        // This user was never activated, so turning the GPS off shows no banner.
        device.perform("gps off");
        device.settle(4000);
        assertFalse(shows(main.permissionLayout));
    }

    @Test
    public void aVirtualAddressKeepsItsPlaceAndAChangeReloadsHome() throws Exception {
        device.boot();
        MainActivity main = toMain();
        // With virtual_address set, a fix from a different place must leave the stored location
        // and the button text as they were.
        SharedPrefs.putBoolean("virtual_address", true);
        SharedPrefs.putString("location", "113.26,23.13,1号,中山路,越秀区,广州市,广东省");
        SharedPrefs.putString("address", "广州市 越秀区");
        grantLocation();
        device.perform("gps on");
        device.perform("where 116.40,39.91 北京市 北京市 东城区 长安街");
        device.settle(4000);
        assertEquals("113.26,23.13,1号,中山路,越秀区,广州市,广东省", SharedPrefs.getString("location", ""));
        assertNotEquals("北京市 东城区", main.addressButton.getText().toString());

        // Setting the package makes the broadcast reach the app's own LocationChangeReceiver, and
        // the home page reloads with the stored virtual location.
        app.sendBroadcast(new Intent(LocationChangeReceiver.ACTION_LOCATION_CHANGE).setPackage(app.getPackageName()));
        device.settle(0);
        assertTrue(main.homeFragment.webView.getUrl().contains("&addrdetail=113.26,23.13,1号,中山路,越秀区,广州市,广东省&"));
    }

    @Test
    public void aDeniedPermissionOffersTheAppSettings() throws Exception {
        device.boot();
        device.perform("gps off");
        MainActivity main = toMain();
        device.settle(500);
        assertEquals("开启权限开关", main.bottomTextView.getText().toString());
        device.perform("tap btn_open");
        // Denying for good records permission_location_tip and offers a 去设置 dialog that leads to
        // the app's details settings.
        device.perform("deny-always");
        assertTrue(SharedPrefs.getBoolean("permission_location_tip"));
        device.perform("tap \"去设置\"");
        Intent settings = lastStarted(main);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }
}
