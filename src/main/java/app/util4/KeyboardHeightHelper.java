/*
 * Resizes an activity's content view so it ends at the top of the soft keyboard. A global layout
 * listener compares the visible window height with the root view height and sets the stored layout
 * params. Only changes in visible height trigger a relayout.
 */
package app.util4;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public final class KeyboardHeightHelper {
    public FrameLayout.LayoutParams contentParams;
    public View contentView;
    /**
     * Starts at 0, so the first layout pass always runs the resize branch.
     */
    public int lastVisibleHeight;

    public KeyboardHeightHelper(Activity activity) {
        final FrameLayout mContent = activity.findViewById(android.R.id.content);
        contentView = mContent.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                contentView.getWindowVisibleDisplayFrame(rect);
                int currentVisibleHeight = rect.bottom - rect.top;
                if (currentVisibleHeight != lastVisibleHeight) {
                    // Example: root height 2000 and visible height 1200 give 800 hidden. That
                    // exceeds 2000/4 = 500, so the content height becomes 1200. With visible
                    // height 1900 only 100 is hidden, so the height goes back to 2000.
                    int rootInvisibleHeight = contentView.getRootView().getHeight() - currentVisibleHeight;
                    if (rootInvisibleHeight > contentView.getRootView().getHeight() / 4) {
                        // 显示键盘时
                        contentParams.height = contentView.getRootView().getHeight() - rootInvisibleHeight;
                    } else {
                        // 隐藏键盘时
                        contentParams.height = contentView.getRootView().getHeight();
                    }
                    contentView.requestLayout();
                    lastVisibleHeight = currentVisibleHeight;
                }
            }
        });
        // Assigned after the listener is registered; the listener reads it only when a layout pass
        // fires.
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }
}
