// Stand-in for the Baidu map SDK's scale-bar holder (obfuscated com.baidu.mapapi.map.a, not served by
// any registry): the bar view e and the length d of its collapse animation in ms.
package com.baidu.mapapi.map;

import android.view.View;

public class a_2 {
    public View e;
    public long d;
}
