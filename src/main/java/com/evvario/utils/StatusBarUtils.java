/*
 * Controls the status bar: whether its icons are dark or light, whether it is transparent or a
 * translucent black over content that extends beneath it, and how tall it is. The icon and colour
 * changes return early on API levels below 23 and 21. The height comes from the system dimension
 * resource, or 25 dp when that resource is absent.
 */
package com.evvario.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明、图标深浅色、高度
 * StatusBarUtil 与 StatusBarHelper 都调用这里
 */
public class StatusBarUtils {

    /**
     * 深色背景：状态栏图标为浅色
     */
    public static void setDarkMode(Activity activity) {
        setStatusBarIconDark(activity, false);
    }

    /**
     * 浅色背景：状态栏图标为深色
     */
    public static void setLightMode(Activity activity) {
        setStatusBarIconDark(activity, true);
    }

    /**
     * The light-status-bar flag exists only from API 23, so older devices keep their icons
     * unchanged.
     */
    private static void setStatusBarIconDark(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Read-modify-write keeps the other system UI flags as they are and changes only the
        // light-status-bar bit.
        int flags = decorView.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 状态栏全透明，内容延伸到状态栏下面；needOffsetView 不为空时下移一个状态栏高度
     */
    public static void setTransparentForImageViewInFragment(Activity activity, View needOffsetView) {
        setTranslucentForImageView(activity, 0, needOffsetView);
    }

    /**
     * 状态栏为 alpha 透明度的黑色，内容延伸到状态栏下面
     */
    static void setTranslucentForImageView(Activity activity, int statusBarAlpha, View needOffsetView) {
        // setStatusBarColor needs API 21, so nothing changes below that level.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // These layout flags let the content draw under the status bar, which is why the offset
        // view is pushed down below.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // The alpha runs from 0 to 255 over black: 0 makes the bar fully transparent, and 255
        // makes it opaque black.
        window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        if (needOffsetView != null) {
            // 只偏移一次
            Object offset = needOffsetView.getTag();
            // A Boolean true tag marks a view that has already been offset, so repeat calls do not
            // stack extra margin. Setting the tag replaces any other tag the view had.
            if (offset instanceof Boolean && (Boolean) offset) {
                return;
            }
            ViewGroup.LayoutParams lp = needOffsetView.getLayoutParams();
            // Only views with margin layout params are moved. Other views still get the tag, so
            // they are never offset later.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                // Adds to the existing margin; for example, 10 px plus a 72 px status bar gives 82
                // px.
                mlp.topMargin += getStatusBarHeight();
                needOffsetView.setLayoutParams(mlp);
            }
            needOffsetView.setTag(true);
        }
    }

    /**
     * 状态栏高度(px)
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks up the framework's own dimension. If it is missing, the fallback is 25 dp
        // converted through DensityUtil.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return DensityUtil.dip2px(25);
    }
}
