// Stand-in for the Baidu map SDK's map status (obfuscated, not served by any registry): level,
// rotation, overlooking, centre, offsets, window and animation of the map.
package com.baidu.platform.comapi.map;

import app.map.ui.WinRound;

public class a_2 {
    public float level;
    public int rotation;
    public int overlooking;
    public double centerPtX;
    public double centerPtY;
    public float xOffset;
    public float yOffset;
    public long xScreenOffset;
    public long yScreenOffset;
    public WinRound winRound = new WinRound();
    public int hasAnimation;
    public int animationTime;
}
