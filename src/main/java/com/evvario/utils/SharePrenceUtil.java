/*
 * Stores and reads small app flags and strings in SharedPreferences, and looks up one entry in
 * loaded resource data. Each setter and getter pair opens a private preferences file through the
 * app singleton, and several pairs use the file name as the key too. Setters call commit, so the
 * write is done synchronously before they return. Getters return a fixed default when nothing was
 * saved. getGameData instead searches the "gameResources" list of DefaultResourceProvider's
 * resource map for an entry by code.
 */
package com.evvario.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvavik.core.util.JsonUtil;
import com.evvario.common.resource.DefaultResourceProvider;
import com.evvario.ui.EvvaRioApp;

import common.text.format.helper.ResponseHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SharePrenceUtil {

    /**
     * global_msg
     *
     * @param lobby
     * @param url
     */
    public static void saveGlobalMsgUrl(String lobby, String url) {
        // Each lobby gets its own key in the "global_msg" file, so saving for one lobby leaves the
        // others untouched.
        SharedPreferences.Editor mEditor = EvvaRioApp.getInstance().getApplicationContext().getSharedPreferences("global_msg", Context.MODE_PRIVATE).edit();
        mEditor.putString(lobby, url);
        mEditor.commit();
    }

    public static String getGlobalMsgUrl(String lobby) {
        // Returns an empty string, not null, for a lobby with no saved URL.
        return EvvaRioApp.getInstance().getApplicationContext().getSharedPreferences("global_msg", Context.MODE_PRIVATE).getString(lobby, "");
    }

    /**
     * fans
     */
    public static void saveFansSwitch(String num) {
        SharedPreferences.Editor mEditor = EvvaRioApp.getInstance().getSharedPreferences("switchNum", Context.MODE_PRIVATE).edit();
        mEditor.putString("switchNum", num);
        mEditor.commit();
    }

    public static String getFansSwitch() {
        return EvvaRioApp.getInstance().getSharedPreferences("switchNum", Context.MODE_PRIVATE).getString("switchNum", "");
    }

    /**
     * 功  能：显示声明
     */
    public static void saveShowRule(boolean isShow) {
        SharedPreferences.Editor mEditor = EvvaRioApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_rule", Context.MODE_PRIVATE).edit();
        mEditor.putBoolean("msg_is_show_rule", isShow);
        mEditor.commit();
    }

    public static boolean getShowRule() {
        return EvvaRioApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_rule", Context.MODE_PRIVATE).getBoolean("msg_is_show_rule", false);
    }


    /**
     * 功  能：显示权限弹框
     */
    public static void saveShowPermissions(boolean isShow) {
        SharedPreferences.Editor mEditor = EvvaRioApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_permissions", Context.MODE_PRIVATE).edit();
        mEditor.putBoolean("msg_is_show_permissions", isShow);
        mEditor.commit();
    }

    public static boolean getShowPermissions() {
        return EvvaRioApp.getInstance().getApplicationContext().getSharedPreferences("msg_is_show_permissions", Context.MODE_PRIVATE).getBoolean("msg_is_show_permissions", false);
    }

    /**
     * 功  能：表情数据
     */
    public static void saveEmojiData(String content) {
        SharedPreferences.Editor mEditor = EvvaRioApp.getInstance().getApplicationContext().getSharedPreferences(
                "Emoji", Context.MODE_PRIVATE).edit();
        mEditor.putString("emoji", content);
        mEditor.commit();
    }

    public static String getEmojiData() {
        // Unlike the other string getters, this defaults to null, so callers can tell missing data
        // from saved empty content.
        return EvvaRioApp.getInstance().getApplicationContext().getSharedPreferences(
                "Emoji", Context.MODE_PRIVATE).getString("emoji", null);
    }

    public static void saveActionAlert(boolean bool_is_shows, int actionId) {
        SharedPreferences.Editor mEditor = EvvaRioApp.getInstance().getApplicationContext().getSharedPreferences("show_res", Context.MODE_PRIVATE).edit();
        // The stored value is the inverse of the argument, so passing true saves false. The key
        // comes from ResponseHelper.buildKey with the action id.
        mEditor.putBoolean(ResponseHelper.buildKey("isShowAlert", actionId), !bool_is_shows);
        mEditor.commit();
    }

    public static boolean isShowAlert(int actionId) {
        // Reads the key "isShowAlert" followed by the id, such as "isShowAlert7" for id 7, and
        // returns true when nothing is stored there.
        return EvvaRioApp.getInstance().getApplicationContext().getSharedPreferences("show_res", Context.MODE_PRIVATE).getBoolean("isShowAlert" + actionId, true);
    }

    /**
     * 获取游戏标签
     *
     * @param code
     * @return
     */
    public static JSONObject getGameData(int code) {
        Map<String, List<Map<String, Object>>> result = DefaultResourceProvider.getInstance().getResourceMap().getDataLists();
        if (result != null) {
            List<Map<String, Object>> _result = result.get("gameResources");
            if (_result != null) {
                // The list of maps is turned into JSON text and parsed back, so each entry can be
                // read as a JSONObject.
                String json = JsonUtil.toJson(_result);
                try {
                    JSONArray jsonArray = new JSONArray(json);

                    JSONObject jsonObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        // optInt yields 0 when "code" is absent or not a number, so a request for
                        // code 0 also matches such entries. The first match in list order wins.
                        if (code == jsonObject.optInt("code")) {
                            return jsonObject;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached on no match, a missing map or list, or a parse error, so callers always get a
        // non-null object, possibly empty.
        return new JSONObject();
    }

}
