/*
 * Walks the Me tab's profile and settings screens end to end, checking results through
 * device.screen() text, toasts, the fake server's feedback list, the LitePal PersonInfo row and
 * shared preferences. Most tests begin with me(), which boots the app, accepts the agreement,
 * skips the countdown and lands on the Me tab of MainActivity. They then tap rows by view id or by
 * visible text. Some tests set the static AppConfig.appType to change which rows, documents and
 * contacts appear. restoreAppType resets it to 4 after each test so the next test starts from the
 * default.
 */
package com.yikejia.inquiry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.google.gson.JsonObject;
import com.velvavan.tec.model.data.base.FeedBackResponse;
import com.velvavan.tec.model.data.base.PersonInfo;
import com.velvavan.tec.ui.activity.aboutUs.AboutUsActivity;
import com.velvavan.tec.ui.activity.feedback.FeedBackActivity;
import com.velvavan.tec.ui.activity.main.MainActivity;
import com.velvavan.tec.ui.activity.permission.PermissionManagerActivity;
import com.velvavan.tec.ui.activity.person.PersonActivity;
import com.velvavan.tec.ui.activity.report.ReportInformationActivity;
import com.velvavan.tec.ui.activity.setting.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import app.config.AppConfig;
import app.util4.SharedPrefs;
import io.reactivex.Observable;

/** Jobs 19 to 24: person, feedback, settings, about us and agreements, permission manager, report. */
@RunWith(RobolectricTestRunner.class)
public class ProfileSettingsTest {
    private final Device device = new Device();

    @After
    public void restoreAppType() {
        // appType is static and outlives the test instance, so without this reset a test that set
        // 1, 2, 7 or 8 would change what later tests see.
        AppConfig.appType = 4;
    }

    /** Boots the app, agrees, skips the countdown and opens the Me tab. */
    private void me() throws Exception {
        // The static deviceOaid is set before boot so that boot sees a fixed value.
        MdidSdkHelper.deviceOaid = "oaid-profile";
        device.boot();
        device.settle(1000);
        // Order matters: agree in the first dialog, wait for the countdown screen, skip it with
        // bt_start, then open the Me tab.
        device.perform("tap bt_agree");
        device.settle(1500);
        device.perform("tap bt_start");
        device.perform("tap bt_me");
        assertEquals(MainActivity.class, device.topActivity().getClass());
    }

    /**
     * Screen text lists views as #id "text", with switch states such as [on], which is what the
     * assertions search for.
     */
    private String screen() {
        return device.screen();
    }

