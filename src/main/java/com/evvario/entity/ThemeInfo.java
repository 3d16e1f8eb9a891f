/*
 * Describes one home tab: its id, its title and two image strings named for its on and off states.
 * All are stored as given, with public fields and plain accessors.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 首页：tab栏信息
 */

public class ThemeInfo implements Serializable {


    /**
     * themeImageOff and themeImageOn are independent; nothing falls back to one if the other is
     * null.
     */
    public String themeImageOff;
    public String themeImageOn;
    public int theme_id;
    public String theme_title;

    public String getThemeImageOff() {
        return themeImageOff;
    }

    public void setThemeImageOff(String themeImageOff) {
        this.themeImageOff = themeImageOff;
    }

    public String getThemeImageOn() {
        return themeImageOn;
    }

    public void setThemeImageOn(String themeImageOn) {
        this.themeImageOn = themeImageOn;
    }

    public int getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(int theme_id) {
        this.theme_id = theme_id;
    }

    public String getTheme_title() {
        return theme_title;
    }

    public void setTheme_title(String theme_title) {
        this.theme_title = theme_title;
    }


}
