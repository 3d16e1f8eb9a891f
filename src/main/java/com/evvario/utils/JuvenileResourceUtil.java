/*
 * Reads juvenile-mode settings from the "constants" table of ResourceManager, looking an entry up
 * by its key column and returning its value column. Every numeric setting goes through
 * getResourceInt, which falls back to 0.
 */
package com.evvario.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.evvario.common.manager.ResourceManager;
import com.evvario.ui.R;

public class JuvenileResourceUtil {

    public static String getForgetPasswordText(Activity activity) {
        String txt = ResourceManager.getResourceString("constants", "key", "user.supervision.email.text", "value");
        if (!TextUtils.isEmpty(txt)) {
            // "{showid}" becomes the logged-in user's show id, and each occurrence of a fixed
            // literal becomes the app name; an empty or null value is returned unchanged.
            txt = txt.replace("{showid}", CommonData.newInstance().getLoginInfo().getShowId() + "");
            String appName = activity.getString(R.string.app_name);
            txt = txt.replaceAll("示例应用", appName);
        }
        return txt;
    }

    public static boolean whetherToCheckJuvenileMode() {
        String val = ResourceManager.getResourceString("constants", "key", "user.supervision.enable", "value");
        // Only the exact lower-case string "true" enables the check; null, "TRUE" or "1" leave it
        // disabled.
        if ("true".equals(val)) {
            return true;
        }
        return false;
    }

    public static int getStartHour() {
        return getResourceInt("user.supervision.first.hour");
    }

    public static int getEndHour() {
        return getResourceInt("user.supervision.last.hour");
    }

    public static int getCreditLimit() {
        return getResourceInt("user.supervision.min.credit");
    }

    public static int getTimeLimit() {
        return getResourceInt("user.supervision.max.mins");
    }

    public static int getHallTagId() {
        return getResourceInt("user.supervision.tag.id");
    }

    /**
     * Trims the value before parsing, so " 22 " gives 22; a missing, blank or non-numeric value
     * such as "abc" leaves the default 0.
     */
    public static int getResourceInt(String key) {
        int timeLimit = 0;
        String val = ResourceManager.getResourceString("constants", "key", key, "value");
        if (!TextUtils.isEmpty(val)) {
            val = val.trim();
            if (!TextUtils.isEmpty(val)) {
                try {
                    timeLimit = Integer.parseInt(val);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return timeLimit;
    }
}
