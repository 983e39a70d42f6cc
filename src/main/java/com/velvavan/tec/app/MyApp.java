/*
 * Runs at application start and does its setup only in the app's main process. It finds the
 * current process name by matching its own pid against the running processes. In the main process
 * it sets the static instance, initializes the LitePal database, loads a native library, stores a
 * web test tag and wires up ToastUtils. Toast wiring depends on order: ToastUtils.application is
 * assigned before the AppHolder and the lifecycle tracker read it.
 */
package com.velvavan.tec.app;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.util.List;

import org.litepal.LitePal;

import app.toast.ActivityLifecycleTracker;
import app.toast.AppHolder;
import app.toast.ToastUtils;

import app.toastconfig.MessageSink;

import app.toaststyle.DefaultMessageSink;

import app.util4.SharedPrefs;

import app.config.AppConfig;

public class MyApp extends Application {

    /**
     * Set only in the main process, so it stays null in any other process of the app.
     */
    public static MyApp instance;

    @Override
    public final void onCreate() {
        super.onCreate();
        String processName = null;

        int myPid = Process.myPid();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // This can return null, which leaves processName null. The loop stops at the first pid
        // match, and processName also stays null when no entry matches.
        List<RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (RunningAppProcessInfo runningProcess : runningAppProcesses) {
                if (runningProcess.pid == myPid) {
                    processName = runningProcess.processName;
                    break;
                }
            }
        }
        String packageName = getPackageName();
        // The main process is the one whose name equals the package name; any other process
        // returns here. A process missing from the list is taken as the main one.
        if (processName != null && !processName.equals(packageName)) {
            return;
        }

        // Published before any setup step, so code run by the calls below can already reach
        // MyApp.instance.
        instance = this;

        LitePal.initialize(this);
        Log.d("MyApp", "initLitePal...");
        System.loadLibrary("msaoaidsec");

        // A webTestMode of 1 selects the first of two fixed tag strings and any other value
        // selects the second. The value is rewritten on every main-process start.
        if (AppConfig.webTestMode == 1) {
            SharedPrefs.putString("sp_key_web_test_tag", "true&true&false");
        } else {
            SharedPrefs.putString("sp_key_web_test_tag", "false&false&false");
        }

        // Toast setup: keep an already configured sink, otherwise fall back to the default one
        MessageSink currentSink = ToastUtils.messageSink;
        ToastUtils.application = this;
        AppHolder appHolder = new AppHolder();
        ToastUtils.appHolder = appHolder;
        // Reads back the field assigned just above, so this is this application and the null check
        // passes.
        Application application = ToastUtils.application;
        appHolder.application = application;
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        if (application != null) {
            // From here on the tracker receives lifecycle callbacks for every activity of this
            // process.
            application.registerActivityLifecycleCallbacks(tracker);
        }
        ToastUtils.messageSink = currentSink == null ? new DefaultMessageSink() : currentSink;
    }
}