    private static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search that returns the first view of the wanted type, the root included, or
     * null when there is none.
     */
    private static <T extends View> T findIn(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T f = findIn(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A 300x200 picture on the device. */
    private static File picture() throws Exception {
        // 300 by 200 is not square, so the 200 by 200 file checked in assertSquareAvatar shows the
        // app cropped the picture to its shorter side.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void assertSquareAvatar() throws Exception {
        String path = SharedPrefs.getString("user_photo", "");
        // The path is the assertion message, so a failure shows where the avatar was saved.
        assertTrue(path, path.endsWith("Photo/user_photo.png"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeStream fills only outWidth and outHeight without decoding
        // pixels.
        bounds.inJustDecodeBounds = true;
        try (FileInputStream in = new FileInputStream(path)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        assertEquals(200, bounds.outWidth);
        assertEquals(200, bounds.outHeight);
    }

    @Test
    public void personEditsEveryRowAndSavesThemOnBack() throws Exception {
        me();
        device.perform("tap \"个人信息\"");
        assertEquals(PersonActivity.class, device.topActivity().getClass());
        // No row yet: a placeholder row 1 is saved.
        assertEquals("设置", LitePal.find(PersonInfo.class, 1).getNickName());

        device.perform("tap multi_nick_name");
        device.perform("type et_content 小明");
        device.perform("tap \"修改\"");
        device.perform("tap multi_home_place");
        device.perform("type et_content 北京");
        device.perform("tap \"修改\"");
        device.perform("tap multi_profile");
        device.perform("type et_content 爱运动");
        device.perform("tap \"修改\"");
        device.perform("tap multi_sex");
        ListView choices = ((AlertDialog) latestDialog()).getListView();
        // The sex dialog is a list, and clicking item 0 directly picks 男, as the screen check
        // below confirms.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        device.perform("tap \"确定\"");
        device.perform("tap multi_birthday");
        device.settle(300);
        // The header toggle switches the date picker to text entry. The typed 5/20/90, in
        // month/day/year order, shows as 1990-05-20.
        device.perform("tap mtrl_picker_header_toggle");
        findIn(latestDialog().getWindow().getDecorView(), EditText.class).setText("5/20/90");
        device.perform("tap \"确定\"");
        String screen = screen();
        assertTrue(screen, screen.contains("\"小明\"") && screen.contains("\"北京\"") && screen.contains("\"男\"")
                && screen.contains("\"1990-05-20\"") && screen.contains("#tv_profile \"爱运动\"") && screen.contains("\"修改\""));

        // With edits pending, back asks whether to save instead of closing; 保存 writes every field
        // into row 1 and returns to MainActivity.
        device.perform("back");
        assertTrue(screen(), screen().contains("是否要保存当前变更信息？"));
        device.perform("tap \"保存\"");
        assertEquals(MainActivity.class, device.topActivity().getClass());
        PersonInfo saved = LitePal.find(PersonInfo.class, 1);
        assertEquals("小明", saved.getNickName());
        assertEquals("男", saved.getSex());
        assertEquals("1990-05-20", saved.getBirthday());
        assertEquals("北京", saved.getHomePlace());
        assertEquals("爱运动", saved.getProfile());
    }

    @Test
    public void avatarFromTheCameraOrTheGalleryIsCroppedSquareAndKept() throws Exception {
        me();
        File picture = picture();
        device.perform("tap \"个人信息\"");
        device.perform("tap multi_photo");
        device.perform("tap btn_take_picture");
        // The first camera request shows the usage tip with the system prompt. "grant" answers it,
        // and "photo" supplies the file as the captured image.
        assertTrue(screen(), screen().contains("相机权限使用说明"));
        device.perform("grant");
        device.settle(500);
        device.perform("photo " + picture);
        device.settle(1500);
        assertEquals(PersonActivity.class, device.topActivity().getClass());
        assertSquareAvatar();

        // The gallery, on a new visit (the device's media permission given before).
        device.perform("back");
        device.perform("tap \"个人信息\"");
        // Clearing user_photo means the next assertSquareAvatar passes only if the gallery pass
        // sets the path again.
        SharedPrefs.putString("user_photo", "");
        // Even with READ_MEDIA_IMAGES already granted, the storage tip is still expected. The
        // picker then needs ps_tv_complete to confirm the chosen picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        device.perform("tap multi_photo");
        device.perform("tap btn_photo_album");
        assertTrue(screen(), screen().contains("存储权限使用说明"));
        device.perform("grant");
        device.settle(1000);
        device.perform("photo " + picture);
        device.perform("tap ps_tv_complete");
        device.settle(1500);
        assertEquals(PersonActivity.class, device.topActivity().getClass());
        assertSquareAvatar();
    }

    @Test
    public void backClosesAtOnceWithoutChangesAndCancelDropsThem() throws Exception {
        me();
        device.perform("tap \"个人信息\"");
        // With no edits, back closes PersonActivity at once, with no save dialog.
        device.perform("back");
        assertEquals(MainActivity.class, device.topActivity().getClass());

        device.perform("tap \"个人信息\"");
        device.perform("tap multi_nick_name");
        device.perform("type et_content 小红");
        device.perform("tap \"修改\"");
        device.perform("back");
        // 取消 in the save dialog drops the edit, so row 1 keeps its placeholder nickname.
        device.perform("tap \"取消\"");
        assertEquals(MainActivity.class, device.topActivity().getClass());
        assertEquals("设置", LitePal.find(PersonInfo.class, 1).getNickName());
    }

    @Test
    public void cameraDeniedForGoodIsAskedWithoutTheTip() throws Exception {
        me();
        device.perform("tap \"个人信息\"");
        device.perform("tap multi_photo");
        device.perform("tap btn_take_picture");
        // Denying for good records permission_camera_tip as true. Neither this request nor the
        // next shows the tip.
        device.perform("deny-always");
        assertFalse(screen(), screen().contains("相机权限使用说明"));
        assertTrue(SharedPrefs.getBoolean("permission_camera_tip"));
        assertEquals(PersonActivity.class, device.topActivity().getClass());
        device.perform("tap multi_photo");
        device.perform("tap btn_take_picture");
        assertFalse(screen(), screen().contains("相机权限使用说明"));
    }

    @Test
    public void feedbackIsSentAndTheFieldsCleared() throws Exception {
        me();
        // Device.server is static and its feedback list grows across tests, so counts and indexes
        // are taken relative to before.
        int before = Device.server.feedbacks.size();
        device.perform("tap \"意见反馈\"");
        device.perform("type et_content 医生回复很及时");
        device.perform("type et_contact_address user@mail.example.com");
        device.perform("tap bt_commit");
        device.settle(1000);
        assertEquals(before + 1, Device.server.feedbacks.size());
        JsonObject sent = Device.server.feedbacks.get(before);
        assertEquals("医生回复很及时", sent.get("content").getAsString());
        assertEquals("user@mail.example.com", sent.get("contacts").getAsString());
        assertEquals(SharedPrefs.getLong("user_id"), sent.get("userid").getAsLong());
        assertTrue(screen(), screen().contains("#et_content \"\"") && screen().contains("#et_contact_address \"\""));
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackChecksRunInOrderAndARefusalKeepsTheInput() throws Exception {
        me();
        int before = Device.server.feedbacks.size();
        device.perform("tap \"意见反馈\"");
        // Checks run in a fixed order: an empty feedback is refused first even when the address is
        // bad, then an empty address, then a badly formed one. None of these sends anything, as
        // the count after settling shows.
        device.perform("tap bt_commit");
        assertEquals("反馈建议不能为空!", ShadowToast.getTextOfLatestToast());
        device.perform("type et_contact_address abc@");
        device.perform("tap bt_commit");
        assertEquals("反馈建议不能为空!", ShadowToast.getTextOfLatestToast());
        device.perform("type et_content 建议");
        // Typing with no text empties the address field.
        device.perform("type et_contact_address");
        device.perform("tap bt_commit");
        assertEquals("邮箱地址不能为空!", ShadowToast.getTextOfLatestToast());
        device.perform("type et_contact_address abc@");
        device.perform("tap bt_commit");
        assertEquals("请正确填写邮箱地址", ShadowToast.getTextOfLatestToast());
        device.settle(500);
        assertEquals(before, Device.server.feedbacks.size());

        // A non-zero code: the loading dialog closes and the server's message shows.
        FeedBackActivity screen = (FeedBackActivity) device.topActivity();
        FeedBackResponse refused = new FeedBackResponse();
        refused.code = 1;
        refused.msg = "提交失败";
        // A response with code 1 is pushed straight through the presenter without a network call.
        // On it the loading dialog closes, the server's msg is shown as a toast and the typed
        // feedback stays in place.
        screen.presenter.request(Observable.just(refused), Boolean.TRUE, Boolean.TRUE);
        device.settle(500);
        assertFalse(screen.loadingDialog.isShowing());
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertEquals("建议", screen.getContent());
    }

    @Test
    public void settingsRowsOpenTheirScreensAndAct() throws Exception {
        me();
        device.perform("tap \"设置\"");
        assertEquals(SettingsActivity.class, device.topActivity().getClass());
        // Each row id is paired with the activity class it should open. The id is the assertion
        // message so a failure names the row, and back returns to the settings screen before the
        // next tap.
        String[][] rows = {{"liv_about_us", AboutUsActivity.class.getName()},
                {"liv_feedback", FeedBackActivity.class.getName()},
                {"liv_permission_manager", PermissionManagerActivity.class.getName()},
                {"liv_information", ReportInformationActivity.class.getName()}};
        for (String[] row : rows) {
            device.perform("tap " + row[0]);
            assertEquals(row[0], row[1], device.topActivity().getClass().getName());
            device.perform("back");
        }
        // The personalize switch starts off, and tapping its row turns it on.
        assertTrue(screen(), screen().contains("#switch_personalize \"\" [off]"));
        device.perform("tap liv_recommend");
        assertTrue(screen(), screen().contains("#switch_personalize \"\" [on]"));
        device.perform("tap liv_clear_cache");
        assertEquals("完成清理", ShadowToast.getTextOfLatestToast());
        device.perform("tap liv_version_update");
        assertEquals("已经是最新版本了！", ShadowToast.getTextOfLatestToast());

        // The app is allowed to read the network state. A null active network then makes the
        // update check report no network instead of being up to date.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        device.perform("tap liv_version_update");
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsRowsFollowTheAppType() throws Exception {
        // This test does not call me(). SettingsActivity is opened afresh for each case so the
        // newly set appType takes effect.
        device.boot();
        // appType -> {about us, feedback, business qualifications, report information} shown
        Object[][] cases = {{8, "0101"}, {1, "1001"}, {4, "1101"}, {2, "1110"}};
        String[] ids = {"liv_about_us", "liv_feedback", "liv_business_qualifications", "liv_information"};
        for (Object[] c : cases) {
            AppConfig.appType = (Integer) c[0];
            device.perform("open " + SettingsActivity.class.getName());
            StringBuilder shown = new StringBuilder();
            for (String id : ids) {
                // The ids are held as strings, so each one is resolved to a resource id by name
                // before its view is looked up.
                int res = device.topActivity().getResources().getIdentifier(id, "id", device.topActivity().getPackageName());
                shown.append(device.topActivity().findViewById(res).getVisibility() == View.VISIBLE ? '1' : '0');
            }
            assertEquals("appType " + c[0], c[1], shown.toString());
        }
        // The call-phone permission is listed for appType 7 only.
        AppConfig.appType = 7;
        device.perform("open " + PermissionManagerActivity.class.getName());
        assertTrue(screen(), screen().contains("#tv_call_phone"));
        AppConfig.appType = 4;
        device.perform("open " + PermissionManagerActivity.class.getName());
        assertFalse(screen(), screen().contains("#tv_call_phone"));
    }

    @Test
    public void aboutUsAndTheAgreementsShowTheirDocuments() throws Exception {
        me();
        // Under the default appType 4, the Me tab's 营业资质 row opens the about-us screen titled
        // 关于我们.
        device.perform("tap \"营业资质\"");
        assertTrue(screen(), screen().contains("#tv_title \"关于我们\"") && screen().contains("男士问诊是一款在线健康咨询应用"));
        device.perform("back");
        AppConfig.appType = 2;
        device.perform("tap \"设置\"");
        String[][] documents = {{"liv_user_agreement", "用户协议"}, {"liv_privacy_policy", "隐私协议"},
                {"liv_business_qualifications", "营业资质"}};
        for (String[] document : documents) {
            device.perform("tap " + document[0]);
            String screen = screen();
            // Each document screen uses the document's name as its title, and its content starts
            // with that name followed by a newline.
            assertTrue(screen, screen.contains("#tv_title \"" + document[1] + "\"")
                    && screen.contains("#tv_content \"" + document[1] + "\n"));
            device.perform("back");
        }
    }

    @Test
    public void permissionManagerShowsEachStateAsksAndOpensSettings() throws Exception {
        me();
        device.perform("tap \"设置\"");
        device.perform("tap liv_permission_manager");
        PermissionManagerActivity screen = (PermissionManagerActivity) device.topActivity();
        // Photo and location both start ungranted and show 去设置. Tapping photo asks for the
        // permission, and "grant" turns it to 已开启.
        assertTrue(screen(), screen().contains("#tv_photo \"去设置\"") && screen().contains("#tv_location \"去设置\""));
        device.perform("tap rl_photo_auth");
        device.perform("grant");
        assertTrue(screen(), screen().contains("#tv_photo \"已开启\""));

        // Granted: the app's settings page, and the states are read again on return.
        screen.findViewById(R.id.rl_photo_auth).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Location is granted while the settings screen is away. Delivering its result, even as
        // cancelled, makes the screen read every state again.
        shadowOf(screen).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertTrue(screen(), screen().contains("#tv_location \"已开启\""));

        screen.findViewById(R.id.rl_notify).performClick();
        // The notification row starts its settings screen with a plain start, not for a result, so
        // it is read from the application's started-activity queue.
        Intent notify = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notify.getAction());
    }

    @Test
    public void reportListsThePhoneAndMailOfTheAppType() throws Exception {
        me();
        device.perform("tap \"设置\"");
        device.perform("tap liv_information");
        String screen = screen();
        // Under appType 4 the report screen lists a phone and a mail. AppType 1 changes the phone,
        // and appType 2 changes both.
        assertTrue(screen, screen.contains("一、违法和不良信息举报电话:") && screen.contains("#tv_content \"010-00000000\"")
                && screen.contains("二、举报邮箱:") && screen.contains("contact@partner.example"));
        AppConfig.appType = 1;
        device.perform("open " + ReportInformationActivity.class.getName());
        assertTrue(screen(), screen().contains("#tv_content \"13800000002\""));
        AppConfig.appType = 2;
        device.perform("open " + ReportInformationActivity.class.getName());
        assertTrue(screen(), screen().contains("#tv_content \"13800000001\"") && screen().contains("report@app.example"));
    }
}
