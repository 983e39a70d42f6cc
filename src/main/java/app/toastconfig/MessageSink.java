/*
 * The one hook ToastUtils.show calls; implementations decide how the text appears.
 */
package app.toastconfig;

import android.content.Context;

/**
 * Shows a toast message; called on the main thread.
 */
public interface MessageSink {
    void show(Context context, CharSequence text);
}
