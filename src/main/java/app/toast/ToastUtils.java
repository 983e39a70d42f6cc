/*
 * show drops the text without an error when application or messageSink is still null or the text
 * is null or empty. On the main thread the sink is called at once; from any other thread the call
 * is posted to the main looper and runs later.
 */
package app.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.toastconfig.MessageSink;

/**
 * The app's one toast helper. MyApp sets application, appHolder and messageSink at start; show posts
 * the text to the sink on the main thread.
 */
public final class ToastUtils {
    public static Application application;
    public static AppHolder appHolder;
    public static MessageSink messageSink;
    // Whether the app is debuggable, read once by AppUtils' logging sink.
    public static Boolean debuggable;

    public static void show(CharSequence text) {
        if (application == null || messageSink == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            messageSink.show(application, text);
        } else {
            // The lambda reads the static fields when it runs, so a sink replaced in the meantime
            // is the one used.
            new Handler(Looper.getMainLooper()).post(() -> messageSink.show(application, text));
        }
    }
}
