/*
 * Runs the startup gate. initData clears the stored hospital link and calls navigateNext, which is
 * re-entered after each async step until it starts the countdown to MainActivity. Without stored
 * consent it opens LoadingActivity for a result. After consent it requests an OAID once and waits
 * for onOaidAcquired, activates the device if no user_id is stored, then fetches a pre-dispatch
 * link once before starting the X5 environment and the five-second timer. Each success callback
 * stores its result in SharedPrefs and calls navigateNext again, and the boolean flags keep the
 * one-time steps from repeating.
 */
package com.velvavan.tec.ui.activity.splash;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.mvp.BasePresenter;

import app.util4.DeviceIdUtils;
import app.util4.OaidHelper;
import app.util4.SharedPrefs;

import com.gyf.immersionbar.ImmersionBar;
import com.velvavan.tec.base.BaseActivity;
import com.velvavan.tec.model.data.base.ActivateResponse;
import com.velvavan.tec.model.data.base.Common;
import com.velvavan.tec.model.data.base.PreDispatchResponse;
import com.velvavan.tec.ui.activity.LoadingActivity;
import com.velvavan.tec.ui.activity.main.MainActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.yikejia.inquiry.R;

import io.reactivex.Observable;

import splash.ExitRunnable;
import splash.SplashPresenter;
import splash.SplashView;
import splash.X5InitCallback;

import app.toast.ToastUtils;

public class SplashActivity extends BaseActivity implements SplashView, OaidHelper.OaidListener {
    public TextView timeText;
    public Button startButton;
    public boolean timerStarted = false; // 防止重复 countDownTimer.start()

