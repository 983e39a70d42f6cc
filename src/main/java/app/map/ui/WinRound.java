/*
 * Plain holder of left, right, top and bottom integers, all starting at 0, whose only behaviour is
 * a readable toString.
 */
package app.map.ui;

import app.device.TextViewHelper;

/**
 * 窗口边距类
 * 
 * 用于表示窗口的四个边距值
 * 包含左右上下四个方向的边距信息
 */
public final class WinRound {
    // 左边距
    public int left = 0;
    // 右边距
    public int right = 0;
    // 上边距
    public int top = 0;
    // 下边距
    public int bottom = 0;

    /**
     * 获取边距值的字符串表示
     * 
     * 返回格式：
     * WinRound{left=左边距, right=右边距, top=上边距, bottom=下边距}
     */
    @Override
    public String toString() {
        // Fields are appended in left, right, top, bottom order, so left 8 and bottom 2 give
        // left=8, right=0, top=0, bottom=2.
        StringBuilder r = TextViewHelper.newBuilder("WinRound{left=");
        r.append(this.left);
        r.append(", right=");
        r.append(this.right);
        r.append(", top=");
        r.append(this.top);
        r.append(", bottom=");
        r.append(this.bottom);
        r.append('}');
        return r.toString();
    }
}
