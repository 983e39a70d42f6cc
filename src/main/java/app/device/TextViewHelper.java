/*
 * Static helpers that share no state: a lookup that finds or tags the message TextView of a view,
 * a builder for RecyclerView exception labels, string and StringBuilder concatenation shortcuts, a
 * debug log call, a linear transform and a ServiceLoader lookup for coroutine exception handlers.
 * The singleton instance is created in the static initializer and holds no fields.
 */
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

    /**
     * Accepts a TextView or a container view. A TextView with id -1 (View.NO_ID) is given
     * android.R.id.message, and a TextView with any other id throws. A container is searched for a
     * TextView with that id, and if none is found IllegalArgumentException is thrown.
     */
    public static TextView getMessageTextView(View textView) {
        boolean isTextView = textView instanceof TextView;
        if (isTextView) {
            if (textView.getId() == -1) {
                textView.setId(android.R.id.message);
            } else if (textView.getId() != android.R.id.message) {
                throw new IllegalArgumentException("You must set the ID value of TextView to android.R.id.message");
            }
            return (TextView) textView;
        }
        View view = textView.findViewById(android.R.id.message);
        if (view instanceof TextView) {
            return (TextView) view;
        }
        throw new IllegalArgumentException("You must include a TextView with an ID value of message (xml code: android:id=\"@android:id/message\", java code: view.setId(android.R.id.message))");
    }

    /**
     * Appends to the caller's builder, so sb is changed as well as read. The result looks like "
     * <view>, adapter:<a>, layout:<lm>, context:<ctx>".
     */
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

    /**
     * String concatenation renders a null string or fragment as the text "null" rather than
     * throwing.
     */
    public static String concatFragment(String string, Fragment fragment, String str) {
        String msg = string + fragment + str;
        return msg;
    }

    public static String concat(String string, String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(string);
        sb.append(suffix);
        String msg = sb.toString();
        return msg;
    }

    public static StringBuilder newBuilder(String string) {
        StringBuilder sb = new StringBuilder();
        sb.append(string);
        return sb;
    }

    public static StringBuilder newBuilderWithInt(String string, int value, String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(string);
        sb.append(value);
        sb.append(suffix);
        return sb;
    }

    /**
     * DeviceIds uses this to build the cuid file path and the "<cuid>|<suffix>" result.
     */
    public static StringBuilder newBuilderWithStrings(String string, String middle, String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(string);
        sb.append(middle);
        sb.append(suffix);
        return sb;
    }

    /**
     * Logs string followed by value at debug level under tag. For example, ("count=", 3, "T") logs
     * "count=3".
     */
    public static void logDebug(String string, int value, String tag) {
        StringBuilder sb = new StringBuilder();
        sb.append(string);
        sb.append(value);
        String content = sb.toString();
        Log.d(tag, content);
    }

    /**
     * Appends the four strings in argument order to the caller's builder and returns nothing, so
     * the caller reads sb afterwards.
     */
    public static void appendAll(StringBuilder sb, String first, String second, String third, String fourth) {
        sb.append(first);
        sb.append(second);
        sb.append(third);
        sb.append(fourth);
    }

    public static int[] createIntArray() {
        return new int[8];
    }

    /**
     * A linear map: subtract offset, multiply by scale, then add base. For example, (5, 1, 2, 10)
     * gives (5-1)*2+10 = 18.
     */
    public static float scaleAndOffset(float value, float offset, float scale, float base) {
        return (value - offset) * scale + base;
    }

    /**
     * Returns a lazy iterator over CoroutineExceptionHandler providers, loaded through that
     * interface's class loader. Errors raised while creating the loader are rethrown as
     * ServiceConfigurationError with the cause kept. Providers are created only as the iterator
     * advances, so errors at that point reach the caller instead of this catch.
     */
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
