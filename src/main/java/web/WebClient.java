/*
 * Forwards the web engine's page events to a Handler as message codes, so the page's owner reacts
 * on the handler's thread, and takes over every tapped link instead of loading it.
 */
package web;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * The home page's client: reports the page's state to handler (3 loading, 4 content, 1 error) and
 * turns a tapped link into an action instead of loading it here: 8 for a consult link
 * ("app://" with "consult" in it), 7 with the URL for any other link (the in-app browser).
 */
public class WebClient extends WebViewClient {
    public final Handler handler;
    /**
     * Set by a failed load; onPageFinished, which still follows a failure, then leaves the error
     * shown.
     */
    public boolean error;

    public WebClient(Activity activity, Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Cleared at each start, so a successful load that follows a failed one sends 4 again.
        error = false;
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!error) {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        error = true;
        handler.sendEmptyMessage(1);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("app://") && url.contains("consult")) {
            handler.sendEmptyMessage(8);
        } else {
            handler.obtainMessage(7, url).sendToTarget();
        }
        // Returning true tells the engine not to load the URL itself, for every link, including
        // those sent as 7.
        return true;
    }
}
