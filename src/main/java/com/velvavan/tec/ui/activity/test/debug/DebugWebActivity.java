/*
 * Loads a URL typed by the user into an embedded WebView for inspection. Each load click first
 * wipes cache, history and form data, then reapplies settings with JavaScript on. It also installs
 * DebugViewClient and DebugChromeClient and exposes a JsBridge instance to page script under the
 * name Android. When an http or https page finishes loading, DebugViewClient injects script that
 * sends the page's HTML back through the bridge. The clear button and onDestroy share
 * clearWebView, and onDestroy then destroys the WebView.
 */
package com.velvavan.tec.ui.activity.test.debug;

import app.mvp.BasePresenter;
import app.mvp.MvpView;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velvavan.tec.base.BackBaseActivity;
import com.yikejia.inquiry.R;

import java.util.Objects;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import app.toast.ToastUtils;

public class DebugWebActivity extends BackBaseActivity<MvpView, BasePresenter<MvpView>> {

    public EditText urlInput;
    public Button loadButton;
    public Button clearButton;
    public WebView webView;
    public LinearLayout contentLayout;

    @Override
    public final BasePresenter<MvpView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_chat_debug;
    }

    @Override
    public final void initData() {
        setTitleText("查看网址");
    }

    @Override
    public final void setListeners() {
        loadButton.setOnClickListener(v -> {
            String urlString = urlInput.getText().toString();
            // An empty field stops here with a toast, before anything in the WebView is touched.
            if (TextUtils.isEmpty(urlString)) {
                ToastUtils.show("url 不能为空");
                return;
            }

            if (webView != null) {
                // These resets run on every click, so each load starts without the previous page's
                // history, cache or form entries.
                webView.clearCache(true);
                webView.clearHistory();
                webView.removeAllViews();
                webView.clearFormData();

                WebSettings ws = webView.getSettings();
                ws.setLoadsImagesAutomatically(true);
                ws.setJavaScriptEnabled(true);
                ws.setAllowFileAccessFromFileURLs(true);// 支持访问File
                ws.setJavaScriptCanOpenWindowsAutomatically(false);
                // 设置可以访问文件
                ws.setAllowFileAccess(true);
                // 是否可以通过file url访问其他的源
                ws.setAllowFileAccessFromFileURLs(false);
                // 是否可以通过file url访问其他的源
                ws.setAllowUniversalAccessFromFileURLs(false);

                // 不启用缓存
                ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
                // Together with LOAD_NO_CACHE, this keeps a session from reusing stored responses
                // or typed form values.
                ws.setSaveFormData(false);


                // New client objects are created on every load and simply replace the previous
                // ones.
                webView.setWebViewClient(new DebugViewClient());
                DebugChromeClient webChromeClient = new DebugChromeClient();
                webView.setWebChromeClient(webChromeClient);
                // Page script reaches this object as window.Android; the script injected in
                // DebugViewClient.onPageFinished depends on that name.
                webView.addJavascriptInterface(new JsBridge(), "Android");

                // Third-party cookie acceptance is a per-WebView setting; this turns it on for
                // this view.
                CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
            }
            // The input panel is hidden while a page shows; 清除 shows it again.
            contentLayout.setVisibility(View.GONE);
            webView.loadUrl(urlString);
        });

        clearButton.setOnClickListener(v -> {
            // Blanks the page first, then shows the input panel again so a new URL can be entered.
            clearWebView();
            contentLayout.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public final void initView() {
        urlInput = findViewById(R.id.et_input);
        loadButton = findViewById(R.id.btn_load);
        clearButton = findViewById(R.id.btn_del);
        webView = findViewById(R.id.web_view);
        contentLayout = findViewById(R.id.ll_content);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The page is blanked and its caches dropped after super.onDestroy has run and before
        // destroy. The WebView must not be used after destroy.
        clearWebView();
        this.webView.destroy();
    }

    /**
     * Blanks the page and drops history, cache and child views; the WebView stays usable for the
     * next load.
     */
    public final void clearWebView() {
        if (this.webView != null) {
            // Empty HTML with a null base URL gives a blank document in place of whatever page was
            // loaded.
            this.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            this.webView.clearHistory();

            this.webView.clearCache(true);
            this.webView.removeAllViews();
            this.webView.destroyDrawingCache();

            this.webView.freeMemory();
        }
    }


    /**
     * Answers unload prompts automatically and claims file chooser requests.
     */
    public final class DebugChromeClient extends WebChromeClient {

        @Override
        public final void onReceivedTitle(WebView view, String title) {
        }

        @Override
        public final boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            // Confirming and returning true lets the page leave without a leave-page dialog ever
            // being shown.
            result.confirm();
            return true;
        }

        @Override
        public final void onConsoleMessage(String message, int lineNumber, String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            consoleMessage.message();
            consoleMessage.lineNumber();
            consoleMessage.sourceId();
            consoleMessage.message();
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            // Returning true tells WebView the request is handled here, so WebView shows no
            // chooser of its own.
            return true;
        }
    }

    public final class JsBridge {
        public int lastMessageIndex = 0;
        @JavascriptInterface
        public void getSource(String html) {

        }
        @JavascriptInterface
        public void refreshHtmlContent(String content) {
        }

        @JavascriptInterface
        public void checkMessage(String order) {
            order.trim();
        }

        @JavascriptInterface
        public void message(String order , String qoID) {
            order.trim();

        }

        @JavascriptInterface
        public void mainContent(String content) {
        }

        @JavascriptInterface
        public void setClientServerName(String num,String name) {
        }

        @JavascriptInterface
        public void ajaxBegin() {
            
        }

        @JavascriptInterface
        public void exception(String jsCode, String messages) {
            jsCode.trim();
            // Parses the text as an HTML body fragment and takes the text of the first element
            // with class msg. It returns early when there is no such element or its text is empty.
            Elements msgs = Jsoup.parseBodyFragment(jsCode).getElementsByClass("msg");
            if (msgs == null || msgs.isEmpty()) {
                return;
            }
            String msg = msgs.get(0).text();
            if (TextUtils.isEmpty(msg)) {
                return;
            }

        }

        @JavascriptInterface
        public synchronized int getLastMessageIndex() {
            return lastMessageIndex;
        }

        @JavascriptInterface
        public synchronized void setLastMessageIndex(int lastMessageIndex) {
            this.lastMessageIndex = lastMessageIndex;
        }
    }

    /**
     * Keeps link navigation inside this WebView and has finished web pages report their HTML
     * through the bridge.
     */
    public final class DebugViewClient extends WebViewClient {

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // startsWith("http") already matches https URLs, so only web pages get the injection;
            // file: or data: pages get none.
            if (url.startsWith("http") || url.startsWith("https")) {
                // Sends the inner HTML of the root html element to JsBridge.refreshHtmlContent.
                view.loadUrl("javascript:window.Android.refreshHtmlContent(document.getElementsByTagName('html')[0].innerHTML);");
            }
        }

        @Override
        public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Any URL containing http, including https, is loaded in this same WebView. Returning
            // true for every URL means other schemes are dropped rather than opened elsewhere.
            if (url.contains("http") || url.contains("https")) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            request.getUrl().toString();

            Objects.toString(request.getUrl());
            // No request is intercepted; the default response handling is kept.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
