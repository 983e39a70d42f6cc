// Stand-in for the Baidu map SDK's scale-bar collapse end listener (obfuscated, not served by any
// registry); what the SDK does when the collapse ends is not known, so it does nothing.
package com.baidu.mapapi.map;

import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

public class c_2 extends AnimatorListenerAdapter {
    public c_2(a_2 owner, ViewGroup.LayoutParams params, int height) {
    }
}
