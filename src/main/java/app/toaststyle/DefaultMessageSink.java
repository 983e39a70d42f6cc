/*
 * No queueing or styling: each call builds and shows its own short Toast, so rapid calls produce
 * one toast each.
 */
package app.toaststyle;

import android.content.Context;
import android.widget.Toast;

import app.toastconfig.MessageSink;

/**
 * Shows each message as a short system toast.
 */
public final class DefaultMessageSink implements MessageSink {
    @Override
    public void show(Context context, CharSequence text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
