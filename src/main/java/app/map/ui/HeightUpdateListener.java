/*
 * Animation update listener that turns each animated integer into the height of a shared
 * LayoutParams and reapplies it to the owner's e view, so the height follows the animation frame
 * by frame.
 */
package app.map.ui;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import com.baidu.mapapi.map.a_2;

/**
 * 高度更新监听器
 * 
 * 监听属性动画的数值变化，并将其作为视图高度应用
 */
public final class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final a_2 owner;
    public final ViewGroup.LayoutParams params;

    public HeightUpdateListener(a_2 mapBarContainer, ViewGroup.LayoutParams layoutParams) {
        this.owner = mapBarContainer;
        this.params = layoutParams;
    }

    /**
     * 处理动画数值更新
     * 
     * 将当前动画值设为布局参数的高度，并重新应用到视图
     */
    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast assumes an int-valued animator such as ValueAnimator.ofInt; setting the same
        // params object again makes the view request a new layout.
        this.params.height = (Integer) valueAnimator.getAnimatedValue();
        this.owner.e.setLayoutParams(this.params);
    }
}
