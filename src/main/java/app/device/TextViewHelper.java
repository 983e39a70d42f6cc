package app.device;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Iterator;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class TextViewHelper {
    public static final TextViewHelper instance;

    static {
        TextViewHelper textViewHelper = new TextViewHelper();
        instance = textViewHelper;
    }

    public static TextView getMessageTextView(View textView) {
        boolean isTextView = textView instanceof TextView;
        if (isTextView) {
            if (textView.getId() == -1) {
                textView.setId(android.R.id.message);
            } else if (textView.getId() != android.R.id.message) {
                throw new IllegalArgumentException("You must set the ID value of TextView to android.R.id.message");
            }
            TextView textView2 = (TextView) textView;
            return textView2;
        }
        View view = textView.findViewById(android.R.id.message);
        if (view instanceof TextView) {
            TextView textView3 = (TextView) view;
            return textView3;
        }
        throw new IllegalArgumentException("You must include a TextView with an ID value of message (xml code: android:id=\"@android:id/message\", java code: view.setId(android.R.id.message))");
    }

    public static String appendExceptionLabel(RecyclerView recyclerView, StringBuilder sb) {
        // The same label RecyclerView puts on its own exceptions.
        String msg = sb.append(" ").append(recyclerView).append(", adapter:").append(recyclerView.getAdapter())
                .append(", layout:").append(recyclerView.getLayoutManager())
                .append(", context:").append(recyclerView.getContext()).toString();
        return msg;
    }

    public static String concatInt(String string, int i) {
        String msg = string + i;
        return msg;
    }

    public static String concatLong(String string, long j) {
        String msg = string + j;
        return msg;
    }

    public static String concatFragment(String string, Fragment fragment, String str) {
        String msg = string + fragment + str;
        return msg;
    }

    public static String concat(String string, String string2) {
        StringBuilder sb = new StringBuilder();
        sb.append(string);
        sb.append(string2);
        String msg = sb.toString();
        return msg;
    }

    public static StringBuilder newBuilder(String string) {
        StringBuilder sb = new StringBuilder();
        sb.append(string);
        return sb;
    }

    public static StringBuilder newBuilderWithInt(String string, int i2, String str) {
        StringBuilder sb = new StringBuilder();
        sb.append(string);
        sb.append(i2);
        sb.append(str);
        return sb;
    }

    public static StringBuilder newBuilderWithStrings(String string, String string2, String str) {
        StringBuilder sb = new StringBuilder();
        sb.append(string);
        sb.append(string2);
        sb.append(str);
        return sb;
    }

    public static void logDebug(String string, int i2, String str) {
        StringBuilder sb = new StringBuilder();
        sb.append(string);
        sb.append(i2);
        String content = sb.toString();
        Log.d(str, content);
    }

    public static void appendAll(StringBuilder sb, String str, String str2, String str3, String str4) {
        sb.append(str);
        sb.append(str2);
        sb.append(str3);
        sb.append(str4);
    }

    public static int[] createIntArray() {
        return new int[8];
    }

    public static float scaleAndOffset(float value, float offset, float scale, float base) {
        return (value - offset) * scale + base;
    }

    public static Iterator exceptionHandlers() {
        try {
            // The handlers kotlinx-coroutines registers as services (on Android its pre-handler).
            Iterator it = ServiceLoader.load(CoroutineExceptionHandler.class, CoroutineExceptionHandler.class.getClassLoader()).iterator();
            return it;
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }
}
