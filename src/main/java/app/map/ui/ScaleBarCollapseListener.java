/*
 * Chains a collapse after the animation it listens to: when that animation ends, the owner's e
 * view is animated from its current height down to 1 over the owner's d duration.
 * HeightUpdateListener applies each frame, and c_2 receives the same params and the start height.
 */
package app.map.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.baidu.mapapi.map.a_2;
import com.baidu.mapapi.map.c_2;

/**
 * 收起动画监听器
 * 
 * 在前一段动画结束后，启动将视图高度收起到 1 的动画
 */
public final class ScaleBarCollapseListener extends AnimatorListenerAdapter {

    public final a_2 owner;

    public ScaleBarCollapseListener(a_2 mapBarContainer) {
        this.owner = mapBarContainer;
    }

    /**
     * 处理动画结束事件
     * 
     * 处理流程：
     * 1. 获取视图当前的布局参数和高度
     * 2. 创建从当前高度到 1 的动画，持续时间取自所属对象
     * 3. 添加动画监听器和高度更新监听器
     * 4. 启动动画
     */
    @Override
    public void onAnimationEnd(Animator animator) {
        final a_2 mapBarContainer = this.owner;
        final ViewGroup.LayoutParams layoutParams = mapBarContainer.e.getLayoutParams();
        // The height is read once at the end event, so the collapse starts from whatever size the
        // earlier animation left.
        final int height = mapBarContainer.e.getHeight();
        
        ValueAnimator collapse = ValueAnimator.ofInt(height, 1).setDuration(mapBarContainer.d);
        collapse.addListener(new c_2(mapBarContainer, layoutParams, height));
        collapse.addUpdateListener(new HeightUpdateListener(mapBarContainer, layoutParams));
        collapse.start();
    }
}
