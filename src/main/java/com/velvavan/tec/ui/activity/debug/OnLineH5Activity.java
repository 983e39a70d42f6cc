/*
 * Debug viewer with a no-op presenter. initView finds the address label and the WebView, initData
 * reads the saved address and loads it, and onDestroy destroys the WebView.
 */
package com.velvavan.tec.ui.activity.debug;

import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.mvp.BasePresenter;
import app.mvp.MvpView;
import app.util4.SharedPrefs;

import com.velvavan.tec.base.BackBaseActivity;
import com.yikejia.inquiry.R;

/**
 * The online debug screen's H5 view: opens the H5 consultation page the server assigned at start
 * (pref check_hospital) in a WebView, its address shown above it.
 */
public class OnLineH5Activity extends BackBaseActivity<MvpView, BasePresenter<MvpView>> {
    public TextView urlText;
    public WebView webView;

    @Override
    public final BasePresenter<MvpView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_online_h5;
    }

    @Override
    public final void initView() {
        urlText = findViewById(R.id.tv_url);
        webView = findViewById(R.id.web_view);
    }

    @Override
    public final void initData() {
        setTitleText("H5");
        String url = SharedPrefs.getString("check_hospital", "");
        // With no saved address, the label says so and the WebView is left unconfigured and empty.
        if (TextUtils.isEmpty(url)) {
            urlText.setText("暂无H5地址");
            return;
        }
        urlText.setText(url);
        WebSettings settings = webView.getSettings();
        // Both are off by default in a WebView, so they are switched on before the page loads.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Destroyed on every exit, even when nothing was loaded, to release the WebView's
        // resources.
        webView.destroy();
    }
}
