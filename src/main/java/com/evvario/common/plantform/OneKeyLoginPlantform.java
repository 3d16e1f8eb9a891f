/*
 * Drives one-key carrier-number login through the PhoneNumberAuthHelper SDK for a host activity.
 * The constructor creates the helper and starts an environment check whose result can pre-warm the
 * login page or mark the SDK unavailable. login(boolean, boolean) then lays out a custom auth page
 * with QQ and WeChat buttons and requests a carrier token. A successful token is exchanged with
 * the server, the login info is stored, and the user is routed to the juvenile hall or home
 * screen. All methods share the single helper instance, and they attach and detach its auth
 * listener to control which callbacks still reach this object.
 */
package com.evvario.common.plantform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.AuthUIControlClickListener;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.evvario.common.manager.ResourceManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.entity.Event;
import com.evvario.common.network.model.common.LoginModel;
import com.evvario.common.network.util.ApiSPUtils;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.plantform.entity.ShareInfoEntity;
import com.evvario.entity.LoginInfo;
import com.evvario.ui.R;
import com.evvario.ui.activity.HomeActivity;
import com.evvario.ui.activity.JuvenileHallActivity;
import com.evvario.ui.activity.LoginListActivity;
import com.evvario.utils.CommonData;
import com.evvario.utils.EventBusUtils;
import com.evvario.utils.JuvenileResourceUtil;
import com.evvario.utils.MYConstants;
import com.evvario.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class OneKeyLoginPlantform implements IPlantform {
    public int type;
    public SXAuthListener listener;
    public Activity activity;
    /**
     * Starts true and is set to false only when the environment check fails; nothing here sets it
     * back, so one failed check lasts for this object's lifetime.
     */
    public boolean sdkAvailable = true;
    /**
     * Created in the constructor; every other method calls it, so none of them may run before
     * construction finishes.
     */
    public PhoneNumberAuthHelper mAlicomAuthHelper;
    /**
     * Rebuilt on each login(boolean, boolean) call and reattached from the UI click listener after
     * it has been detached.
     */
    public TokenResultListener mTokenListener;
    public TokenResultListener mCheckListener;
    /**
     * Holds the last carrier token received with code 600000; it is overwritten on each new token.
     */
    public String token;

    /**
     * Creating the helper also starts the asynchronous environment check, so its result may arrive
     * after login(boolean, boolean) has already been called.
     */
    public OneKeyLoginPlantform(Activity activity) {
        this.activity = activity;
        initListener();
    }

    /**
     * Sends the carrier token to the server. On status code 0 it closes the auth page, stores the
     * login info in memory and in preferences, and refreshes the resource version before routing.
     * Any other status code shows a failure toast and leaves the page open.
     */
    private void getResultWithToken(String token) {
        LoginModel.newInstance().loginWithAliOneKey(token).subscribe(new Observer<BaseRep<LoginInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseRep<LoginInfo> baseRep) {
                if (baseRep.getStatus().getStatuscode() == 0) {
                    // Detaching the auth listener after closing the page keeps late SDK callbacks
                    // from reaching this object once login has succeeded.
                    mAlicomAuthHelper.quitLoginPage();
                    mAlicomAuthHelper.setAuthListener(null);
                    CommonData.newInstance().setLoginInfo(baseRep.getData());
                    ApiSPUtils.getInstance().saveLoginInfo(baseRep.getData(), 8, "", "");
                    // Both callbacks route the same way, so a failed resource-version fetch does
                    // not block entry after a good login.
                    ResourceManager.getRsVersion(new ResourceManager.GetResCallback() {
                        @Override
                        public void onError(Throwable e) {
                            // The juvenile hall opens only if the juvenile check applies and the
                            // stored login info has spvswitch 1; otherwise home opens. Finishing
                            // the activity removes the login screen from the back stack.
                            if (JuvenileResourceUtil.whetherToCheckJuvenileMode()
                                    && CommonData.newInstance().getLoginInfo().getSpvswitch() == 1) {
                                activity.startActivity(new Intent(activity, JuvenileHallActivity.class));
                            } else {
                                activity.startActivity(new Intent(activity, HomeActivity.class));
                            }
                            activity.finish();
                        }

                        @Override
                        public void onRefreshDataComplete() {
                            if (JuvenileResourceUtil.whetherToCheckJuvenileMode()
                                    && CommonData.newInstance().getLoginInfo().getSpvswitch() == 1) {
                                activity.startActivity(new Intent(activity, JuvenileHallActivity.class));
                            } else {
                                activity.startActivity(new Intent(activity, HomeActivity.class));
                            }
                            activity.finish();
                        }
                    });
                } else {
                    Utils.showToast(activity.getString(R.string.login_fail));
                }
            }

            @Override
            public void onError(Throwable t) {
                ResponseThrowable throwable = (ResponseThrowable) t;
                // On a request error the auth page stays open and only its loading indicator is
                // hidden, so the user can press login again.
                Utils.showToast(activity.getString(R.string.login_fail));
                mAlicomAuthHelper.hideLoginLoading();
            }

            @Override
            public void onComplete() {
                // Runs after onNext whichever branch it took, so the loading indicator is hidden
                // on both success and failure.
                mAlicomAuthHelper.hideLoginLoading();
            }
        });
    }

    /**
     * Removes earlier XML and view registrations first, so calling login repeatedly does not
     * register the custom layout twice.
     */
    private void initConfig(final boolean isWeChatInstall,
                            final boolean isQQInstall) {
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        // Only on API 26 does the page take its orientation from the activity behind it; on every
        // other level it is fixed to sensor portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        mAlicomAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(R.layout.layout_alionekey, new AbstractPnsViewDelegate() {

                    @Override
                    public void onViewCreated(View view) {
                        // If QQ is installed, a click posts event 1, then closes the page and
                        // detaches the auth listener so no token callback follows. If not, it only
                        // shows a toast.
                        findViewById(R.id.iv_login_qq).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isQQInstall) {
                                    EventBusUtils.sendEvent(new Event<>(1, ""));
                                    mAlicomAuthHelper.quitLoginPage();
                                    mAlicomAuthHelper.setAuthListener(null);
                                } else {
                                    Utils.showToast(activity.getString(R.string.no_install_qq));
                                }

                            }
                        });
                        // The WeChat icon is hidden when WeChat is missing, which is why its click
                        // handler posts event 2 without checking for the app itself.
                        ImageView ivWeChat = (ImageView) findViewById(R.id.iv_login_wechat);
                        ivWeChat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                EventBusUtils.sendEvent(new Event<>(2, ""));
                                mAlicomAuthHelper.quitLoginPage();
                                mAlicomAuthHelper.setAuthListener(null);
                            }
                        });
                        if (isWeChatInstall) {
                            ivWeChat.setVisibility(View.VISIBLE);
                        } else {
                            ivWeChat.setVisibility(View.GONE);
                        }
                    }
                })
                .build());

        // The Y offsets put the number at 210, the slogan at 250 and the login button at 300, so
        // they stack in that order down the page. The checkbox and the switch-account entry are
        // hidden, and the two agreement links appear after the privacy-before text.
        mAlicomAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setLightColor(true)
                .setNavHidden(true)
                .setStatusBarColor(Color.TRANSPARENT)
                .setStatusBarUIFlag(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
                //logo
                .setLogoHidden(false)
                .setLogoImgPath("mobile_logo")
                .setLogoWidth(83)
                .setLogoHeight(82)
                //slogan
                .setSloganText("认证服务由阿里云提供")
                .setSloganTextColor(activity.getResources().getColor(R.color.one_key_login_slogan_text_color))
                .setSloganTextSize(12)
                .setSloganOffsetY(250)
                //号码
                .setNumberColor(activity.getResources().getColor(R.color.colorAccent))
                .setNumFieldOffsetY(210)
                .setNumberSize(24)
                //登陆按钮
                .setLogBtnText(activity.getString(R.string.one_key_login_btn_text))
                .setLogBtnBackgroundPath("one_key_login_selected")
                .setLogBtnTextColor(activity.getResources().getColor(R.color.WhiteColor))
                .setLogBtnTextSize(17)
                .setLogBtnHeight(45)
                .setLogBtnMarginLeftAndRight(16)
                .setLogBtnOffsetY(300)
                //协议部分
                .setAppPrivacyOne(activity.getResources().getString(R.string.login_agreement1), "https://pics.app.example/clause/userAgreementNoArrow.html")
                .setAppPrivacyTwo(activity.getResources().getString(R.string.login_agreement2), "https://pics.app.example/clause/privacyPolicyNoArrow.html")
                .setAppPrivacyColor(activity.getResources().getColor(R.color.one_key_login_phone_text), activity.getResources().getColor(R.color.agreement_text_color2))
                .setSwitchAccHidden(true)
                .setCheckboxHidden(true)
                .setPrivacyBefore(activity.getString(R.string.str_one_key_login_privacy_before))
                .setScreenOrientation(orientation)
                .create());
    }

    /**
     * Builds the environment-check listener, creates the helper with it, enables SDK logging, sets
     * the app key and starts the check with argument 2.
     */
    private void initListener() {
        mCheckListener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {

                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Code 600024 pre-warms the login page with a 5 * 1000 = 5000 ms timeout.
                    // Other codes and JSON parse errors only print a stack trace.
                    if ("600024".equals(tokenRet.getCode())) {
                        accelerateLoginPage(5 * 1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                sdkAvailable = false;
            }
        };
        mAlicomAuthHelper = PhoneNumberAuthHelper.getInstance(activity, mCheckListener);
        mAlicomAuthHelper.getReporter().setLoggerEnable(true);
        mAlicomAuthHelper.setAuthSDKInfo(MYConstants.ONE_KEY_ALI_APP_KEY);
        mAlicomAuthHelper.checkEnvAvailable(2);
    }

    /**
     * Reports true until a failed check is received, including while the check is still pending.
     */
    public boolean isSdkAvailable() {
        return sdkAvailable;
    }

    @Override
    public boolean containPlatform() {
        return true;
    }

    @Override
    public void login() {

    }

    /**
     * The order matters: configure the page, install the click listener, build mTokenListener,
     * attach it, and only then request the token with a 5000 ms timeout.
     */
    public void login(boolean isWeChatInstall, boolean isQQInstall) {
        initConfig(isWeChatInstall, isQQInstall);
        mAlicomAuthHelper.setUIClickListener(new AuthUIControlClickListener() {
            @Override
            public void onClick(String code, Context context, String jsonObj) {
                // The token listener is detached after each successful token. UI code 700002
                // reattaches it, so later tokens on the still-open page are delivered again.
                if (code.equals("700002")) {
                    if (mTokenListener != null) {
                        mAlicomAuthHelper.setAuthListener(mTokenListener);
                    }
                }
            }
        });
        mTokenListener = new TokenResultListener() {

            @Override
            public void onTokenSuccess(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    if ("600001".equals(tokenRet.getCode())) {
                        //唤起授权页成功
                    }
                    // Code 600000 carries the token. The listener is detached right after the
                    // server call starts, so a second success cannot send a second login request.
                    if ("600000".equals(tokenRet.getCode())) {
                        //获取运营商授权token成功
                        token = tokenRet.getToken();
                        getResultWithToken(token);
                        mAlicomAuthHelper.setAuthListener(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onTokenFailed(String s) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(s);
                    // Failure code 700000 just finishes the activity. Any other code opens
                    // LoginListActivity with request code 1002 and finishes the current activity.
                    if ("700000".equals(tokenRet.getCode())) {
                        activity.finish();
                    } else {
                        Intent intent = new Intent(activity, LoginListActivity.class);
                        activity.startActivityForResult(intent, 1002);
                        activity.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // These run even when parsing the failure JSON throws, so the page always closes
                // and the listener always detaches after a token failure.
                mAlicomAuthHelper.quitLoginPage();
                mAlicomAuthHelper.setAuthListener(null);
            }

        };
        mAlicomAuthHelper.setAuthListener(mTokenListener);
        mAlicomAuthHelper.getLoginToken(activity, 5000);
    }


    @Override
    public void share(ShareInfoEntity shareInfoEntity, int channel) {

    }

    /**
     * Only clears the auth listener; the helper and its page are left as they are.
     */
    @Override
    public void release() {
        listener = null;
    }

    @Override
    public void setAuthListener(SXAuthListener listener) {
        this.listener = listener;
    }

    public void accelerateLoginPage(int time) {
        // Both pre-login results are ignored; this call only warms up the page.
        mAlicomAuthHelper.accelerateLoginPage(time, new PreLoginResultListener() {
            @Override
            public void onTokenSuccess(String s) {
            }

            @Override
            public void onTokenFailed(String s, String s1) {
            }
        });
    }

    @Override
    public void setShareListener(SXShareListener listener) {

    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent data) {

    }

    /**
     * Closes the page and its loading indicator, detaches both listeners and removes both layout
     * registrations, so the helper keeps none of this object's callbacks or views.
     */
    @Override
    public void onDestroy() {
        mAlicomAuthHelper.quitLoginPage();
        mAlicomAuthHelper.hideLoginLoading();
        mAlicomAuthHelper.setAuthListener(null);
        mAlicomAuthHelper.setUIClickListener(null);
        mAlicomAuthHelper.removeAuthRegisterXmlConfig();
        mAlicomAuthHelper.removeAuthRegisterViewConfig();
    }
}
