/*
 * An Animation that changes a view's layout width linearly between two values and requests a new
 * layout on every frame.
 */
package com.evvario.views;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizeAnimation extends Animation {
    public int startWidth;
    public int deltaWidth;
    public View view;

    public ResizeAnimation(View view) {
        this.view = view;
    }

    /**
     * Call this before the animation starts. Otherwise both fields stay 0 and the width is held at
     * 0.
     */
    public void setParams(int startWidth, int endWidth) {
        this.startWidth = startWidth;
        this.deltaWidth = endWidth - this.startWidth;
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // With start 100 and end 300, an interpolated time of 0.5 gives 100 + 200 * 0.5 = 200.
        layoutParams.width = (int) (startWidth + deltaWidth * interpolatedTime);
        view.requestLayout();
    }
}
