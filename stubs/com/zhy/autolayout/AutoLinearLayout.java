// Stand-in for com.zhy.autolayout.AutoLinearLayout (AutoLayout library, not served by any registry):
// a plain LinearLayout; the screen-size scaling of the original is not reproduced.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoLinearLayout extends LinearLayout {

    public AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
