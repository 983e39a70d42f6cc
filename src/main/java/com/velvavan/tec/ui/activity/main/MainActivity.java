/*
 * Hosts four bottom tabs (home, dashboard, consult, me) and an on-demand browser page in one
 * content frame, and drives location, activation and device-id setup around them. initData
 * registers the location listener, enables foreground location with a notification, starts the
 * client, shows the current tab and asks the presenter for filter words. The presenter answers
 * through showFilterWords or showFilterWordsError, and both go on to load chat page 1 for
 * activated users. Location results feed a permission banner whose text and button action depend
 * on locationState, and checkInterceptor gates showX5BrowserFragment behind permission,
 * location-switch and activation checks. Tabs are switched by hiding every fragment in one
 * transaction and then adding or showing one, while the browser fragment is removed and rebuilt
 * each time.
 */
package com.velvavan.tec.ui.activity.main;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.chat.dialog.ActivatePresenter;
import app.chat.dialog.ActivateView;

import ui.browser.X5BrowserFragment;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.velvavan.tec.app.MyApp;
import com.velvavan.tec.base.BaseLocationActivity;
import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.model.data.base.ActivateResponse;
import com.velvavan.tec.model.data.base.FilterWordsItem;
import com.velvavan.tec.ui.activity.city.CityActivity;
import com.velvavan.tec.ui.fragment.consult.ConsultFragment;
import com.velvavan.tec.ui.fragment.dashboard.DashboardFragment;
import com.velvavan.tec.ui.fragment.home.HomeFragment;
import com.velvavan.tec.ui.fragment.me.MeFragment;
import com.yikejia.inquiry.R;

import app.util3.CommonUtils;

import java.util.List;

import app.mvp.BasePresenter;

import app.toast.ToastUtils;

import app.util4.BadgeRegistry;
import app.util4.DeviceIdUtils;
import app.util4.LocationHelper;
import app.util4.NotificationHelper;
import app.util4.OaidHelper;
import app.util4.RuntimePermissions;
import app.util4.PermissionUtils;
import app.util4.SaveFilterWordsTask;
import app.util4.SharedPrefs;

public class MainActivity extends BaseLocationActivity implements ActivateView, View.OnClickListener, OaidHelper.OaidListener {

    public static final int BASE_VALUE = 0;
    /**
     * Read by the constructor's handler to post download progress; that handler skips the update
     * while this is null.
     */
    public NotificationCompat.Builder downloadNotificationBuilder;//下载通知

    public NotificationManager notificationManager;//通知管理

    /**
     * Index of the shown tab: 0 home, 1 dashboard, 2 consult, 3 me. onClick sets it,
     * switchFragment draws it, and the banner logic shows the banner only while it is 0.
     */
    public int currentTab = 0;//选中的key

    /**
     * 0 when the location permission is missing, so btn_open requests it; 1 when permission is
     * held but location failed, so btn_open opens the system location settings. onLocationFailed
     * sets it and showFirstTipDialog resets it to 0.
     */
    public int locationState = 0;//定位开关的状态
    /**
     * In this class only btn_close clears it, and it is not saved, so the banner stays dismissed
     * only for this activity instance.
     */
    public boolean showPermissionTip = true;

    public RadioGroup tabGroup;
    public RadioButton homeTab;
    public RadioButton dashboardTab;
    public RadioButton consultTab;
    public RadioButton meTab;
    public Button addressButton;
    public TextView titleCenter;

    public LinearLayout permissionLayout;
    public Button openButton;
    public Button closeButton;
    public TextView bottomTextView;
    public View topView;
    public View topView2;

    /**
     * Created lazily by switchFragment and then kept; null means that tab was never shown.
     */
    public HomeFragment homeFragment;
    public DashboardFragment dashboardFragment;
    public ConsultFragment consultFragment;
    public MeFragment meFragment;
    /**
     * Non-null only while a browser page is attached; hideAllFragments removes it and clears the
     * field.
     */
    public X5BrowserFragment browserFragment;

    /**
     * Shown by requestLocationPermission and dismissed from either permission callback.
     */
    public AlertDialog permissionDialog;

