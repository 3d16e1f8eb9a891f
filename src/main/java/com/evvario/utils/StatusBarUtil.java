/*
 * Exposes StatusBarUtils' package-private translucent-status-bar setup under this name, passing
 * the alpha and the view to offset unchanged.
 */
package com.evvario.utils;

import android.app.Activity;
import android.view.View;

/**
 * 状态栏半透明，交给 StatusBarUtils
 */
public class StatusBarUtil {

    public static void setTranslucentForImageViewInFragment(Activity activity, int statusBarAlpha, View needOffsetView) {
        StatusBarUtils.setTranslucentForImageView(activity, statusBarAlpha, needOffsetView);
    }
}
