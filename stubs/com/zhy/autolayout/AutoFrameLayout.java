// Stand-in for com.zhy.autolayout.AutoFrameLayout (AutoLayout library, not served by any registry):
// a plain FrameLayout; the screen-size scaling of the original is not reproduced.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoFrameLayout extends FrameLayout {

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
