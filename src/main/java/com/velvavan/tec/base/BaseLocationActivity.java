/*
 * Adds location result handling to BaseActivity through the locationListener field. The listener
 * drops null and server-error results. It treats GPS, network and offline fixes as success, shows
 * one network prompt dialog on a network exception, and reports the remaining types as failures.
 * onLocationSuccess saves a location string and an address to SharedPrefs unless "virtual_address"
 * is set, and clears the dialogShowing flag shared with the failure paths. onDestroy releases the
 * client held by locationHelper: it leaves foreground mode, unregisters the listener and stops the
 * client if started.
 */
package com.velvavan.tec.base;

import app.mvp.LocationCancelListener;
import app.mvp.BasePresenter;
import app.mvp.LocationSettingsListener;
import app.mvp.MvpView;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import app.util4.LocationHelper;
import app.util4.SharedPrefs;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.velvavan.tec.app.MyApp;

public abstract class BaseLocationActivity<V extends MvpView, P extends BasePresenter<V>> extends BaseActivity<V, P> {

    public LocationHelper locationHelper;
    public Notification notification;
    public AlertDialog alertDialog;
    /**
     * Set by the network dialog path or by onLocationFailed, and cleared only by
     * onLocationSuccess. While it is set, no new network dialog is shown.
     */
    public boolean dialogShowing = false;
    /**
     * Refreshed from SharedPrefs on each successful fix.
     */
    public boolean useVirtualAddress;

    @Override
    public final void onDestroy() {
        // Chat, receiver and presenter cleanup in the base class runs first. Each step below
        // rereads locationHelper.locationClient and null-checks it.
        super.onDestroy();
        if (locationHelper != null) {
            LocationClient locationClient = locationHelper.locationClient;
            if (locationClient != null) {
                locationClient.disableLocInForeground(false);
            }
            LocationClient registeredClient = locationHelper.locationClient;
            BDAbstractLocationListener listener = locationListener;
            if (registeredClient != null && listener != null) {
                registeredClient.unRegisterLocationListener(listener);
            }
            LocationClient runningClient = locationHelper.locationClient;
            // stop is called only on a started client.
            if (runningClient != null && runningClient.isStarted()) {
                locationHelper.locationClient.stop();
            }
        }
    }

    public void onLocationReady() {
    }

    public BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public final void onReceiveLocation(BDLocation location) {
            if (location == null) {
                Log.d("BaseLocationActivity", "onReceiveLocation ... location is null");
                return;
            }
            // Server errors return here with neither a success nor a failure callback.
            if (location.getLocType() == BDLocation.TypeServerError) {
                return;
            }
            location.getTime();
            SystemClock.elapsedRealtime();
            location.getLocType();
            location.getLocTypeDescription();
            location.getLatitude();
            location.getLongitude();
            location.getRadius();
            location.getCountryCode();
            location.getProvince();
            location.getCountry();
            location.getCityCode();
            location.getCity();
            location.getDistrict();
            location.getTown();
            location.getStreet();
            location.getAddrStr();
            location.getStreetNumber();
            location.getUserIndoorState();
            location.getDirection();
            location.getLocationDescribe();
            BaseLocationActivity.this.hasPermission(MyApp.instance, Manifest.permission.ACCESS_FINE_LOCATION);
            // GPS, network and offline fixes all count as success.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                BaseLocationActivity.this.onLocationSuccess(location);
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                BaseLocationActivity.this.onLocationSuccess(location);
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                BaseLocationActivity.this.onLocationSuccess(location);
            } else if (location.getLocType() == BDLocation.TypeServerError) {
            } else {
                if (location.getLocType() == BDLocation.TypeNetWorkException) {
                    if (!dialogShowing) {
                        // Setting the flag before building the dialog keeps repeated network
                        // errors to a single dialog. Since it is not cancelable, only its buttons
                        // or a later success dismiss it.
                        dialogShowing = true;
                        AlertDialog.Builder builder = new AlertDialog.Builder(BaseLocationActivity.this)
                                .setTitle("温馨提示")
                                .setMessage("请检查网络连接状态")
                                .setCancelable(false)
                                .setNegativeButton("取消", new LocationCancelListener(BaseLocationActivity.this))
                                .setPositiveButton("确定", new LocationSettingsListener(BaseLocationActivity.this));
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                    BaseLocationActivity.this.onLocationFailed();
                } else {
                    location.getLocTypeDescription();
                    BaseLocationActivity.this.onLocationFailed();
                }
            }
        }

        @Override
        public final void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns 1 if granted and 0 if not. If the check throws, it counts as granted.
     */
    public final int hasPermission(Context context, String permission) {
        boolean granted = true;
        try {
            if (context.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        } catch (Exception e) {
            granted = true;
        }
        return granted ? 1 : 0;
    }

    /**
     * Only sets the shared flag, which blocks network dialogs until the next success.
     */
    public void onLocationFailed() {
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
    }

    public void onLocationSuccess(BDLocation location) {
        // Read before the reset: a network dialog still up is dismissed below.
        boolean networkDialogShowing = dialogShowing;
        dialogShowing = false;

        // Fields are joined by commas in this order, and nulls appear as "null". For example,
        // longitude 116.4 and latitude 39.9 give
        // "116.4,39.9,<number>,<street>,<district>,<city>,<province>".
        String locStr = location.getLongitude() + "," + location.getLatitude() + "," + location.getStreetNumber() + "," + location.getStreet() + "," + location.getDistrict() + "," + location.getCity() + "," + location.getProvince();
        Log.d("BaseLocationActivity", "onReceiveLocationSuccess...detail=" + locStr);
        useVirtualAddress = SharedPrefs.getBoolean("virtual_address");
        // When the virtual address is in use, the stored location and address stay unchanged and
        // the dialog is not dismissed.
        if (useVirtualAddress) {
            Log.d("BaseLocationActivity", "current use virtual location");
        } else {
            SharedPrefs.putString("location", locStr);
            // Stores the city and district separated by a space.
            SharedPrefs.putString("address", location.getCity() + " " + location.getDistrict());
            if (networkDialogShowing && alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

}
