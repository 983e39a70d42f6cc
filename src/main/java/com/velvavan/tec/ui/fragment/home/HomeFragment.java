/*
 * Hosts a web page in a WebView and reflects its loading state in a status view and a card.
 * initViews builds a WebClient that posts Message codes to the handler. The handler switches the
 * status view between error, loading and content, passes URLs to MainActivity, or starts a chat.
 * loadHomePage checks the network and picks a page by AppConfig.appId, then buildUrlAndLoad adds
 * query parameters read from SharedPrefs. The retry views, onRetry and initViews all go through
 * loadHomePage; onDestroyView destroys the WebView and nulls it, and loadHomePage checks for that
 * before touching any view.
 */
package com.velvavan.tec.ui.fragment.home;

import app.mvp.BaseFragment;
import app.mvp.BasePresenter;
import app.mvp.MvpPresenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.card.MaterialCardView;
import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.ui.activity.chat.Chat3Activity;
import com.velvavan.tec.ui.activity.main.MainActivity;
import com.velvavan.tec.ui.receiver.LocationChangeReceiver;
import com.velvavan.tec.ui.widget.MultipleStatusView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.yikejia.inquiry.R;

import app.chat.dialog.ActivateDialogListener;
import app.chat.dialog.ChatStartListener;
import app.util4.NotificationUtils;
import app.util4.SharedPrefs;

import java.util.Objects;

import app.util2.NetworkUtil;

import web.WebClient;

import app.config.AppConfig;

public class HomeFragment extends BaseFragment implements LocationChangeReceiver.LocationListener {
    /**
     * Set in onAttach; initViews and loadHomePage use it as the context, so they rely on the
     * fragment being attached first.
     */
    public Activity activity;
    public WebClient webClient;
    public WebView webView;
    public MultipleStatusView statusView;
    public MaterialCardView cardView;

    // Receives page state and action messages from the WebClient
    public Handler handler = new Handler() {
        // Codes 1, 3 and 4 switch to error, loading and content, and the card is visible only with
        // content; codes 7 and 8 need the host activity to be MainActivity, and any other code is
        // ignored.
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    statusView.showError();
                    cardView.setVisibility(View.GONE);
                    break;
                case 3:
                    statusView.showLoading();
                    cardView.setVisibility(View.GONE);
                    break;
                case 4:
                    statusView.showContent();
                    cardView.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    ((MainActivity) getActivity()).showX5BrowserFragment((String) msg.obj);
                    break;
                case 8:
                    MainActivity mainActivity = (MainActivity) getActivity();
                    // When MainActivity's checkInterceptor returns true, the request ends here
                    // with neither chat nor dialog.
                    if (mainActivity.checkInterceptor()) return;

                    // With notifications on, the chat starts at once; otherwise a dialog that
                    // can't be cancelled offers "设置", handled by ActivateDialogListener, or "咨询",
                    // handled by ChatStartListener.
                    if (NotificationUtils.areNotificationsEnabled(mainActivity)) {
                        // The chat session is started before Chat3Activity opens.
                        ChatManager.startChat();
                        Intent intent = new Intent(mainActivity, Chat3Activity.class);
                        mainActivity.startActivity(intent);
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
                        builder.setTitle("温馨提示");
                        builder.setMessage("消息通知没有开启,为防止您错过重要消息，建议开启通知(设置 - 权限管理 - 显示通知权限 - 允许通知 / 悬浮通知权限 开启)");
                        builder.setCancelable(false);
                        builder.setPositiveButton("设置", new ActivateDialogListener(mainActivity));
                        builder.setNegativeButton("咨询", new ChatStartListener(mainActivity));
                        builder.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public final MvpPresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.inflateView(inflater, container, savedInstanceState);
        webView = rootView.findViewById(R.id.x5_webview);
        cardView = rootView.findViewById(R.id.card_view);
        statusView = rootView.findViewById(R.id.multiple_status_view);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public final void initViews() {
        // The WebClient gets this fragment's handler, so its page events arrive as the codes
        // handled above; this must run before loadHomePage, or buildUrlAndLoad's null check
        // throws.
        webClient = new WebClient(activity, handler);
        webView.setWebViewClient(webClient);

        WebSettings webSettings = webView.getSettings(); //得到WebSettings 对象，设置各种属性，设置WebView的功能及其他属性
        webSettings.setAllowFileAccess(true);                               // 设置可以访问文件
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);                                   // 设置支持缩放
        webSettings.setBuiltInZoomControls(true);                           //   设置内置的缩放控件
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);                          // 在加载页面的时候进行缩放
        webSettings.setAppCacheEnabled(false);                               // 是否启用缓存
        webSettings.setDatabaseEnabled(false);                                // 是否启用html5数据库storage API
        webSettings.setDomStorageEnabled(false);
        // JavaScript has to be on for page scripts to reach the bridge registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(activity.getDir("appcache", Context.MODE_PRIVATE).getPath());   //指定AppCache存储路径
        webSettings.setDatabasePath(activity.getDir("databases", Context.MODE_PRIVATE).getPath());  //指定Database存储路径
        webSettings.setGeolocationDatabasePath(activity.getDir("geolocation", Context.MODE_PRIVATE).getPath());  //指定Geolocation存储路径
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Page scripts see MiniProgramBridge under the name "stub", and only its
        // @JavascriptInterface methods are callable.
        webView.addJavascriptInterface(new MiniProgramBridge(), "stub");

        statusView.showError();
        statusView.showNoNetwork();
        statusView.showLoading();

        // The first load happens here, after the client and settings are in place, so the page's
        // first events already reach the handler.
        loadHomePage();

        //webview 背景透明
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.getBackground().setAlpha(0);
    }

