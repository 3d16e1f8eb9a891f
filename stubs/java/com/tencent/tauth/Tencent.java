// Stand-in for the QQ connect SDK (not the SDK): sign-in and shares go through the QQ app on the device, as the SDK's do.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.common.Constants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * login starts QQ's sign-in activity for a result (Constants.REQUEST_LOGIN) with the app id, the scope and the
 * app's package; onActivityResultData turns QQ's answer into the listener's call: onComplete with the JSON QQ
 * handed back (openid, access_token, expires_in; expires_time added here), onError when it is no JSON, onCancel
 * when the user came back without signing in. What the openid and token are worth, the backend decides.
 */
public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QQ_AUTH_ACTIVITY = "com.tencent.open.agent.AgentActivity";

    /** The listener of the login waiting for QQ's answer. */
    private static IUiListener sLoginListener;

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

    public int login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        if (activity == null || listener == null || !isQQInstalled(activity)) {
            return -1;
        }
        Object scope = params == null ? null : params.get(Constants.KEY_SCOPE);
        Intent intent = new Intent().setClassName(QQ_PACKAGE, QQ_AUTH_ACTIVITY)
                .putExtra(Constants.KEY_ACTION, Constants.ACTION_LOGIN)
                .putExtra("client_id", mAppId)
                .putExtra(Constants.KEY_SCOPE, scope == null ? "all" : scope.toString())
                .putExtra("pkg_name", activity.getPackageName());
        sLoginListener = listener;
        activity.startActivityForResult(intent, Constants.REQUEST_LOGIN);
        return 0;
    }

    public void logout(Context context) {
        mAccessToken = null;
        mOpenId = null;
        mExpiresAt = 0;
    }

    /** A share hands its params to the QQ app on the device; QQ's answer is not waited for. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "shareToQzone", params, listener);
    }

    public void publishToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "publishToQzone", params, listener);
    }

    private void share(Activity activity, String action, Bundle params, IUiListener listener) {
        if (!isQQInstalled(activity)) {
            listener.onError(new UiError());
            return;
        }
        activity.startActivity(new Intent().setClassName(QQ_PACKAGE, QQ_AUTH_ACTIVITY)
                .putExtra(Constants.KEY_ACTION, action).putExtra("client_id", mAppId).putExtras(params));
    }

    /**
     * QQ's answer to login: true when the result was the login's; the listener (else the one given to login)
     * hears it.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN) {
            return false;
        }
        IUiListener l = listener != null ? listener : sLoginListener;
        sLoginListener = null;
        if (l == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            l.onCancel();
            return true;
        }
        String answer = data.getStringExtra(Constants.KEY_RESPONSE);
        try {
            JSONObject response = new JSONObject(answer == null ? "" : answer);
            if (response.has("expires_in") && !response.has("expires_time")) {
                response.put("expires_time", System.currentTimeMillis() + response.getLong("expires_in") * 1000L);
            }
            l.onComplete(response);
        } catch (JSONException e) {
            l.onError(new UiError());
        }
        return true;
    }
}
