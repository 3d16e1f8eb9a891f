/*
 * Stores and reads login data in one private preferences file, which is fetched from the
 * application instance on every call. saveLoginInfo writes its six fields in one batch that is
 * applied asynchronously. get and remove read or delete single keys, and get returns the given
 * default when a key is absent.
 */
package com.evvario.common.network.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvario.entity.LoginInfo;
import com.evvario.ui.EvvaRioApp;

/**
 * 登录信息存储(accessToken、uid、loginType、account、password、loginToken)
 */
public class ApiSPUtils {

    public static final String SP_NAME = "myLoginInfo";
    /**
     * volatile for the double-checked creation in getInstance; the object keeps no state of its
     * own.
     */
    public static volatile ApiSPUtils apiSPUtils = null;

    public static ApiSPUtils getInstance() {
        if (apiSPUtils == null) {
            synchronized (ApiSPUtils.class) {
                if (apiSPUtils == null) {
                    apiSPUtils = new ApiSPUtils();
                }
            }
        }
        return apiSPUtils;
    }

    public SharedPreferences getSp() {
        // Needs the application instance to exist already; the platform caches the preferences
        // object for each name.
        return EvvaRioApp.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public int get(String key, int defaultValue) {
        // getInt throws ClassCastException if the key holds a value of another type, such as
        // reading a string field as an int.
        return getSp().getInt(key, defaultValue);
    }

    public String get(String key, String defaultValue) {
        return getSp().getString(key, defaultValue);
    }

    /**
     * 保存登录结果
     *
     * @param loginInfo 登录返回信息
     * @param loginType 登录方式(0 手机号，2 QQ，5 微信，8 一键登录)
     * @param account   账号
     * @param password  密码
     */
    public void saveLoginInfo(LoginInfo loginInfo, int loginType, String account, String password) {
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString("accessToken", loginInfo.getAccessToken());
        // uid is stored as an int, so read it with get(key, int).
        editor.putInt("uid", loginInfo.getUid());
        editor.putString("loginToken", loginInfo.getLoginToken());
        editor.putInt("loginType", loginType);
        editor.putString("account", account);
        editor.putString("password", password);
        // apply updates memory at once and writes to disk later, so a read right after this sees
        // the new values.
        editor.apply();
    }

    public void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
