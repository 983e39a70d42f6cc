/*
 * Runs a browser screen inside MainActivity with two web views sharing one MultipleStatusView. The
 * main view loads currentUrl through reloadUrl. MainWebClient switches the status view between
 * loading, error and content, and decides from each finished URL whether the ask layout shows and
 * which pageType applies. openChat later reads pageType to tag the chat it starts. The doctor view
 * is a second layer on top, and handleBack blanks and hides it when it cannot step back. File
 * picks leave BrowserChromeClient through startActivityForResult and return in onActivityResult,
 * which hands the picked Uri to the stored callback. initViews and initData use views bound in
 * inflateView.
 */
package ui.browser;

import app.mvp.BaseFragment;
import app.mvp.BasePresenter;
import app.mvp.MvpPresenter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.ui.activity.chat.Chat3Activity;
import com.velvavan.tec.ui.activity.main.MainActivity;
import com.velvavan.tec.ui.widget.MultipleStatusView;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.yikejia.inquiry.R;

import java.net.HttpURLConnection;
import java.util.HashMap;

import app.util4.NotificationUtils;
import app.util4.SharedPrefs;
import app.config.AppConfig;

public class X5BrowserFragment extends BaseFragment {

    /**
     * Static, so every instance shares it. openChat acts only when it is 3, and both ask-layout
     * paths set 3 just before calling openChat.
     */
    public static int consultType;
    private final HashMap<String, String> trueHeader = new HashMap<>();
    /**
     * Set to each URL the main view navigates to in MainWebClient.shouldOverrideUrlLoading.
     * handleBack reads it to refuse going back from certain pages.
     */
    public String lastUrl = "";
    public MultipleStatusView statusView;
    public WebView mainWebView;
    public WebView doctorWebView;
    public Button startButton;
    /**
     * Loaded by initViews and by both retry views. It is also matched against the consult host and
     * the isShowBtn flag to decide whether the start button shows.
     */
    public String currentUrl;
    /**
     * When non-empty, onPageFinished injects a send-button script into matching chat pages. When
     * empty, no script is injected.
     */
    public String serviceId = "";
    /**
     * Kept as a field because reloadUrl resets its errorState before every load it starts.
     */
    public MainWebClient mainWebClient;
    public View askLayout;
    /**
     * Pending callback for request code 1, the single-Uri chooser. onActivityResult answers it
     * once and then clears it.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback for request code 2, the array chooser. It is cleared after one answer, so a
     * later result finds null and returns early.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public WebSettings webSettings;
    /**
     * A message with what 1 opens the chat. MainWebClient also posts its delayed ask-layout
     * Runnable here, and clears every pending callback on page start and on error.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                openChat();
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Reset to 0 at each page start. onPageFinished sets 1 for appnewsdetail URLs and 2 for
     * baikedetail URLs. openChat turns 2 into type_from 5 and anything else into 6.
     */
    public int pageType = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_x5_browser;
    }

    @Override
    public MvpPresenter createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void initViews() {
        // The cast assumes a MainActivity host. A null activity only skips setting the title.
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.showBackTitle("咨询列表");
        }
        // Each call switches the visible layer. Showing loading last is what stays up until the
        // first page reports back.
        statusView.showError();
        statusView.showNoNetwork();
        statusView.showLoading();

        // A null or empty currentUrl leaves the button as laid out. Otherwise it shows only for
        // the consult host, and the appType branches below can override that.
        if (!TextUtils.isEmpty(currentUrl)) {
            if (currentUrl.contains("api.consult-service.example")) {
                startButton.setVisibility(View.VISIBLE);
            } else {
                startButton.setVisibility(View.INVISIBLE);
            }
        }

        // 根据apptype展示相应的文本
        if (AppConfig.appType == 8) {
            // For appType 8 only the label changes, while visibility stays as the host check set
            // it. A stored department2_id of 0 picks the first label.
            if (SharedPrefs.getLong("department2_id") == 0) {
                startButton.setText("立即免费咨询(男科)");
            } else {
                startButton.setText("立即免费咨询");
            }
        } else if (AppConfig.appType == 1) {
            // For appType 1, the isShowBtn=false query flag decides visibility and replaces the
            // host check. Without a URL, the earlier visibility stands.
            if (!TextUtils.isEmpty(currentUrl)) {
                if (currentUrl.contains("isShowBtn=false")) {
                    startButton.setVisibility(View.INVISIBLE);
                } else {
                    startButton.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Any other appType always shows the button, whatever the URL.
            startButton.setVisibility(View.VISIBLE);
        }


        // Goes through reloadUrl so the loading view shows and errorState is reset before the
        // first load.
        reloadUrl(currentUrl);
    }

    @Override
    public void initData() {
        // Both retry views reload currentUrl rather than the page that failed. A failure after
        // in-page navigation therefore restarts from the first page.
        statusView.findViewById(R.id.error_retry_view).setOnClickListener((view) -> reloadUrl(currentUrl));

        statusView.findViewById(R.id.no_network_retry_view).setOnClickListener((view) -> reloadUrl(currentUrl));
    }


    @Override
    public void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.inflateView(inflater, container, savedInstanceState);
        // super.inflateView has set rootView by this point, so the lookups below can use it.
        statusView = rootView.findViewById(R.id.multiple_status_view);
        startButton = rootView.findViewById(R.id.start_btn);
        mainWebView = rootView.findViewById(R.id.x5_webview);
        // Kept as a field because onPageFinished turns network images back on through it after the
        // first page finishes.
        webSettings = mainWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        //在此我们加入阻止图片加载的语句，在loadurl之前加入这句话：
        webSettings.setBlockNetworkImage(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        //定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // getDir creates each directory under the app's private storage if missing. Both web views
        // use the same three directories.
        webSettings.setAppCachePath(getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getContext().getDir("geolocation",
            Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);


        // Created before any load. reloadUrl writes mainWebClient.errorState, so it must not be
        // null when initViews runs.
        this.mainWebClient = new MainWebClient();
        mainWebView.setWebViewClient(this.mainWebClient);
        // LOAD_NO_CACHE makes every page load go to the network instead of using cached copies.
        mainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mainWebView.setWebChromeClient(new BrowserChromeClient());

        // Set up like the main view except that network images are never blocked, since
        // DoctorWebClient has no step that would unblock them.
        doctorWebView = rootView.findViewById(R.id.x5_webview1);
        WebSettings settings = doctorWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(true);

        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        //定位
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(getContext().getDir("geolocation",
            Context.MODE_PRIVATE).getPath());
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // DoctorWebClient keeps every link inside this view and drives the shared status view for
        // it.
        DoctorWebClient doctorWebClient = new DoctorWebClient();
        doctorWebView.setWebViewClient(doctorWebClient);
        doctorWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        doctorWebView.setWebChromeClient(new BrowserChromeClient());

        askLayout = rootView.findViewById(R.id.ask_layout);
        // With notifications on, the chat opens at once. Otherwise a dialog that cannot be
        // cancelled offers either the settings page or the chat. consultType is set to 3 first
        // because openChat does nothing for other values.
        askLayout.setOnClickListener(v -> {
            // 判断通知打开状态
            if (NotificationUtils.areNotificationsEnabled(getActivity())) {
                consultType = 3;
                openChat();
                ChatManager.startChat();
            } else {
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("温馨提示").setMessage("消息通知没有开启,为防止您错过重要消息，建议开启通知(设置 - 权限管理 - 显示通知权限 - 允许通知 / 悬浮通知权限 开启)");
                builder.setCancelable(false);

                // This button only opens the notification settings. The dialog closes without
                // starting a chat.
                builder.setNegativeButton("设置", (dialogInterface, i) -> {
                    //去开启通知
                    NotificationUtils.openNotificationSettings(getActivity());
                });
                builder.setPositiveButton("咨询", (dialogInterface, i) -> {
                    consultType = 3;
                    openChat();
                    ChatManager.startChat();
                });
                builder.show();
            }
        });
    }

    /**
     * Checks three cases in order: the doctor layer if it is shown, then the main view's own
     * history, then leaving the browser. Only one case runs per call.
     */
    public void handleBack() {
        Log.d("X5BrowserFragment", "goBack...0");
        if (doctorWebView.isShown()) {
            // The user_info page acts as the doctor layer's root: back from it closes the layer
            // even if history remains.
            if (doctorWebView.canGoBack() && !doctorWebView.getUrl().contains("famous_doctors/user_info.php")) {
                doctorWebView.goBack();
                Log.d("X5BrowserFragment", "goBack...1");
            } else {
                mainWebView.setVisibility(View.VISIBLE);
                doctorWebView.setVisibility(View.GONE);
                // Blanking the page and clearing history means the next time the layer opens it
                // does not start from the previous doctor page.
                doctorWebView.loadUrl("about:blank");
                statusView.showContent();
                doctorWebView.clearHistory();
                Log.d("X5BrowserFragment", "loadByWebview... reLoad  browserUrl" + lastUrl);
                Log.d("X5BrowserFragment", "goBack...2");
            }
        } else if (mainWebView.canGoBack() && !lastUrl.contains("http://news.health-portal.example/h5_new/server/hospitallist.php")
            && !lastUrl.contains("app://webview/booking/")
            && mainWebView.getUrl() != null && !mainWebView.getUrl().contains("famous_doctors/index.php")) {
            //如果loadurl探头的ui没有隐藏，先隐藏
            if (statusView.isShown()) {
                // A shown status view means loading or error covers the page. Switching to content
                // and showing the main view makes the previous page visible after goBack.
                statusView.showContent();
                mainWebView.setVisibility(View.VISIBLE);
                Log.d("X5BrowserFragment", "goBack...3");
            }
            mainWebView.goBack();
            Log.d("X5BrowserFragment", "goBack...4");
        } else {
            Log.d("X5BrowserFragment", "goBack...5");
            // Reached when neither view can or may go back. Clearing browserShowing and switching
            // to currentTab is how this screen is left, and the web views stay alive.
            MainActivity mainActivity = (MainActivity) getActivity();
            Log.d("MainActivity", "finishX5BrowserFragment...");
            mainActivity.browserShowing = false;
            mainActivity.switchFragment(mainActivity.currentTab);
        }
    }

    /**
     * Every full load resets errorState to 0 here. Loads started by links inside the page do not
     * pass through this reset.
     */
    public void reloadUrl(String url) {
        statusView.showLoading();
        mainWebClient.errorState = 0;
        mainWebView.loadUrl(url);
        Log.d("X5BrowserFragment", "reLoad... reLoad  browserUrl" + url);
    }

    /**
     * Starts Chat3Activity with chat_id 0 and from 0. For example, after a baikedetail page
     * finished, pageType is 2, so type_from is 5; after an appnewsdetail page it is 1, giving 6.
     */
    public void openChat() {
        if (consultType != 4 && consultType == 3) {
            Intent intent = new Intent(getContext(), Chat3Activity.class);
            if (pageType == 2) {
                intent.putExtra("type_from", 5);
            } else {
                intent.putExtra("type_from", 6);
            }
            intent.putExtra("chat_id", 0L);
            intent.putExtra("from", 0);
            startActivity(intent);

        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick or a missing intent gives null, which is still delivered below so the
        // page's chooser is released.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
            : intent.getData();
        switch (requestCode) {
            case 1:
                // Code 1 comes from openFileChooser. A missing callback means the request was
                // already answered.
                if (null == uploadMessage) {
                    return;
                }
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
                break;
            case 2:
                if (null == filePathCallback) {
                    return;
                }
                // The array callback receives one Uri or an empty array, never null.
                if (result != null) {
                    Uri[] results = new Uri[] { result };
                    filePathCallback.onReceiveValue(results);
                } else {
                    filePathCallback.onReceiveValue(new Uri[0]);
                }
                filePathCallback = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // The fields are nulled so the destroyed views are not used again by this fragment.
        if (doctorWebView != null) {
            doctorWebView.destroy();
            doctorWebView = null;
        }
        if (mainWebView != null) {
            // Beyond destroy, the main view drops its history, its cache including disk files, and
            // its child views before being released.
            mainWebView.clearHistory();
            mainWebView.clearCache(true);
            mainWebView.removeAllViews();
            mainWebView.destroyDrawingCache();
            mainWebView.freeMemory();
            mainWebView.destroy();
            mainWebView = null;
        }
        // Called after both web views are destroyed and nulled, so nothing here touches them
        // afterwards.
        super.onDestroyView();
    }

    /**
     * Receives events only from mainWebView but writes the fragment's status view, ask layout,
     * pageType and lastUrl.
     */
    public final class MainWebClient extends WebViewClient {

        public String pageUrl;
        /**
         * Holds 0 after reloadUrl and 1 after onReceivedError. onPageStarted does not reset it, so
         * in-page navigation keeps the last value.
         */
        public int errorState;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Log.d("X5BrowserFragment", "onPageFinished...url=" + url);
            if (url.contains("api.consult-service.example") || url.contains("news.health-portal.example")) {
            } else {
            }
            //恢复加载图片
            if (webSettings != null) {
                // Images were blocked in inflateView. Each finished page unblocks them, so pages
                // after the first load images as they arrive.
                webSettings.setBlockNetworkImage(false);
                //如果图片没有加载
                if (!webSettings.getLoadsImagesAutomatically()) {
                    webSettings.setLoadsImagesAutomatically(true);
                }
            }

            // onReceivedError only shows loading. The error view appears here, when the failed
            // load reports finished.
            if (errorState == 1) {
                statusView.showError();
            } else if (errorState == 0) {
                statusView.showContent();
                mainWebView.setVisibility(View.VISIBLE);
            }
            // First match wins. appnewsdetail shows the ask layout at once, baikedetail after one
            // second, and the consult host at once. Any other URL shows it only for appType 4.
            if (url.contains("appnewsdetail.php?")) {
                askLayout.setVisibility(View.VISIBLE);
                pageType = 1;
                // The query is the text after the first '?', split on '&'. For "a?id=7&x=1" the
                // pairs are "id=7" and "x=1", and id becomes "7". A URL without '?' skips the
                // loop.
                if (url.split("\\?").length >= 2) {
                    String param = url.split("\\?")[1];
                    String[] params = param.split("&");
                    for (String value : params) {
                        if (value.startsWith("id=")) {
                            String id = value.subSequence("id=".length(), value.length()).toString();
                        } else if (value.startsWith("qtype=")) {
                        }
                    }
                }
            } else if (url.contains("?type=baikedetail")) {
                pageType = 2;
                if (url.split("\\?").length >= 2) {
                    String param = url.split("\\?")[1];
                    String[] params = param.split("&");
                    for (String value : params) {
                        if (value.startsWith("id=")) {
                            String id = value.subSequence("id=".length(), value.length()).toString();
                        } else if (value.startsWith("medapptype=")) {
                        } else if (value.startsWith("mepappChildType=")) {
                        }
                    }
                }
                // The delay runs on handler. onPageStarted and onReceivedError clear it, so
                // leaving or failing within the second keeps the layout hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        askLayout.setVisibility(View.VISIBLE);
                    }
                }, 1_000);

            } else if (url.contains("api.consult-service.example")) {
                askLayout.setVisibility(View.VISIBLE);
            } else {
                if (AppConfig.appType == 4) {
                    askLayout.setVisibility(View.VISIBLE);
                } else {
                    askLayout.setVisibility(View.GONE);
                }
            }
            // Only with serviceId set, matching chat pages get a send-button handler. It calls the
            // page's own send function and then window.stub.jsClickCount. One variant hooks
            // touch-end and the other hooks click.
            if (!TextUtils.isEmpty(serviceId)) {
                //快商通
                if (url.contains("kuaishang")) {
                    view.loadUrl(
                        "javascript:(function(){var obj = document.getElementById(\"sendBt\");" +
                            "     obj.ontouchend=function()" +
                            "      {" +
                            "       sendMsg();" +
                            "  window.stub.jsClickCount(this.src);" +
                            "      }" +
                            "  })()");
                } else if (url.contains("zoos")) {
                    view.loadUrl(
                        "javascript:(function(){var obj = document.getElementById(\"sentButton\");" +
                            "     obj.onclick=function()" +
                            "      {" +
                            "       User_Send();" +
                            "   window.stub.jsClickCount(this.src);" +
                            "      }" +
                            "  })()");
                }
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("X5BrowserFragment", "onPageStarted...url=" + url);
            super.onPageStarted(view, url, favicon);
            // Shows loading and records the URL, so shouldOverrideUrlLoading can spot a navigation
            // to the page already loading.
            statusView.showLoading();
            pageUrl = url;
            // A new page has no detail type until it finishes, and the last page's delayed ask
            // layout no longer applies.
            pageType = 0;
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d("X5BrowserFragment", "onReceivedError...");
            // Only host lookup, connect and timeout errors are logged, but every error sets
            // errorState and hides the page.
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) {
                logWebError(errorCode, failingUrl);
            }
            errorState = 1;
            handler.removeCallbacksAndMessages(null);
            // The failed page is stopped and cleared, and the main view and ask layout are hidden.
            // Loading stays up until onPageFinished swaps in the error view.
            view.stopLoading();
            view.clearView();
            statusView.showLoading();
            mainWebView.setVisibility(View.GONE);
            askLayout.setVisibility(View.GONE);
        }

        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Only statuses 400, 404, 500, 502 and 504 are logged. HTTP errors never change
            // errorState or any view.
            int errorCode = errorResponse.getStatusCode();
            if (HttpURLConnection.HTTP_BAD_REQUEST == errorCode || HttpURLConnection.HTTP_NOT_FOUND == errorCode || HttpURLConnection.HTTP_INTERNAL_ERROR == errorCode || HttpURLConnection.HTTP_BAD_GATEWAY == errorCode || HttpURLConnection.HTTP_GATEWAY_TIMEOUT == errorCode) {
                logWebError(errorCode, request.getUrl().toString());
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Favicon requests get an image/png response with no data, so they never reach the
            // network. Every other URL returns null and loads normally.
            String lowerCaseUrl = url.toLowerCase();
            if (lowerCaseUrl.contains("/favicon.ico")) {
                try {
                    return new WebResourceResponse("image/png", null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("X5BrowserFragment", "shouldOverrideUrlLoading...url=" + url);
            lastUrl = url;
            // A navigation to the page currently loading is reloaded here and reported as handled.
            // Other URLs go to default handling, and lastUrl is recorded for both cases.
            if (pageUrl != null && pageUrl.equals(url)) {
                view.loadUrl(url);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The request form answers favicons only for sub-resources. Main-frame requests always
            // load normally.
            if (!request.isForMainFrame() && request.getUrl().getPath().endsWith("/favicon.ico")) {
                try {
                    return new WebResourceResponse("image/png", null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request, Bundle extraData) {
            return super.shouldInterceptRequest(view, request, extraData);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }
    }

    /**
     * Only writes to the debug log. Both clients call it for the error codes they choose.
     */
    public void logWebError(int errorCode, String errorUrl) {
        Log.d("X5BrowserFragment", "webviewError code: " + errorCode + " errorUrl:" + errorUrl);
    }

    public final class DoctorWebClient extends WebViewClient {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
            if (url.contains("famous_doctors/doctor_info.php")) {
                doctorWebView.clearHistory();
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Only switches the shared status view. Unlike the main client, it keeps no error
            // state to check first.
            statusView.showContent();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            statusView.showLoading();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) {
                logWebError(errorCode, failingUrl);
            }
            view.stopLoading();
            view.clearView();
            // Shows the error view at once and hides the doctor view. The main view's visibility
            // is not changed here.
            statusView.showError();
            doctorWebView.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d("X5BrowserFragment", "X5MedBrowserWebClient1  shouldOverrideUrlLoading...url=" + url);
            // Every link loads in this same view and is reported as handled, so no navigation
            // leaves it.
            view.loadUrl(url);
            return true;
        }

    }

    public final class BrowserChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Used by both web views. The title bar changes only when the title is not part of the
            // URL, which skips titles that just repeat the address.
            if (title != null && !view.getUrl().contains(title)) {
                MainActivity mainActivity = (MainActivity) getActivity();
                mainActivity.showBackTitle(title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // Stores the single-Uri callback and requests code 1, offering only images.
            uploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(Intent.createChooser(intent, "File Chooser"), 1);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams fileChooserParams) {
            // Stores the array callback and requests code 2 with an image-only picker, ignoring
            // fileChooserParams. Returning true means the callback will be answered in
            // onActivityResult.
            filePathCallback = callback;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INTENT, intent);
            chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            startActivityForResult(chooser, 2);
            return true;
        }
    }
}
