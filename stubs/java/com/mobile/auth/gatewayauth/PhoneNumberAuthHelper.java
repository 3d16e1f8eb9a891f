// Stand-in for the one-key mobile login SDK (gateway auth, not the SDK): answers in this process with a token made from its input.
package com.mobile.auth.gatewayauth;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The environment is usable when the auth SDK info is set, the SIM card is ready and a cellular data
 * network is active (a carrier one-key login needs the carrier's network). getLoginToken opens the
 * auth page: a full-screen dialog with the masked number, the login button (configured text), the
 * privacy line and the registered layouts, handed to their delegates; it reports 600001 and then
 * waits for the user.
 * The login button reports 700002 and 600000 with a token: the SIM's number, a dot and a digest of
 * the auth SDK info and the number (the same number gives the same token), so that the server side
 * can turn it into the number; back or cancel reports 700000. The backend decides what the token is
 * worth. Results go to the current listener as JSON, on the main thread.
 */
public class PhoneNumberAuthHelper {
    private static final String CODE_SUCCESS = "600000";
    private static final String CODE_START_AUTH_PAGE_SUCCESS = "600001";
    private static final String CODE_NO_SIM = "600007";
    private static final String CODE_NO_MOBILE_NETWORK = "600008";
    private static final String CODE_SDK_INFO_INVALID = "600017";
    private static final String CODE_ENV_CHECK_SUCCESS = "600024";
    private static final String CODE_USER_CANCEL = "700000";
    private static final String CODE_LOGIN_BUTTON_CLICK = "700002";

    private static PhoneNumberAuthHelper sInstance;

    private Context mContext;
    private final PnsReporter mReporter = new PnsReporter();
    private final List<AuthRegisterXmlConfig> mXmlConfigs = new ArrayList<>();
    private TokenResultListener mListener;
    private AuthUIControlClickListener mUIClickListener;
    private AuthUIConfig mUIConfig;
    private String mAuthSDKInfo;
    private Dialog mLoginPage;
    private Button mLoginButton;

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

    /**
     * Opens the auth page on the given activity, or reports why it cannot.
     */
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
        quitLoginPage();
        final String number = lineNumber();
        final Dialog page = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        for (AuthRegisterXmlConfig config : new ArrayList<>(mXmlConfigs)) {
            View view = LayoutInflater.from(context).inflate(config.getLayoutId(), root, false);
            root.addView(view);
            config.getDelegate().attach(view);
        }
        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView numberView = new TextView(context);
        numberView.setText(mask(number));
        center.addView(numberView);
        mLoginButton = new Button(context);
        mLoginButton.setText(mUIConfig == null ? "" : mUIConfig.getLogBtnText());
        mLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                if (mUIClickListener != null) {
                    mUIClickListener.onClick(CODE_LOGIN_BUTTON_CLICK, context, "{\"isChecked\":true}");
                }
                TokenResultListener listener = mListener;
                if (listener != null) {
                    listener.onTokenSuccess(result(CODE_SUCCESS, "获取token成功", number + "." + digest(mAuthSDKInfo + ":" + number)));
                }
            }
        });
        center.addView(mLoginButton);
        if (mUIConfig != null) {
            center.addView(mUIConfig.privacyLine(context));
        }
        root.addView(center, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        page.setContentView(root);
        page.setCancelable(true);
        page.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mLoginPage != page) {
                    return;
                }
                mLoginPage = null;
                TokenResultListener listener = mListener;
                if (listener != null) {
                    listener.onTokenFailed(result(CODE_USER_CANCEL, "用户取消操作", null));
                }
            }
        });
        mLoginPage = page;
        page.show();
        TokenResultListener listener = mListener;
        if (listener != null) {
            listener.onTokenSuccess(result(CODE_START_AUTH_PAGE_SUCCESS, "唤起授权页成功", null));
        }
    }

    public void quitLoginPage() {
        Dialog page = mLoginPage;
        mLoginPage = null;
        mLoginButton = null;
        if (page != null && page.isShowing()) {
            page.dismiss();
        }
    }

    /**
     * After a login press the button waits until the app has used the token.
     */
    public void hideLoginLoading() {
        if (mLoginButton != null) {
            mLoginButton.setEnabled(true);
        }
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
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected() || network.getType() != ConnectivityManager.TYPE_MOBILE) {
            return result(CODE_NO_MOBILE_NETWORK, "移动网络未开启", null);
        }
        return null;
    }

    private String simOperator() {
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getSimOperator();
    }

    /**
     * The SIM's number, or its operator when the number cannot be read.
     */
    private String lineNumber() {
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String number = null;
        try {
            number = manager.getLine1Number();
        } catch (SecurityException e) {
            // 未授权读取本机号码
        }
        return TextUtils.isEmpty(number) ? simOperator() : number;
    }

    /**
     * 138****0000 for a full number, else only stars.
     */
    private static String mask(String number) {
        String digits = number.replaceAll("\\D", "");
        if (digits.length() < 11) {
            return "***********";
        }
        digits = digits.substring(digits.length() - 11);
        return digits.substring(0, 3) + "****" + digits.substring(7);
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