    @Override
    public final void initData() {
        // Both retry buttons reload through loadHomePage, which checks connectivity again before
        // each attempt.
        statusView.findViewById(R.id.no_network_retry_view)
                .setOnClickListener((View v) -> loadHomePage());
        statusView.findViewById(R.id.error_retry_view)
                .setOnClickListener((View v) -> loadHomePage());
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The null check makes a repeated call do nothing; nulling the field afterwards keeps
        // loadHomePage from using a destroyed WebView.
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.freeMemory();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public final void onRetry() {
        loadHomePage();
    }

    /**
     * Appends the query directly to host, with values inserted as read. Example: appId 4, location
     * "A", device id "d" and user id 5 give host +
     * "?appid=4&addrdetail=A&source=…&deviceid=d&imei=&version=6&vname=0.23.1214.2&dev_token=…&user_id=5".
     * The imei parameter is always sent empty.
     */
    public final void buildUrlAndLoad(String host) {
        // Throws NullPointerException if initViews has not yet created the client, which stops the
        // load before any URL is built.
        Objects.requireNonNull(webClient);
        StringBuilder sb = new StringBuilder();
        String deviceId = SharedPrefs.getString("device_id", "");
        String location = SharedPrefs.getString("location", "");
        long userId = SharedPrefs.getLong("user_id");
        sb.append("?appid=")
                .append(AppConfig.appId)
                .append("&addrdetail=")
                .append(location)
                .append("&source=")
                .append("huawei")
                .append("&deviceid=")
                .append(deviceId)
                .append("&imei=")
                .append("&version=")
                .append(6)
                .append("&vname=")
                .append("0.23.1214.2")
                .append("&dev_token")
                .append("=")
                .append("YOUR_DEV_TOKEN")
                .append("&user_id=")
                .append(userId);
        webView.loadUrl(host + sb.toString());
    }

    /**
     * Does nothing once onDestroyView has nulled the WebView. Each attempt first hides the card
     * and shows loading; without a connection it switches to the no-network view and loads
     * nothing.
     */
    public final void loadHomePage() {
        if (webView != null) {
            statusView.showLoading();  //展示加载中
            cardView.setVisibility(View.GONE);
            if (NetworkUtil.isNetworkConnected(activity)) {
                // appIds 7 and 8 load the same page, 1 and 4 each have their own, and every other
                // id gets the default index page.
                if (AppConfig.appId == 7) {
                    buildUrlAndLoad("https://api.app.example//h5/index_pf.html");
                } else if (AppConfig.appId == 8) {
                    buildUrlAndLoad("https://api.app.example//h5/index_pf.html");
                } else if (AppConfig.appId == 1) {
                    buildUrlAndLoad("https://api.app.example/h5/index_nx.html");
                } else if (AppConfig.appId == 4) {
                    buildUrlAndLoad("https://api.app.example/h5/index_nswz.html");
                } else {
                    buildUrlAndLoad("https://api.app.example//h5/index.html");
                }
            } else
                statusView.showNoNetwork();
        }
    }

    public final class MiniProgramBridge {
        @JavascriptInterface
        public void startMiniProgram(String appid, String path, String param) {

        }
    }
}
