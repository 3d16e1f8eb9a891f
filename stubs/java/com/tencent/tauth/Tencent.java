// Stand-in for the QQ connect SDK (not the SDK): sign-in answers in this process with an openid and token made from its input.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * login answers the listener at once on the main thread, as if the user had agreed in QQ: the
 * openid comes from the app id and the package (the same user each time), the access token from
 * the openid and a counter of the logins in this process. The backend decides what they are worth.
 */
public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** Seconds a token stays valid: 90 days. */
    private static final long EXPIRES_IN = 90L * 24 * 60 * 60;

    private static int sLoginCount;

    private final String mAppId;
    private String mAccessToken;
    private String mOpenId;
    private long mExpiresAt;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    /**
     * True when the QQ app is installed on the device.
     */
    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void setAccessToken(String token, String expires) {
        mAccessToken = token;
        try {
            mExpiresAt = System.currentTimeMillis() + Long.parseLong(expires) * 1000L;
        } catch (NumberFormatException e) {
            mExpiresAt = 0;
        }
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mOpenId)
                && System.currentTimeMillis() < mExpiresAt;
    }

    public int login(Activity activity, final IUiListener listener, HashMap<String, Object> params) {
        if (activity == null || listener == null) {
            return -1;
        }
        int count;
        synchronized (Tencent.class) {
            count = ++sLoginCount;
        }
        String openId = digest(mAppId + ":" + activity.getPackageName());
        String accessToken = digest(mAppId + ":" + openId + ":" + count);
        final JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", accessToken);
            response.put("expires_in", EXPIRES_IN);
            response.put("expires_time", System.currentTimeMillis() + EXPIRES_IN * 1000L);
        } catch (JSONException e) {
            return -1;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(response);
            }
        });
        return 0;
    }

    public void logout(Context context) {
        mAccessToken = null;
        mOpenId = null;
        mExpiresAt = 0;
    }

    /**
     * login answers without going through an activity, so no result is ever waiting here.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
