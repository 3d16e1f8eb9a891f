/*
 * Returns the display height in pixels by delegating to Utils.getWindowHeight.
 */
package com.evvario.utils;

/**
 * 屏幕尺寸
 */
public class ScreenUtils {

    public static int getWindowHeight() {
        return Utils.getWindowHeight();
    }
}
