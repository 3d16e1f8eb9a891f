/*
 * Caches the current window width in pixels in a static field; it stays 0 until getSystemInfo has
 * run with an activity.
 */
package com.evvario.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息
 */
public class SystemScreenInfo {

    /**
     * Written only by getSystemInfo, and not updated on rotation unless that is called again.
     */
    public static int SYS_SCREEN_WIDTH;

    /**
     * 读取当前窗口的宽度(px)，存入 SYS_SCREEN_WIDTH
     */
    public static void getSystemInfo(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        SYS_SCREEN_WIDTH = dm.widthPixels;
    }
}
