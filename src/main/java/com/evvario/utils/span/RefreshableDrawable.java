/*
 * Contract for animated drawables in text: whether they refresh, their redraw interval, and adding
 * or removing invalidation callbacks.
 */
package com.evvario.utils.span;

import android.graphics.drawable.Drawable;

public interface RefreshableDrawable {

    boolean canRefresh();

    /**
     * 刷新的频率(毫秒)
     */
    int getInterval();

    /**
     * 添加回调
     */
    void addCallback(Drawable.Callback callback);

    /**
     * 移除回调
     */
    void removeCallback(Drawable.Callback callback);
}