    // 防止重复请求预分配接口
    public boolean hospitalCheckRequested = false;
    /**
     * Ticks every second for five seconds; onTick shows whole seconds by integer division, so 3999
     * ms left displays "3s".
     */
    public CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            timeText.setVisibility(View.VISIBLE);
            Log.d("SplashActivity", "onTick : " + millisUntilFinished / 1000 + "s 跳过");
            timeText.setText(millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            timeText.setText("0s");
            // navigateToMain is reached through the presenter's view, so nothing happens when
            // either the presenter or its view is null.
            if (presenter != null) {
                SplashPresenter splashPresenter = (SplashPresenter) presenter;
                SplashView splashView = splashPresenter.view;

                if (splashView != null) {
                    splashView.navigateToMain();
                }
            }
        }
    };

    @Override
    public final BasePresenter createPresenter() {
        return new SplashPresenter();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public final void initData() {
        SharedPrefs.putBoolean("virtual_address", false);
        // Clearing the link here forces a fresh pre-dispatch check on each launch, because
        // navigateNext skips that request only when this value is non-empty or a request was
        // already made.
        SharedPrefs.putString("check_hospital", "");
        navigateNext();
    }

    @Override
    public final void setListeners() {
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // countDownTimer is null after onDestroy, hence the check before cancelling.
                if (countDownTimer != null) countDownTimer.cancel();
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
    }

    @Override
    public final void initView() {
        timeText = findViewById(R.id.tv_time);
        startButton = findViewById(R.id.bt_start);
        timeText.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void afterInit() {
        ImmersionBar.with(this).fitsSystemWindows(true).init();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 102 for request 101, the LoadingActivity launch, is handled. The data intent
        // must then carry extras with "result": 0 resumes the flow, and any other value exits
        // after two seconds.
        if (requestCode == 101 && resultCode == 102) {
            if (data.getExtras().getInt("result") == 0) {
                navigateNext();
            } else {
                ToastUtils.show("两秒后退出");
                new Handler().postDelayed(new ExitRunnable(this), 2000);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // Nulled so that later timer calls in this class, such as the start button's cancel,
            // can see it is gone.
            countDownTimer = null;
        }
    }

    @Override
    public final void navigateToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    public boolean privacyInitialized = false; // 是否已完成隐私相关初始化
    public boolean oaidReady = false; // OAID准备就绪标志

    public final void navigateNext() {
        boolean isAuthority = SharedPrefs.getBoolean("app_authority");
        if (isAuthority) { // 已经同意隐私协议
            // OAID lookup and crash reporting start only after consent, and only once per activity
            // instance.
            if (!privacyInitialized) {
                // 首次进入时获取OAID并初始化崩溃上报
                OaidHelper oaidHelper = new OaidHelper(this);
                oaidHelper.requestOaid(this);
                CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                privacyInitialized = true;
            }
            // 判断是否激活
            long userID = SharedPrefs.getLong("user_id");
            // With no stored user_id (0) the device is activated, but only once oaidReady is set.
            // Until then this call does nothing, and onOaidAcquired calls back in later.
            if (userID == 0) { // 未激活
                if (oaidReady) { // OAID初始化完成后才请求
                    String oaid = SharedPrefs.getString("oaid", "");
                    String device_id = SharedPrefs.getString("device_id", "");
                    BasePresenter splashPresenter = presenter;
                    // Assumes the presenter's params already hold a Common under "common". That
                    // object is changed in place and put back with the activation type and
                    // identifiers.
                    Common common = (Common) splashPresenter.params.get("common");
                    common.setType("app-active");
                    common.setOaid(oaid);
                    common.setDevice_id(device_id);
                    splashPresenter.params.put("common", common);
                    Observable observable = splashPresenter.apiRequest.loadActivate(
                            splashPresenter.view.putExtras(splashPresenter.params));
                    Boolean disabled = Boolean.FALSE;
                    splashPresenter.request(observable, disabled, disabled);
                }
            } else {
                String checkHospital = SharedPrefs.getString("check_hospital", "");
                // 链接为空，请求接口
                if (TextUtils.isEmpty(checkHospital)
                        && !hospitalCheckRequested) {
                    hospitalCheckRequested = true;
                    BasePresenter splashPresenter = presenter;
                    long userId = SharedPrefs.getLong("user_id");
                    Common common = (Common) splashPresenter.params.get("common");
                    common.setUser_id(userId);
                    common.setType("pre-dispatch");
                    splashPresenter.params.put("common", common);
                    Observable observable = splashPresenter.apiRequest.preDispatch(
                            splashPresenter.view.putExtras(splashPresenter.params));
                    Boolean disabled = Boolean.FALSE;
                    splashPresenter.request(observable, disabled, disabled);
                } else {
                    QbSdk.initX5Environment(this, new X5InitCallback());
                    // navigateNext can reach here more than once, so the flag keeps the timer from
                    // restarting. The X5 initialisation above runs each time this branch is
                    // reached.
                    if (!timerStarted) {
                        countDownTimer.start();
                        timerStarted = true;
                        timeText.setVisibility(View.VISIBLE);
                        startButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
            // Without consent, LoadingActivity opens after 500 ms with request code 101, and
            // onActivityResult continues from its answer.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivityForResult(new Intent(SplashActivity.this, LoadingActivity.class), 101);
                }
            }, 500);
        }
    }

    @Override
    public final void onActivateSuccess(ActivateResponse.ActivateInfo activate) {
        // A null result stores nothing and does not call navigateNext. Otherwise, a stored
        // non-zero user_id sends the next navigateNext into the pre-dispatch branch.
        if (activate != null) {
            long user_id = activate.getUser_id();
            SharedPrefs.putBoolean("app_activate", true);
            SharedPrefs.putLong("user_id", user_id);
            navigateNext();
        }
    }

    @Override
    public final void onPreDispatchSuccess(PreDispatchResponse.PreDispatchInfo preDispatchInfo) {
        // A positive hospital_id stores an empty link. Otherwise url, uuid and jin_wei_val are
        // joined: for example "u", "a" and "b" give "u?uuid=a&addrdetail=b".
        if (preDispatchInfo.getHospital_id() > 0) { // 已经分配医院，清空链接
            SharedPrefs.putString("check_hospital", "");
        } else {
            String url = preDispatchInfo.getUrl();
            String jin_wei_val = preDispatchInfo.getJin_wei_val();
            String uuid = preDispatchInfo.getUuid();
            SharedPrefs.putString("check_hospital", url + "?uuid=" + uuid + "&addrdetail=" + jin_wei_val);
        }
        navigateNext();
    }

    /**
     * OAID初始化完成回调
     */
    @Override
    public final void onOaidAcquired(String oaid) {
        // An empty OAID, or either all-zero form, falls back to DeviceIdUtils.getDeviceId and
        // stores an empty oaid. Any other OAID is stored as is, and DeviceIdUtils.sha1Hex of it
        // becomes device_id.
        if (TextUtils.isEmpty(oaid)
                || "00000000-0000-0000-0000-000000000000".equals(oaid)
                || "00000000000000000000000000000000".equals(oaid)) {
            // 使用应用内生成的设备标识
            String deviceId = DeviceIdUtils.getDeviceId(this);
            SharedPrefs.putString("oaid", "");
            SharedPrefs.putString("device_id", deviceId);
        } else {
            // 使用系统级OAID
            SharedPrefs.putString("oaid", oaid);
            SharedPrefs.putString("device_id", DeviceIdUtils.sha1Hex(oaid));
        }
        // Set before posting, so that the re-entered navigateNext can take the activation branch.
        oaidReady = true;
        // 在主线程触发后续流程. A splash the user has already left (its timer and view are
        // cleared) goes no further.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) navigateNext();
            }
        });
    }


    @Override
    public final void onRequestFailed(String message) {
        // A failed request must not strand the splash: retry the step, or go on to the main screen.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage(TextUtils.isEmpty(message) ? "请求失败" : message)
                .setCancelable(false)
                .setNegativeButton("进入", (dialog, which) -> navigateToMain())
                .setPositiveButton("重试", (dialog, which) -> {
                    // Clearing the flag lets a failed pre-dispatch be sent again. The dialog
                    // cannot be cancelled, so the user must pick either retry or "进入", which opens
                    // MainActivity.
                    hospitalCheckRequested = false;
                    onRetry();
                })
                .show();
    }

    @Override
    public final void onRetry() {
        // Retry re-enters navigateNext, which resumes at whatever step the stored state points to.
        navigateNext();
    }

}