    /**
     * Time of the last back press in ms; starting at 0 makes the first press only show the toast.
     */
    public long lastBackPressTime = 0;
    public boolean browserShowing = false; // 标记浏览器是否正在显示

    public MainActivity() {
        // Message 3 carries a percentage in arg1: with arg1 = 42 the notification with id 0 reads
        // "42%" and its bar stands at 42 of 100. Message 5 cancels that same notification.
        new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 3) {
                    // 更新下载进度通知
                    NotificationCompat.Builder builder = downloadNotificationBuilder;
                    if (builder != null) {
                        builder.setContentTitle("正在下载：maleinquiryHuawei");
                        builder.setContentText(message.arg1 + "%");
                        builder.setProgress(100, message.arg1, false);
                        builder.setWhen(System.currentTimeMillis());
                        Notification progressNotification = downloadNotificationBuilder.build();
                        progressNotification.flags = 24;
                        notificationManager.notify(0, progressNotification);
                    }
                } else if (message.what == 5) {
                    notificationManager.cancel(0);
                    throw null;
                }
            }
        };
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public final BasePresenter createPresenter() {
        // The casts to ActivatePresenter elsewhere in this class rely on this being the presenter
        // type.
        return new ActivatePresenter();
    }

    @Override
    public final void initData() {
        // 设置 SDK 合规已同意
        LocationClient.setAgreePrivacy(true);
        // Created on the first initData and reused on later calls.
        if (locationHelper == null) {
            locationHelper = new LocationHelper(MyApp.instance);
        }
        LocationHelper helper = locationHelper;
        BDAbstractLocationListener listener = this.locationListener;
        LocationClient client = helper.locationClient;
        // Registered before the client is started below, so the first results already have a
        // receiver.
        if (client != null && listener != null) {
            client.registerLocationListener(listener);
        }
        // On Android 8 (O) and later the notification comes from NotificationHelper; older
        // versions build one here whose tap reopens MainActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationHelper notificationHelper = new NotificationHelper(MainActivity.this);
            Notification.Builder builder = notificationHelper.buildNotification(getResources().getString(R.string.app_name));
            notification = builder.build();
        } else {
            // 设置后台定位
            Notification.Builder builder = new Notification.Builder(MainActivity.this);
            Intent nfIntent = new Intent(MainActivity.this, MainActivity.class);

            builder.setContentIntent(PendingIntent.getActivity(MainActivity.this, 0, nfIntent, 0))
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setSmallIcon(R.drawable.icon_logo).setContentText("正在后台定位")
                    .setWhen(System.currentTimeMillis());
            notification = builder.build();
        }
        Notification foregroundNotification = notification;
        // Plain assignment, so the notification's defaults become sound only.
        foregroundNotification.defaults = Notification.DEFAULT_SOUND; // 添加声音提示
        if (locationHelper != null) {
            LocationClient foregroundClient = locationHelper.locationClient;
            if (foregroundClient != null) {
                // Foreground location is enabled with notification id 1 before the start check
                // below.
                foregroundClient.enableLocInForeground(1, foregroundNotification);
            }
        }

        // 启动定位
        if (locationHelper != null) {
            LocationClient startClient = locationHelper.locationClient;
            // isStarted prevents a second start when initData runs again on a running client.
            if (startClient != null && !startClient.isStarted()) {
                locationHelper.locationClient.start();
            }
        }
        // currentTab is 0 on first run, so the home tab appears; the filter-word request then
        // starts the chain that ends in loading chat page 1.
        switchFragment(currentTab);
        if (presenter != null) {
            ((ActivatePresenter) presenter).loadFilterWords();
        }
    }

    @Override
    public final void setListeners() {
        homeTab.setOnClickListener(this);
        dashboardTab.setOnClickListener(this);
        consultTab.setOnClickListener(this);
        meTab.setOnClickListener(this);
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Returning from the city screen runs onResume, which refreshes this button from the saved
        // "address".
        addressButton.setOnClickListener(v -> {
            Intent intent = new Intent(this, CityActivity.class);
            startActivity(intent);
        });

        ViewTreeObserver viewTreeObserver = consultTab.getViewTreeObserver();
        // The badge is attached at the first global layout, once the consult tab is laid out, and
        // the listener removes itself at the end so this runs once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint("UnsafeOptInUsageError")
            public void onGlobalLayout() {
                // 为咨询按钮挂上未读角标
                View curInflatedView = consultTab;
                // The registry keeps the badge by view id, so showActivateFailed can fetch the
                // same drawable later.
                SparseArray<BadgeDrawable> curBadges = BadgeRegistry.badges;
                int curBadgeId = consultTab.getId();
                // A view without an id cannot key the registry, so this throws
                // IllegalArgumentException.
                if (curBadgeId == View.NO_ID) {
                    throw new IllegalArgumentException(curBadgeId + " is not a valid view id");
                }
                BadgeDrawable curBadge = curBadges.get(curBadgeId);
                if (curBadge == null) {
                    // adds the badge
                    curBadge = BadgeDrawable.create(MainActivity.this);
                    curBadge.setBadgeGravity(BadgeDrawable.TOP_END);
                    curBadge.setBackgroundColor(0xFFFF0000);
                    curBadge.setBadgeTextColor(0xFFFFFFFF);
                    curBadge.setHorizontalOffset(CommonUtils.dpToPx(MainActivity.this, 32.0F));
                    curBadge.setVerticalOffset(CommonUtils.dpToPx(MainActivity.this, 5.0F));
                    // With three characters, counts above 99 are drawn as "99+".
                    curBadge.setMaxCharacterCount(3);
                    curBadge.clearNumber();
                    curBadge.setVisible(false);
                    curBadges.put(curBadgeId, curBadge);
                }
                BadgeUtils.attachBadgeDrawable(curBadge, curInflatedView);
                BadgeDrawable boundBadge = curBadges.get(consultTab.getId());
                // Made visible with its number cleared, so it draws as a plain dot.
                boundBadge.setVisible(true);
                boundBadge.clearNumber();
                consultTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });


    }

    @Override
    public final void showError() {

    }

    @Override
    public final void initChat() {
        // Binds every view field; setListeners dereferences the tab and button fields, so this
        // binding must come first.
        tabGroup = findViewById(R.id.bt_group);
        homeTab = findViewById(R.id.bt_home);
        dashboardTab = findViewById(R.id.bt_dash_board);
        consultTab = findViewById(R.id.bt_consult);
        meTab = findViewById(R.id.bt_me);

        addressButton = findViewById(R.id.bt_address);
        titleCenter = findViewById(R.id.tv_title_center);

        permissionLayout = findViewById(R.id.header_permission_layout);
        openButton = findViewById(R.id.btn_open);
        closeButton = findViewById(R.id.btn_close);
        bottomTextView = findViewById(R.id.tv_bottom);
        topView = findViewById(R.id.top_view);
        topView2 = findViewById(R.id.top_view_2);
        // The result arrives through onOaidAcquired, which stores the device id.
        new OaidHelper(this).requestOaid(this);
    }

    @Override
    public final void afterInit() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.colorPrimary)
                .titleBarMarginTop(R.id.toolbar)
                .statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .keyboardEnable(true)
                .init();
    }

    @Override
    public final void onLocationReady() {
    }

    /**
     * A location change (a new or virtual position) reloads the home page with it.
     */
    @Override
    public final void onRetry() {
        // The home fragment exists only after tab 0 has been shown; before that the retry is
        // dropped.
        if (homeFragment != null) {
            homeFragment.onRetry();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 is the request code passed to RuntimePermissions.startSettings. Coming back from the
        // settings screen runs the permission request again.
        if (requestCode == 1003) {
            // 触发 Runtime permission 流程
            requestLocationPermission();
        }
        // 取消了安装
        if (resultCode == RESULT_CANCELED && requestCode == 100) {
            ToastUtils.show("取消了安装");
        }

    }

    @Override
    public final void onBackPressed() {
        // Example: a press at 10000 ms shows the toast; a press at 11500 exits because 12000 >
        // 11500; a press at 12500 instead shows the toast again and restarts the two-second
        // window.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
        }
        lastBackPressTime = System.currentTimeMillis();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_home:
                currentTab = 0;
                // On the home tab the banner appears only when hasPermission does not return 1,
                // locationState is 0 and the user has not closed it. This branch never hides it,
                // so a banner already showing stays.
                int permissionState = hasPermission(this, "android.permission.ACCESS_COARSE_LOCATION");
                if (permissionState != 1) {
                    if (locationState == 0 && showPermissionTip) {
                        permissionLayout.setVisibility(View.VISIBLE);
                    }
                }
                switchFragment(currentTab);
                break;
            case R.id.bt_dash_board:
                currentTab = 1;
                // Leaving the home tab hides the banner, which belongs only to tab 0.
                permissionLayout.setVisibility(View.GONE);
                switchFragment(currentTab);

                break;
            case R.id.bt_consult:
                currentTab = 2;
                permissionLayout.setVisibility(View.GONE);
                switchFragment(currentTab);
                break;
            case R.id.bt_me:
                currentTab = 3;
                permissionLayout.setVisibility(View.GONE);
                switchFragment(currentTab);
                break;
            case R.id.btn_open:
                // locationState picks the action: 0 asks for the permission, 1 opens the system
                // location settings with request code 2005.
                if (locationState == 0) {
                    requestLocationPermission();
                } else {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 2005);
                }
                break;
            case R.id.btn_close:
                showPermissionTip = false;
                permissionLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public final void showActivateInfo(ActivateResponse.ActivateInfo data) {
        // A null result stores nothing, but the filter words are still loaded.
        if (data != null) {
            long userId = data.getUser_id();

            SharedPrefs.putBoolean("app_activate", true);
            SharedPrefs.putLong("user_id", userId);
        }
        if (presenter != null) {
            ((ActivatePresenter) presenter).loadFilterWords();
        }
    }

    @Override
    public final void onLocationSuccess(BDLocation location) {
        super.onLocationSuccess(location);
        // Any successful fix hides the banner, whichever tab is shown.
        permissionLayout.setVisibility(View.GONE);
        // 主界面展示城市+区
        if (useVirtualAddress) {
            Log.d("MainActivity", "current use virtual location");
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Example: city "A" and district "B" give "A B"; a null part would be appended as "null",
        // which onResume treats as no address when it is the saved value.
        sb.append(location.getCity()).append(" ").append(location.getDistrict());
        addressButton.setText(sb.toString());
    }

    @Override
    public final void onLocationFailed() {
        super.onLocationFailed();
        // Users who are not activated get no banner change here; checkInterceptor handles them
        // with dialogs instead.
        if (!PermissionUtils.isActivatedUser()) {
            return;
        }

        // Permission held while location fails is treated as the location switch being off (state
        // 1, button offers to turn it on); otherwise the button offers the permission (state 0).
        boolean hasPermission = PermissionUtils.hasCoarseLocationPermission(MainActivity.this);
        if (hasPermission) {
            locationState = 1;
            bottomTextView.setText("打开位置开关");
        } else {
            locationState = 0;
            bottomTextView.setText("开启权限开关");
        }

        if (currentTab == 0 && showPermissionTip) {
            permissionLayout.setVisibility(View.VISIBLE);
        } else {
            permissionLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showActivateFailed() {
        // Precondition: the consult tab's first layout must already have registered the badge,
        // since get returns null for an unknown id.
        int curBadgeId = consultTab.getId();
        BadgeDrawable curBadge = BadgeRegistry.badges.get(curBadgeId);
        curBadge.setVisible(true);
        curBadge.clearNumber();
    }


    // 收到过滤词后存到本地
    @Override
    public final void showFilterWords(List<FilterWordsItem> items) {
        // Null or empty lists skip the save.
        if (items != null && items.size() > 0) {
            new SaveFilterWordsTask(items).execute(); // 异步向本地库插入过滤词
        }
        // Chat page 1 loads for activated users whether or not the save ran; showFilterWordsError
        // does the same, so a failed filter-word request does not block the chat.
        if (presenter != null) {
            ActivatePresenter activatePresenter = (ActivatePresenter) presenter;
            if (PermissionUtils.isActivatedUser()) {
                ChatManager.loadPage(1, activatePresenter);
            }
        }
    }

    @Override
    public final void showFilterWordsError() {
        if (presenter != null) {
            ActivatePresenter activatePresenter = (ActivatePresenter) presenter;
            if (PermissionUtils.isActivatedUser()) {
                ChatManager.loadPage(1, activatePresenter);
            }
        }
    }

    @Override
    public final void onOaidAcquired(String oaid) {
        String deviceId;
        // An empty OAID, or one equal to either fixed string, is not used; the id then comes from
        // DeviceIdUtils.getDeviceId and the stored "oaid" is emptied.
        if (!TextUtils.isEmpty(oaid) &&
                !"00000000-0000-0000-0000-000000000000".equals(oaid) &&
                !"00000000000000000000000000000000".equals(oaid)) {
            SharedPrefs.putString("oaid", oaid);
            deviceId = DeviceIdUtils.sha1Hex(oaid);
        } else {
            deviceId = DeviceIdUtils.getDeviceId(this);
            SharedPrefs.putString("oaid", "");
        }
        // device_id is written on both paths.
        SharedPrefs.putString("device_id", deviceId);
    }

    /**
     * Returns true to stop showX5BrowserFragment. That happens on the first-tip path while
     * "first_tip" is not yet stored, and when a user who is not activated has the permission but
     * no location provider. Every other case returns false.
     */
    public final boolean checkInterceptor() {
        // 权限检查
        boolean permissionState = PermissionUtils.hasCoarseLocationPermission(MainActivity.this);
        // gps检查
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGPSProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Example: GPS off with the network provider on still gives gpsState true.
        boolean gpsState = isGPSProvider || isNetWorkProvider; // 只要有一个为true,就标识true
        boolean activateState = PermissionUtils.isActivatedUser();
        Log.d("MainActivity", "checkInterceptor...activateState=" + activateState + "; permissionState="
                + permissionState + ";gpsState=" + gpsState);
        // 操作逻辑
        if (activateState) {
            if (permissionState) {
                if (!gpsState) {
                    //没有定位的话,也是走这个了
                    onLocationFailed();
                }
            } else {
                if (currentTab == 0 && showPermissionTip) {
                    permissionLayout.setVisibility(View.VISIBLE);
                } else {
                    permissionLayout.setVisibility(View.GONE);
                }
                boolean firstTip = SharedPrefs.getBoolean("first_tip");
                if (!firstTip) {
                    showFirstTipDialog();
                    return true;
                }
            }
        } else {
            if (!permissionState) {
                // The first-tip dialog comes once, as for activated users; afterwards the check
                // passes with the banner.
                boolean firstTip = SharedPrefs.getBoolean("first_tip");
                // first_tip is read before showFirstTipDialog, which can store it, so the first
                // call returns true and later calls return false.
                showFirstTipDialog();
                return !firstTip;
            } else {
                if (!gpsState) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("温馨提示");
                    builder.setMessage("需要开启gps开关,获取当前设备的详细地址信息");
                    // Not cancelable, so the user must pick: 取消 activates without a location, 确定
                    // opens the location settings with request 2005.
                    builder.setCancelable(false);
                    builder.setNegativeButton("取消", (dialog, which) -> {
                        // 相当于直接走一次激活操作
                        if (presenter != null) {
                            ((ActivatePresenter) presenter).activate();
                        }

                    });
                    builder.setPositiveButton("确定", (dialog, which) -> {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, 2005);
                    });
                    builder.show();
                    return true;
                } else {
                    //首次激活 .. 开启定位服务+权限+网络连接
                    if (presenter != null) {
                        ((ActivatePresenter) presenter).activate();
                    }
                }

            }
        }
        // Every other path, including a fresh activation, lets the browser open.
        return false;
    }

    /**
     * Resets locationState to 0, so btn_open requests the permission. "first_tip" is stored right
     * after the dialog is shown, so the dialog appears at most once. The banner shows only on the
     * home tab and until the user closes it.
     */
    public final void showFirstTipDialog() {
        locationState = 0;
        permissionLayout.setVisibility(currentTab == 0 && showPermissionTip ? View.VISIBLE : View.GONE);
        boolean firstTip = SharedPrefs.getBoolean("first_tip");

        // The first-tip dialog is considered only when hasPermission on permissions[1] returns 0;
        // any other result hides the banner instead.
        int permissionState = hasPermission(this, permissions[1]);
        if (permissionState == 0) {
            if (!firstTip) {
                ImageView imageView = new ImageView(this);
                imageView.setImageResource(R.drawable.icon_loading_disprivacy);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("温馨提示");
                builder.setView(imageView);
                builder.setMessage("开启定位权限后,应用将为您精准推荐附近的医生！");
                builder.setCancelable(false);
                builder.setNegativeButton("取消", (dialog, which) -> {
                    //相当于直接走一次激活操作
                    if (presenter != null) {
                        ((ActivatePresenter) presenter).activate();
                    }
                });
                builder.setPositiveButton("确定", (dialog, which) -> requestLocationPermission());
                builder.show();
                SharedPrefs.putBoolean("first_tip", true);
            }
        } else {
            permissionLayout.setVisibility(View.GONE);
        }
    }

    public final void requestLocationPermission() {
        // The explanation dialog shows only while "permission_location_tip" reads false. onDenied
        // stores isAllDeniedAlways there, so after a permanent denial later calls skip the dialog
        // and go straight to the request and its settings offer.
        if (!SharedPrefs.getBoolean("permission_location_tip")) {
            permissionDialog = new AlertDialog.Builder(MainActivity.this, R.style.Dialog).create();
            @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.dialog_layout_permission_2, null);
            ((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.location_user_tip));
            ((TextView) view.findViewById(R.id.tv_content)).setText(getString(R.string.location_desc_user_tip));
            ((ImageView) view.findViewById(R.id.iv_photo)).setImageResource(R.drawable.icon_logo);
            permissionDialog.setView(view);
            Window window = permissionDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Gravity TOP with y = 30 places the dialog near the top edge, 30 pixels down.
            lp.gravity = Gravity.TOP;
            lp.y = 30;
            window.setAttributes(lp);
            window.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_bg_permission_dialog_view));
            permissionDialog.show();
        }

        //使用Helper类动态申请
        RuntimePermissions.request(MainActivity.this, new RuntimePermissions.PermissionCallback() {
            @Override
            public void onGranted() {
                // A grant resets the flag, so a later request shows the explanation again.
                SharedPrefs.putBoolean("permission_location_tip", false);
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
                permissionLayout.setVisibility(View.GONE);
            }

            @Override
            public void onDenied(List<String> deniedList, boolean isAllDeniedAlways) {
                SharedPrefs.putBoolean("permission_location_tip", isAllDeniedAlways);
                if (permissionDialog != null) {
                    permissionDialog.dismiss();
                }
                // Any denial dismisses the dialog and offers the app's settings (去设置, request
                // 1003) or 取消. Coming back from settings runs this method again.
                RuntimePermissions.startSettings(MainActivity.this, deniedList, 1003);
            }
        }, permissions);
    }

    public final void switchFragment(int currentTab) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction supportTransaction = supportFragmentManager.beginTransaction();
        // Hiding everything first leaves one tab fragment visible after the commit; it also
        // removes any browser fragment.
        hideAllFragments(supportTransaction);

        switch (currentTab) {
            case 0:
                // Each tab fragment is created on its first visit and afterwards only hidden or
                // shown, so it keeps its state across tab switches.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    supportTransaction.add(R.id.frame_content, homeFragment);
                } else {
                    supportTransaction.show(homeFragment);
                }
                break;
            case 1:
                if (dashboardFragment == null) {
                    dashboardFragment = new DashboardFragment();
                    supportTransaction.add(R.id.frame_content, dashboardFragment);
                } else {
                    supportTransaction.show(dashboardFragment);
                }
                break;
            case 2:
                if (consultFragment == null) {
                    consultFragment = new ConsultFragment();
                    supportTransaction.add(R.id.frame_content, consultFragment);
                } else {
                    supportTransaction.show(consultFragment);
                }
                break;
            case 3:
                if (meFragment == null) {
                    meFragment = new MeFragment();
                    supportTransaction.add(R.id.frame_content, meFragment);
                } else {
                    supportTransaction.show(meFragment);
                }
                break;
            // An index outside 0 to 3 commits only the hides, leaving the frame empty.
            default:
                break;
        }
        supportTransaction.commit();
        // Clears the back arrow that showBackTitle may have set.
        toolbar.setNavigationIcon(null);
        toolbar.setVisibility(View.VISIBLE);
        topView.setVisibility(View.INVISIBLE);
        topView2.setVisibility(View.INVISIBLE);
        titleCenter.setVisibility(View.VISIBLE);
        addressButton.setVisibility(View.GONE);
        titleCenter.setText("");
        // This reads the field, not the parameter; every call in this class passes the field, so
        // both agree. Tab 3 shows topView2 and an empty centered title, and the other tabs show
        // topView and the address button.
        if (this.currentTab == 3) {
            topView.setVisibility(View.INVISIBLE);
            topView2.setVisibility(View.VISIBLE);
        } else {
            topView.setVisibility(View.VISIBLE);
            addressButton.setVisibility(View.VISIBLE);
            titleCenter.setVisibility(View.INVISIBLE);
        }
    }

    public final void showX5BrowserFragment(String url) {
        Log.d("MainActivity", "showX5BrowserFragment...");
        // A true result means a dialog or the first tip took over, so no browser is opened.
        if (checkInterceptor()) {
            return;
        }

        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction supportTransaction = supportFragmentManager.beginTransaction();

        // 隐藏当前Fragment
        hideAllFragments(supportTransaction);

        // A new fragment each time, since hideAllFragments has just removed any previous one.
        browserFragment = new X5BrowserFragment();
        browserFragment.currentUrl = url;
        supportTransaction.add(R.id.frame_content, browserFragment);
        // Reached from a handler message after web view callbacks, possibly after the state was
        // saved.
        supportTransaction.commitAllowingStateLoss();
        // Set after hideAllFragments, which clears it, so onKeyDown sends back presses to the
        // browser.
        this.browserShowing = true;
    }

    public final void hideAllFragments(FragmentTransaction supportTransaction) {
        Log.d("MainActivity", "hideFragment...");
        if (homeFragment != null) {
            supportTransaction.hide(homeFragment);
        }
        if (dashboardFragment != null) {
            supportTransaction.hide(dashboardFragment);
        }
        if (consultFragment != null) {
            supportTransaction.hide(consultFragment);
        }
        if (meFragment != null) {
            supportTransaction.hide(meFragment);
        }
        // The browser fragment is removed, not hidden, and the field is cleared. The next
        // showX5BrowserFragment therefore always builds a fresh one, and the back key goes back to
        // the activity.
        if (browserFragment != null) {
            supportTransaction.remove(browserFragment);
            browserFragment = null;
        }
        // Cleared on every call, tab switches included.
        browserShowing = false;
    }

    public final void showBackTitle(String title) {
        titleCenter.setText(title);
        titleCenter.setVisibility(View.VISIBLE);
        addressButton.setVisibility(View.GONE);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        // The arrow sends clicks to the browser's back handling; when no browser fragment exists
        // the click does nothing.
        toolbar.setNavigationOnClickListener(v -> {
            if (browserFragment != null) {
                browserFragment.handleBack();
            }
        });
    }


    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the browser shows, the back key is consumed here even when no fragment exists, and
        // it goes to the browser's handleBack.
        if (browserShowing && keyCode == KeyEvent.KEYCODE_BACK) {
            if (browserFragment != null) {
                browserFragment.handleBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public final void onResume() {
        super.onResume();
        // An empty saved address, or one containing "null" such as "null null", shows the 选择地区
        // prompt instead.
        String address = SharedPrefs.getString("address", "");
        if (TextUtils.isEmpty(address)) {
            addressButton.setText("选择地区");
        } else {
            if (!address.contains("null")) {
                addressButton.setText(address);
            } else {
                addressButton.setText("选择地区");
            }
        }
    }
}
