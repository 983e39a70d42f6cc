/*
 * Prepares the host's chat WebView and points it at the host's errorUrl. A view is built and
 * configured only when the host has none, which is the case after CloseChatTask nulls the field.
 * Setup clears cache, history, child views and form data, enables JavaScript, stops scripts from
 * opening windows and attaches the host's page client, chrome client and script bridge.
 */
package app.chat.web;

import strings.ChatStrings;

import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.util4.SharedPrefs;

import com.velvavan.tec.app.MyApp;

import java.util.Objects;

public final class InitWebViewTask implements Runnable {
    public final ChatWebHandler host;

    public final void run() {
        if (host.webView == null) {
            host.webView = new WebView(MyApp.instance);
            if (host.webView != null) {
                host.webView.clearCache(true);
                host.webView.clearHistory();
                host.webView.removeAllViews();
                host.webView.clearFormData();
                long current = System.currentTimeMillis();

                long serverTime = SharedPrefs.getLong("h5_msg_server_doctor_time");
                long last = SharedPrefs.getLong("h5_msg_chat_id");
                long chatId = host.service.commonProvider.getChatId();
                WebSettings settings = host.webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setAllowFileAccessFromFileURLs(true);
                settings.setJavaScriptCanOpenWindowsAutomatically(false);
                settings.setAllowFileAccess(true);
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
                // 2 is WebSettings.LOAD_NO_CACHE, so pages load from the network without using the
                // cache.
                settings.setCacheMode(2);
                settings.setSaveFormData(false);
                settings.setBlockNetworkImage(true);
                host.webView.setWebViewClient(host.new PageClient());
                host.webView.setWebChromeClient(host.new ChromeClient());
                // Page scripts reach JsBridge through the global name "Android".
                host.webView.addJavascriptInterface(host.new JsBridge(), "Android");
                CookieManager.getInstance().setAcceptThirdPartyCookies(host.webView, true);
            }
        }

        Objects.toString(host.webView);
        // This also runs when a view already existed, so a repeat run reloads errorUrl in that
        // view and resets chatState to ChatStrings.getState(1) without configuring it again.
        host.webView.loadUrl(host.errorUrl);
        host.chatState = ChatStrings.getState(1);
    }

    public InitWebViewTask(ChatWebHandler host) {
        this.host = host;
    }
}
