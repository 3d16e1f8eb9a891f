/*
 * Returns the display width in pixels by delegating to Utils.getWindowWidth.
 */
package com.evvario.utils;

/**
 * 屏幕宽度，交给 Utils
 */
public class StatusBarHelper {

    public static int getScreenWidth() {
        return Utils.getWindowWidth();
    }
}
