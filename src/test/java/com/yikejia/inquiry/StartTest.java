/*
 * Drives the app under Robolectric from a cold start through the consent screen to the main
 * screen. After each step it checks what the app wrote to its shared preferences and which
 * activity is on top. Every test works through one Device, booting it, letting simulated time pass
 * with settle, and acting with text commands such as "tap bt_agree". Order matters, because the
 * consent buttons are tapped only after the boot has settled. The OAID is chosen by writing
 * MdidSdkHelper.deviceOaid before boot, and preference values such as user_id or location are
 * planted beforehand to steer the server's answers.
 */
package com.yikejia.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.velvavan.tec.app.MyApp;
import com.velvavan.tec.ui.activity.LoadingActivity;
import com.velvavan.tec.ui.activity.main.MainActivity;
import com.velvavan.tec.ui.activity.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import app.util4.DeviceIdUtils;
import app.util4.SharedPrefs;

/** Jobs 1 to 6: the app's start, consent, device id, activation, pre-dispatch and countdown. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JUnit builds a new StartTest for each test method, so each test starts with its own Device
     * object.
     */
    private final Device device = new Device();

    /** Boots the app with the device's OAID and agrees to the consent. */
    private void agree(String oaid) throws Exception {
        // Set before boot so the value is in place whenever the app asks for the OAID; the tests
        // then check how it reaches the oaid and device_id preferences.
        MdidSdkHelper.deviceOaid = oaid;
        device.boot();
        // After one simulated second the launch has moved on to LoadingActivity, where the consent
        // buttons are tapped.
        device.settle(1000);
        assertEquals(LoadingActivity.class, device.topActivity().getClass());
        device.perform("tap bt_agree");
        // A second and a half of simulated time lets the requests after agreeing finish, so
        // callers can read user_id and check_hospital right after this returns.
        device.settle(1500);
    }

    @Test
    public void appStartsAndOpensTheSplash() throws Exception {
        // A process list without the app's own process: the app still starts as its main process.
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(new ArrayList<>());
        // Clearing the static instance first proves that onCreate itself sets it; otherwise the
        // assertSame below could pass on a value left from the Robolectric start.
        MyApp.instance = null;
        // onCreate is called by hand after the process list is replaced, so start-up runs against
        // the empty list rather than the one seen when the application was first created.
        RuntimeEnvironment.getApplication().onCreate();
        device.boot();
        assertSame(RuntimeEnvironment.getApplication(), MyApp.instance);
        // The web test tag is three flags joined by '&'; a fresh start stores all three as false.
        assertEquals("false&false&false", SharedPrefs.getString("sp_key_web_test_tag", ""));
        // Right after boot, with no settle, the splash is on top; the other tests settle first and
        // see LoadingActivity.
        assertEquals(SplashActivity.class, device.topActivity().getClass());
    }

    @Test
    public void agreeingActivatesThePreDispatchesAndCountsDownToMain() throws Exception {
        agree("oaid-start-1");
        // The agreement is recorded as app_authority = true.
        assertTrue(SharedPrefs.getBoolean("app_authority"));
        assertEquals("oaid-start-1", SharedPrefs.getString("oaid", ""));
        // With an OAID present, device_id is its SHA-1 hex, sha1Hex("oaid-start-1") here, not the
        // app's own device id used when no OAID is given.
        assertEquals(DeviceIdUtils.sha1Hex("oaid-start-1"), SharedPrefs.getString("device_id", ""));
        long userId = SharedPrefs.getLong("user_id");
        // A non-zero id shows activation ran; it is kept to compare after activating again below.
        assertNotEquals(0, userId);
        // No location yet: the server sends the page to pick a hospital.
        assertTrue(SharedPrefs.getString("check_hospital", "").matches(".*choose_hospital\\.html\\?uuid=.+&addrdetail=.*"));
        // The screen dump is plain text with entries such as "button #id" and "text #id "value"",
        // so plain substring and regex checks work on it.
        assertTrue(device.screen().contains("button #bt_start"));
        // (?s) lets .* cross the dump's line breaks; the countdown label must read a single digit
        // from 1 to 5 followed by s.
        assertTrue(device.screen().matches("(?s).*text #tv_time \"[1-5]s\".*"));
        // Five more simulated seconds run the countdown out, which must land on MainActivity
        // without any tap.
        device.settle(5000);
        assertEquals(MainActivity.class, device.topActivity().getClass());

        // The same device gets the same user back.
        SharedPrefs.putLong("user_id", 0);
        // The open command starts the activity by its full class name, repeating the start path
        // without a new boot.
        device.perform("open com.velvavan.tec.ui.activity.splash.SplashActivity");
        device.settle(1500);
        assertEquals(userId, SharedPrefs.getLong("user_id"));
    }

    @Test
    public void skipOpensMainAndAHospitalClearsTheLink() throws Exception {
        MdidSdkHelper.deviceOaid = "oaid-start-2";
        // A stored location of seven comma-separated fields is what keeps the server from sending
        // the hospital picker page, so check_hospital is expected to come back empty.
        SharedPrefs.putString("location", "116.4,39.9,1号,长安街,东城区,北京市,北京市");
        device.boot();
        device.settle(1000);
        device.perform("tap bt_agree");
        device.settle(1500);
        // The default "x" tells a stored empty string apart from a key that was never written.
        assertEquals("", SharedPrefs.getString("check_hospital", "x"));
        // bt_start skips the countdown: MainActivity must be on top at once, with no settle in
        // between.
        device.perform("tap bt_start");
        assertEquals(MainActivity.class, device.topActivity().getClass());
    }

    @Test
    public void noOaidFallsBackToTheAppsDeviceId() throws Exception {
        // An empty OAID stands for a device that gives none.
        agree("");
        // oaid is still written, as an empty string; the "x" default would show if it were left
        // unset.
        assertEquals("", SharedPrefs.getString("oaid", "x"));
        // Without an OAID, device_id is expected to match DeviceIdUtils.getDeviceId, computed here
        // with the current activity as its context.
        assertEquals(DeviceIdUtils.getDeviceId(device.topActivity()), SharedPrefs.getString("device_id", ""));
        assertNotEquals(0, SharedPrefs.getLong("user_id"));
    }

    @Test
    public void refusingExitsAfterTwoSeconds() throws Exception {
        device.boot();
        device.settle(1000);
        // Refusing shows the toast at once and leaves the splash on top until the delay has run.
        device.perform("tap bt_disagree");
        assertEquals("两秒后退出", ShadowToast.getTextOfLatestToast());
        assertEquals(SplashActivity.class, device.topActivity().getClass());
        // 2.1 seconds passes the two-second delay with a margin; afterwards no activity is left,
        // so the app has closed.
        device.settle(2100);
        assertEquals(null, device.topActivity());
    }

    @Test
    public void aRefusedRequestLetsTheUserRetryOrGoOn() throws Exception {
        MdidSdkHelper.deviceOaid = "oaid-start-3";
        device.boot();
        // A user id the server doesn't know: pre-dispatch answers with a non-zero code.
        SharedPrefs.putLong("user_id", 424242);
        device.settle(1000);
        device.perform("tap bt_agree");
        device.settle(1500);
        String screen = device.screen();
        // Passing the screen as the message prints the whole dump when the error text or the retry
        // button is missing.
        assertTrue(screen, screen.contains("用户未激活") && screen.contains("\"重试\""));
        // Buttons are found by their quoted label here rather than by a view id; with user_id
        // unchanged the retry meets the same refusal, so the dialog stays open.
        device.perform("tap \"重试\"");
        device.settle(1500);
        // The other dialog button goes on despite the error and opens MainActivity without
        // waiting.
        device.perform("tap \"进入\"");
        assertEquals(MainActivity.class, device.topActivity().getClass());
    }
}
