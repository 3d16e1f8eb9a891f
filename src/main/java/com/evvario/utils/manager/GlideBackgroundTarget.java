/*
 * Glide target that shows a loaded drawable, and any non-null placeholder or error drawable, as a
 * view's background rather than as image content. View.setBackground exists only from API 16, so
 * on older versions none of these callbacks change the view.
 */
package com.evvario.utils.manager;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class GlideBackgroundTarget extends SimpleTarget<Drawable> {
    public View targetView;
    public GlideBackgroundTarget(View targetView){
        this.targetView = targetView;
    }
    @Override
    public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            targetView.setBackground(drawable);
        }
    }
    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (placeholder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            targetView.setBackground(placeholder);
        }
    }
    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        if (errorDrawable != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            targetView.setBackground(errorDrawable);
        }
    }
}
