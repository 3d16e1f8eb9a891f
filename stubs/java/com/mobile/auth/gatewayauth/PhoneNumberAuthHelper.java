// Stand-in for the one-key mobile login SDK (gateway auth, not the SDK): answers in this process with a token made from its input.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The environment is usable when the auth SDK info is set and the SIM card is ready. getLoginToken
 * then opens the login page (no page is drawn: the registered layouts are inflated and handed to
 * their delegates), reports 600001, the login button press (700002) and, as if the user had
 * pressed it, 600000 with a token: a digest of the auth SDK info and the package (the same device
 * each time) followed by a count of the tokens handed out in this process. The backend decides
 * what the token is worth. Results go to the current listener as JSON, on the main thread.
 */
public class PhoneNumberAuthHelper {
    private static final String CODE_SUCCESS = "600000";
    private static final String CODE_START_AUTH_PAGE_SUCCESS = "600001";
    private static final String CODE_NO_SIM = "600007";
    private static final String CODE_SDK_INFO_INVALID = "600017";
    private static final String CODE_ENV_CHECK_SUCCESS = "600024";
    private static final String CODE_LOGIN_BUTTON_CLICK = "700002";

    private static PhoneNumberAuthHelper sInstance;
    private static int sTokenCount;

    private Context mContext;
    private final PnsReporter mReporter = new PnsReporter();
    private final List<AuthRegisterXmlConfig> mXmlConfigs = new ArrayList<>();
    private TokenResultListener mListener;
    private AuthUIControlClickListener mUIClickListener;
    private AuthUIConfig mUIConfig;
    private String mAuthSDKInfo;
    private boolean mLoginPageShown;
    private boolean mLoginLoading;

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) {
            sInstance = new PhoneNumberAuthHelper();
        }
        sInstance.mContext = context.getApplicationContext();
        sInstance.mListener = listener;
        return sInstance;
    }

    public PnsReporter getReporter() {
        return mReporter;
    }

    public void setAuthListener(TokenResultListener listener) {
        mListener = listener;
    }

    public void setAuthSDKInfo(String info) {
        mAuthSDKInfo = info;
    }

    public void setAuthUIConfig(AuthUIConfig config) {
        mUIConfig = config;
    }

    public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
        mXmlConfigs.add(config);
    }

    public void removeAuthRegisterXmlConfig() {
        mXmlConfigs.clear();
    }

    /**
     * Views can only be registered as layouts here, so there is none to remove.
     */
    public void removeAuthRegisterViewConfig() {
    }

    public void setUIClickListener(AuthUIControlClickListener listener) {
        mUIClickListener = listener;
    }

    /**
     * Answers 600024 through onTokenSuccess when the environment is usable, else onTokenFailed.
     */
    public void checkEnvAvailable(int type) {
        final String failure = envFailure();
        post(new Runnable() {
            @Override
            public void run() {
                TokenResultListener listener = mListener;
                if (listener == null) {
                    return;
                }
                if (failure == null) {
                    listener.onTokenSuccess(result(CODE_ENV_CHECK_SUCCESS, "终端支持认证", null));
                } else {
                    listener.onTokenFailed(failure);
                }
            }
        });
    }

    /**
     * Hands the listener the SIM operator when the environment is usable.
     */
    public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
        final String failure = envFailure();
        final String vendor = simOperator();
        post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    listener.onTokenSuccess(vendor);
                } else {
                    listener.onTokenFailed(vendor, failure);
                }
            }
        });
    }

    public void getLoginToken(final Context context, int timeout) {
        final String failure = envFailure();
        if (failure != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    TokenResultListener listener = mListener;
                    if (listener != null) {
                        listener.onTokenFailed(failure);
                    }
                }
            });
            return;
        }
        mLoginPageShown = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (!mLoginPageShown) {
                    return;
                }
                for (AuthRegisterXmlConfig config : new ArrayList<>(mXmlConfigs)) {
                    config.getDelegate().attach(LayoutInflater.from(context).inflate(config.getLayoutId(), null));
                }
                TokenResultListener listener = mListener;
                if (listener != null) {
                    listener.onTokenSuccess(result(CODE_START_AUTH_PAGE_SUCCESS, "唤起授权页成功", null));
                }
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                if (!mLoginPageShown) {
                    return;
                }
                if (mUIClickListener != null) {
                    mUIClickListener.onClick(CODE_LOGIN_BUTTON_CLICK, context, "{\"isChecked\":true}");
                }
                mLoginLoading = true;
                int count;
                synchronized (PhoneNumberAuthHelper.class) {
                    count = ++sTokenCount;
                }
                String token = digest(mAuthSDKInfo + ":" + context.getPackageName()) + "." + count;
                TokenResultListener listener = mListener;
                if (listener != null) {
                    listener.onTokenSuccess(result(CODE_SUCCESS, "获取token成功", token));
                }
            }
        });
    }

    public void quitLoginPage() {
        mLoginPageShown = false;
        mLoginLoading = false;
    }

    public void hideLoginLoading() {
        mLoginLoading = false;
    }

    /**
     * The failure result, or null when the environment is usable.
     */
    private String envFailure() {
        if (TextUtils.isEmpty(mAuthSDKInfo)) {
            return result(CODE_SDK_INFO_INVALID, "秘钥解析失败", null);
        }
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null || manager.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return result(CODE_NO_SIM, "未检测到sim卡", null);
        }
        return null;
    }

    private String simOperator() {
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getSimOperator();
    }

    private static String result(String code, String msg, String token) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg);
            if (token != null) {
                object.put("token", token);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object.toString();
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : hash) {
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
