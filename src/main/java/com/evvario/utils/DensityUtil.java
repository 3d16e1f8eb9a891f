/*
 * Converts dp values to whole pixels using the display density, from the application context or a
 * given one.
 */
package com.evvario.utils;

import android.content.Context;

import com.evvario.ui.EvvaRioApp;

/**
 * dp 与 px 的换算
 */
public class DensityUtil {

    /**
     * 按应用的屏幕密度把 dp 换算成 px
     */
    public static int dip2px(float dpValue) {
        return dip2px(EvvaRioApp.getContext(), dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5,
        // so 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
