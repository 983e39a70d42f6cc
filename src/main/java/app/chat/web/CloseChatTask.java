/*
 * Tears down the host's chat WebView. When the service's chat id differs from the id last stored
 * in shared preferences, it first defines and calls a closeChatApp script chosen by mode. It then
 * stores the current id, so the script runs once per chat id. The view is then blanked, cleared,
 * destroyed and its field set to null, so the next InitWebViewTask run builds a new one.
 */
package app.chat.web;

import android.webkit.WebView;

import app.util4.SharedPrefs;

public final class CloseChatTask implements Runnable {
    public final ChatWebHandler host;

    public final void run() {
        if (host.webView != null) {
            long last = SharedPrefs.getLong("h5_msg_chat_id");
            long current = host.service.commonProvider.getChatId();
            if (current != last) {
                String addFun = null;
                // host.mode must not be null here, because equals is called on it.
                if (host.mode.equals("kst")) {
                    addFun = "javascript:function closeChatApp() {" + "doHistoryBack();ksComm.$('is_continue_close').style.display='none';\n}\n";
                } else if (host.mode.equals("swt")) {
                    addFun = "javascript:function closeChatApp() {" + "c82=0;closeme();\n}\n";
                } else if (host.mode.equals("robot")) {
                }

                // The robot page has no close function to define, so nothing is run there.
                if (host.webView != null && addFun != null) {
                    host.webView.loadUrl(addFun);
                    // The load above only defines the function; this load invokes it.
                    host.webView.loadUrl("javascript:closeChatApp();");
                }

                SharedPrefs.putLong("h5_msg_chat_id", current);
            }

            host.webView.loadDataWithBaseURL(null,"","text/html","utf-8",null);
            host.webView.clearHistory();
            host.webView.clearCache(true);
            host.webView.removeAllViews();
            host.webView.destroyDrawingCache();
            host.webView.freeMemory();
            host.webView.destroy();
            host.webView = null;
        }
    }

    public CloseChatTask(ChatWebHandler host) {
        this.host = host;
    }
}
