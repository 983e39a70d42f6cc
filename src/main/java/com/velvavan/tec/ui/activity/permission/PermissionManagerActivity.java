/*
 * Lists several runtime permissions with their current state and lets the user act on each one.
 * initView binds the rows and labels, initData sets the title and fills the labels through
 * refreshStatus, and onActivityResult refreshes them again when a launched screen returns. A tap
 * maps the row to one permission. The notify row opens notification settings. A granted permission
 * opens the app settings with request code 1003, and any other permission is requested with a
 * PermissionManagerCallback. The call-phone card shows only when AppConfig.appType is 7.
 */
package com.velvavan.tec.ui.activity.permission;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.velvavan.tec.base.BackBaseActivity;
import com.yikejia.inquiry.R;

import app.util4.NotificationUtils;
import app.util4.RuntimePermissions;

import callback.PermissionManagerCallback;

import app.config.AppConfig;

/**
 * @ClassName PermissionManagerActivity.java
 * @Description 权限管理界面
 */
public class PermissionManagerActivity extends BackBaseActivity<MvpView, BasePresenter<MvpView>> implements View.OnClickListener {


    public RelativeLayout photoAuthLayout;
    public RelativeLayout storageAuthLayout;

    public RelativeLayout locationAuthLayout;
    public RelativeLayout calendarAuthLayout;
    public RelativeLayout deviceAuthLayout;
    public RelativeLayout callPhoneLayout;
    public RelativeLayout notifyLayout;

    public TextView photoStatus;
    public TextView storageStatus;
    public TextView locationStatus;
    public TextView calendarStatus;
    public TextView deviceStatus;
    public TextView callPhoneStatus;
    /**
     * Shown or hidden by refreshStatus depending on the app type.
     */
    public CardView callPhoneCard;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_permission_manager;
    }

    @Override
    public final void initData() {
        setTitleText("系统权限管理");
        // Writes to the status views, so initView must already have run.
        refreshStatus();
    }

    @Override
    public final void setListeners() {
        photoAuthLayout.setOnClickListener(this);
        storageAuthLayout.setOnClickListener(this);
        locationAuthLayout.setOnClickListener(this);
        calendarAuthLayout.setOnClickListener(this);
        deviceAuthLayout.setOnClickListener(this);
        callPhoneLayout.setOnClickListener(this);
        notifyLayout.setOnClickListener(this);
    }

    @Override
    public final void initView() {
        //需要手动授权的布局
        photoAuthLayout = findViewById(R.id.rl_photo_auth);
        storageAuthLayout = findViewById(R.id.rl_storage_auth);
        locationAuthLayout = findViewById(R.id.rl_location_auth);
        calendarAuthLayout = findViewById(R.id.rl_calendar_auth);
        deviceAuthLayout = findViewById(R.id.rl_device_auth);
        callPhoneLayout = findViewById(R.id.rl_call_phone);
        notifyLayout = findViewById(R.id.rl_notify);

        //显示授权状态的文本
        photoStatus = findViewById(R.id.tv_photo);
        storageStatus = findViewById(R.id.tv_storage);
        locationStatus = findViewById(R.id.tv_location);
        calendarStatus = findViewById(R.id.tv_calendar);
        deviceStatus = findViewById(R.id.tv_device);
        callPhoneStatus = findViewById(R.id.tv_call_phone);
        TextView notifyStatus = findViewById(R.id.tv_notify);

        callPhoneCard = findViewById(R.id.card_view_call_phone);
    }

    @Override
    public final BasePresenter<MvpView> createPresenter() {
        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for every request code, so the labels reflect changes made in the settings
        // screen or through a runtime request.
        refreshStatus();
    }

    @Override
    public void onClick(View view) {

        // An id with no matching case leaves this empty, and the empty name goes on to the
        // isGranted check unchanged.
        String permissionName = "";
        switch (view.getId()) {

            case R.id.rl_photo_auth:
                permissionName = Manifest.permission.CAMERA;
                break;

            case R.id.rl_storage_auth:
                permissionName = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;

            case R.id.rl_location_auth:
                permissionName = Manifest.permission.ACCESS_COARSE_LOCATION;
                break;

            case R.id.rl_calendar_auth:
                permissionName = Manifest.permission.READ_CALENDAR;
                break;

            case R.id.rl_device_auth:
                permissionName = Manifest.permission.READ_PHONE_STATE;
                break;

            case R.id.rl_call_phone:
                permissionName = Manifest.permission.CALL_PHONE;
                break;

            case R.id.rl_notify:
                // SYSTEM_ALERT_WINDOW serves only as the notify row's key here: the check below
                // catches it before any runtime-permission call and opens notification settings
                // instead.
                permissionName = Manifest.permission.SYSTEM_ALERT_WINDOW;
                break;

            default:
                break;
        }

        if (permissionName.equals(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
            NotificationUtils.openNotificationSettings(this);
            return;
        }


        boolean isGranted = RuntimePermissions.isGranted(this, permissionName);
        if (isGranted) {
            // A permission that is already granted sends the user to the app settings; request
            // code 1003 returns through onActivityResult, which refreshes the labels.
            RuntimePermissions.openAppSettings(this, 1003);

        } else {
            // Not granted: ask at runtime, and PermissionManagerCallback receives the outcome.
            RuntimePermissions.request(this, new PermissionManagerCallback(this), permissionName);
        }
    }

    /**
     * 刷新当前授权的状态值
     */
    public final void refreshStatus() {
        // Each permission is checked once, and its label reads 已开启 if granted or 去设置 otherwise;
        // the notify row's label is not updated here.
        boolean photoGranted = RuntimePermissions.isGranted(this, Manifest.permission.CAMERA);
        boolean storageGranted = RuntimePermissions.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean locationGranted = RuntimePermissions.isGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        boolean calendarGranted = RuntimePermissions.isGranted(this, Manifest.permission.READ_CALENDAR);
        boolean deviceGranted = RuntimePermissions.isGranted(this, Manifest.permission.READ_PHONE_STATE);
        boolean callPhoneGranted = RuntimePermissions.isGranted(this, Manifest.permission.CALL_PHONE);

        photoStatus.setText(photoGranted ? "已开启" : "去设置");
        storageStatus.setText(storageGranted ? "已开启" : "去设置");
        locationStatus.setText(locationGranted ? "已开启" : "去设置");
        calendarStatus.setText(calendarGranted ? "已开启" : "去设置");
        deviceStatus.setText(deviceGranted ? "已开启" : "去设置");
        callPhoneStatus.setText(callPhoneGranted ? "已开启" : "去设置");

        // appType is unboxed with intValue, and only the value 7 shows the call-phone card.
        if (AppConfig.appType.intValue() == 7) {
            callPhoneCard.setVisibility(View.VISIBLE);
        } else {
            callPhoneCard.setVisibility(View.GONE);
        }
    }


}
