/*
 * Keeps per-user juvenile-mode state in the private "juvenile" SharedPreferences file, with the
 * uid appended to every key. One date key records the day the open dialog was last shown. A second
 * date key and an integer period key hold a running total that restarts each calendar day. Dates
 * are local yyyy-MM-dd strings, and each write uses commit, so it is stored before the method
 * returns.
 */
package com.evvario.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.evvario.ui.EvvaRioApp;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JuvenileSharedPrefUtil {

    /**
     * Check and set in one call: the first call on a given day stores the date and returns false,
     * and later calls that day return true.
     */
    public static boolean openJuvenileDialogHasShown(int uid) {
        String currentDate = getCurrentSystemDate();
        String date = getDate(uid);
        if (currentDate.equals(date)) {
            return true;
        }
        saveDate(uid, currentDate);
        return false;
    }

    public static String getDate(int uid) {
        SharedPreferences preferences = EvvaRioApp.getContext().getApplicationContext().getSharedPreferences("juvenile", Context.MODE_PRIVATE);
        String result = preferences.getString("enter_juvenile_dialog_" + uid, "");
        return result;
    }

    public static void saveDate(int uid, String date) {
        SharedPreferences preferences = EvvaRioApp.getContext().getApplicationContext().getSharedPreferences("juvenile", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString("enter_juvenile_dialog_" + uid, date);
        editor.commit();
    }

    /**
     * Builds a new SimpleDateFormat on each call, in the default time zone; the stored dates are
     * compared with these strings exactly.
     */
    public static String getCurrentSystemDate() {
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        return sf.format(d);
    }


    /**
     * Sets the total to 0 without touching the stored day.
     */
    public static void clearJuvenileTimeSpan(int uid) {
        savePeriod(uid, 0);
    }

    /**
     * Adds to today's total after getJuvenileTimeSpan has reset any earlier day's value. For
     * example, 30 stored today plus 5 gives 35, but 30 stored yesterday plus 5 gives 5.
     */
    public static void saveJuvenileTimeSpan(int uid, int timeSpan) {
        int currentTimeSpan = getJuvenileTimeSpan(uid);
        savePeriod(uid, currentTimeSpan + timeSpan);
    }

    /**
     * If the stored day is not today, or no day is stored, the day is set to today and the total
     * to 0 before the read.
     */
    public static int getJuvenileTimeSpan(int uid) {
        String currentDate = getCurrentSystemDate();
        String date = getTime(uid);
        if (!currentDate.equals(date)) {
            saveTime(uid, getCurrentSystemDate());
            savePeriod(uid, 0);
        }
        int result = getPeriod(uid);
        return result;
    }

    public static void savePeriod(int uid, int period) {
        SharedPreferences preferences = EvvaRioApp.getContext().getApplicationContext().getSharedPreferences("juvenile", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt("juvenile_period_" + uid, period);
        editor.commit();
    }

    public static int getPeriod(int uid) {
        SharedPreferences preferences = EvvaRioApp.getContext().getApplicationContext().getSharedPreferences("juvenile", Context.MODE_PRIVATE);
        int result = preferences.getInt("juvenile_period_" + uid, 0);
        return result;
    }

    public static void saveTime(int uid, String time) {
        SharedPreferences preferences = EvvaRioApp.getContext().getApplicationContext().getSharedPreferences("juvenile", Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString("time_limit_dialog_" + uid, time);
        editor.commit();
    }

    public static String getTime(int uid) {
        SharedPreferences preferences = EvvaRioApp.getContext().getApplicationContext().getSharedPreferences("juvenile", Context.MODE_PRIVATE);
        String result = preferences.getString("time_limit_dialog_" + uid, "");
        return result;
    }
}
