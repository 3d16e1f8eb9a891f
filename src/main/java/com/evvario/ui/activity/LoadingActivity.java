/*
 * Runs the launch screen and starts the login flow. On first launch it shows the terms dialog,
 * then the permissions notice, and both answers are saved in SharePrenceUtil so they show only
 * once. After that it requests storage and phone-state permissions and tries automatic login with
 * the stored login type, account and token. If there is no stored type or the login fails, it
 * falls back to one-key login or the login list. QQ and WeChat authorization return through the QQ
 * listener, onActivityResult and EventBus events. Every successful login refreshes resources and
 * then opens the juvenile hall or the home screen.
 */
package com.evvario.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evvario.utils.StatusBarUtils;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.manager.ResourceManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.entity.Event;
import com.evvario.common.network.model.common.LoginModel;
import com.evvario.common.network.util.ApiSPUtils;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.common.plantform.OneKeyLoginPlantform;
import com.evvario.common.plantform.QQPlantform;
import com.evvario.common.plantform.WXPlantform;
import com.evvario.entity.LoginInfo;
import com.evvario.ui.R;
import com.evvario.utils.CommonData;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.JuvenileResourceUtil;
import com.evvario.utils.SharePrenceUtil;
import com.evvario.utils.Utils;
import com.evvario.widget.MyDialog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import support.base.util.response.ResponseHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

/**
 * 开屏页面
 *
 */
public class LoadingActivity extends BaseActivity {
    /**
     * The login platform fields stay null until requestPermission creates them, which is why
     * receiveEvent, doLogin and login check them for null first; onDestroy clears them again.
     */
    public QQPlantform qqPlantform;
    public WXPlantform wxPlantform;
    public OneKeyLoginPlantform plantform;
    public RxPermissions rxPermissions;

    /**
     * Returning true makes BaseActivity deliver EventBus events to receiveEvent, which is how QQ
     * and WeChat authorization requests and WeChat results reach this screen.
     */
    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public int onBindLayout() {
        return R.layout.activity_loading;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The splash screen is shown fullscreen, so the status-bar filler view and the content
        // offset added for the status bar are undone below.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
        // A view with this tag is a status-bar placeholder; hiding it keeps it from covering the
        // top of the fullscreen layout.
        View statusBarView = decorViewGroup.findViewWithTag("TAG_STATUS_BAR");
        if (statusBarView != null) {
            statusBarView.setVisibility(View.GONE);
        }

        int sdkInt = Build.VERSION.SDK_INT;
        View mContentView = window.getDecorView().findViewWithTag("TAG_OFFSET");
        if (mContentView != null) {
            int sdkVersion = Build.VERSION.SDK_INT;
            //-123 为是否已偏移的标记
            Object tag = mContentView.getTag(-123);
            // The offset is removed only when the flag is true. For example, with a topMargin of
            // 72 px and a status bar of 24 px, the margin goes back to 48 px.
            if (tag != null && (Boolean) tag) {
                //偏移量
                int statusBarHeight = StatusBarUtils.getStatusBarHeight();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mContentView.getLayoutParams();
                layoutParams.setMargins(layoutParams.leftMargin,
                        layoutParams.topMargin - statusBarHeight,
                        layoutParams.rightMargin,
                        layoutParams.bottomMargin);
                // Resetting the flag means a second pass cannot subtract the status-bar height
                // twice.
                mContentView.setTag(-123, false);
            }
        }
        // When the launcher starts this activity while the app's task already exists, it finishes
        // at once, so the user returns to the running task instead of a second splash screen.
        if (!isTaskRoot() && getIntent() != null) {
            String action = getIntent().getAction();
            if (getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        //第一次启动应用，首先显示用户条款
        if (!SharePrenceUtil.getShowRule()) {
            showRuleDialog();
        } else {
            // The terms were already accepted, so the permissions notice is shown only if it was
            // never confirmed; otherwise the code goes straight to requesting permissions.
            if (!SharePrenceUtil.getShowPermissions()) {
                showPermissionsDialog();
            } else {
                requestPermission();
            }
        }
    }

    @Override
    public void initView() {
        // requestPermission may also create this if it runs while the field is still null.
        rxPermissions = new RxPermissions(this);
    }

    @Override
    public void initData() {

    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        // The platforms are created here rather than in initView, so they exist only after the
        // terms and permission notices have been passed.
        plantform = new OneKeyLoginPlantform(this);
        qqPlantform = new QQPlantform(this, loginListener);
        wxPlantform = WXPlantform.getInstance(this);
        if (Utils.isActivityUseable(this)) {
            // This covers a call before initView has set the field.
            if (rxPermissions == null) {
                rxPermissions = new RxPermissions(this);
            }
            // RxPermissions emits a single boolean that is true only when both permissions are
            // granted.
            rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                    .subscribe(granted -> {
                        if (granted) {
                            Log.e(TAG, "所有权限都已打开！");
                        } else {
                            Utils.showToast("缺少权限，部分功能可能出现异常！");
                        }
                        // Auto-login runs whether or not the permissions were granted; a denial
                        // only shows a toast.
                        autoLogin();
                    });
        }
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        //获取自动登录类型
        final int loginType = (int) ApiSPUtils.getInstance().get("loginType", -1);
        String loginInfo;
        // The stored type selects the account prefix sent to the server. For example, type 2 with
        // the stored account "123" becomes "qq123", type 5 adds "wx", type 8 adds "cm", and type 0
        // sends the account unchanged.
        switch (loginType) {
            case 5:
                loginInfo = "wx" + ApiSPUtils.getInstance().get("account", "");
                break;
            case 2:
                loginInfo = "qq" + ApiSPUtils.getInstance().get("account", "");
                break;
            case 8:
                loginInfo = "cm" + ApiSPUtils.getInstance().get("account", "");
                break;
            case 0:
                loginInfo = (String) ApiSPUtils.getInstance().get("account", "");
                break;
            // Any other value, including the default of -1 when nothing is stored, means there is
            // no saved login, so the normal login flow starts.
            default:
                doLogin();
                return;
        }
        //自动登录参数
        String loginToken = (String) ApiSPUtils.getInstance().get("loginToken", "");
        autoLoginWith(loginType, loginInfo, loginToken);
    }

    /**
     * 自动登陆
     *
     * @param loginType  登陆类型
     * @param loginInfo  登陆信息
     * @param loginToken 登陆TOKEN
     */
    private void autoLoginWith(int loginType, String loginInfo, String loginToken) {
        // The request is bound to this activity's lifecycle through RxAdapter, so its callbacks
        // stop once the bound lifecycle event is reached.
        LoginModel.newInstance().autoLogin(loginType, loginInfo, loginToken)
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<LoginInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<LoginInfo> loginInfoBaseRep) {
                        // A status code of 0 means success. The user info is stored in memory
                        // through CommonData and persisted through ApiSPUtils before navigation.
                        if (loginInfoBaseRep.getStatus().getStatuscode() == 0) {
                            CommonData.newInstance().setLoginInfo(loginInfoBaseRep.getData());
                            // The type is read again with a default of 0, and the stored account
                            // and password are written back together with the new login info.
                            int loginType = (int) ApiSPUtils.getInstance().get("loginType", 0);
                            ApiSPUtils.getInstance().saveLoginInfo(loginInfoBaseRep.getData(), loginType, (String) ApiSPUtils.getInstance().get("account", ""), (String) ApiSPUtils.getInstance().get("password", ""));
                            // Navigation waits for the resource version check, and both of its
                            // callbacks go to the same screen, so a failed refresh does not block
                            // login.
                            ResourceManager.getRsVersion(new ResourceManager.GetResCallback() {
                                @Override
                                public void onRefreshDataComplete() {
                                    if (JuvenileResourceUtil.whetherToCheckJuvenileMode() && CommonData.newInstance().getLoginInfo().getSpvswitch() == 1) {
                                        startActivity(new Intent(LoadingActivity.this, JuvenileHallActivity.class));
                                    } else {
                                        startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
                                    }
                                    // finishAffinity closes this activity and any below it in the
                                    // task, so Back from the next screen does not return to the
                                    // splash screen.
                                    finishAffinity();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (JuvenileResourceUtil.whetherToCheckJuvenileMode() && CommonData.newInstance().getLoginInfo().getSpvswitch() == 1) {
                                        startActivity(new Intent(LoadingActivity.this,JuvenileHallActivity.class));
                                    }else {
                                        startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
                                    }
                                    finishAffinity();
                                }
                            });
                        } else {
                            Utils.showToast(loginInfoBaseRep.getStatus().getMessage());
                            // The stored type is removed so the next launch skips auto-login and
                            // lands in the default branch of autoLogin.
                            ApiSPUtils.getInstance().remove("loginType");
                            doLogin();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The cast expects errors from this request to arrive as ResponseThrowable
                        // so that its message can be shown.
                        ResponseThrowable t = (ResponseThrowable) e;
                        Utils.showToast(t.message);
                        ApiSPUtils.getInstance().remove("loginType");
                        doLogin();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 登陆：一键登陆可用时拉起一键登陆，否则打开登陆列表
     */
    private void doLogin() {
        // One-key login is used only when the platform exists and its SDK reports itself
        // available; otherwise the login list opens and this screen finishes.
        if (plantform != null && plantform.isSdkAvailable()) {
            login();
        } else {
            startActivity(new Intent(LoadingActivity.this, LoginListActivity.class));
            finish();
        }
    }

    /**
     * 跳转至《用户协议》《隐私政策》
     *
     * @param type 0 为用户协议，其他为隐私政策
     */
    private void jumpToRulePage(final int type) {
        Intent intent;
        // Type 0 loads the user agreement page and any other value loads the privacy policy, both
        // in HtmlDisplayActivity.
        if (type == 0) {
            intent = new Intent(LoadingActivity.this, HtmlDisplayActivity.class);
            intent.putExtra("url", "https://pics.app.example/clause/userAgreement.html");
        } else {
            intent = new Intent(LoadingActivity.this, HtmlDisplayActivity.class);
            intent.putExtra("url", "https://pics.app.example/clause/privacyPolicy.html");
        }
        // These extras configure HtmlDisplayActivity: a display type of 2 and no title bar.
        intent.putExtra("type", 2);
        intent.putExtra("showTitle", false);
        startActivity(intent);
    }

    //用户授权监听
    public IUiListener loginListener = new QQPlantform.BaseUiListener() {
        // A successful QQ authorization passes the returned JSON on to loginQQ, after logging a
        // timestamp.
        @Override
        public void doComplete(JSONObject values) {
            super.doComplete(values);
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            loginQQ(values);
        }

        // When the user cancels authorization, the login flow is offered again.
        @Override
        public void onCancel() {
            super.onCancel();
            Utils.showToast("授权取消");
            doLogin();
        }

        // On an error, only the base listener's handling runs; there is no toast and no return to
        // doLogin.
        @Override
        public void onError(UiError uiError) {
            super.onError(uiError);
        }
    };

    /**
     * 一键登陆
     */
    private void login() {
        // One-key login is told whether WeChat and QQ are installed. If any platform is missing,
        // the login list opens instead.
        if (plantform != null && wxPlantform != null && qqPlantform != null) {
            plantform.login(wxPlantform.isInstall(), qqPlantform.isQQInstalled());
        } else {
            startActivity(new Intent(LoadingActivity.this, LoginListActivity.class));
            finish();
        }
    }

    /**
     * qq 授权登陆
     *
     * @param values QQ用户信息
     */
    private void loginQQ(JSONObject values) {
        try {
            // optString returns an empty string for a missing key, so a missing openid still
            // produces the account "qq".
            String token = values.optString("access_token");
            final String openId = values.optString("openid");
            String expires = values.optString("expires_time");
            // The "qq" prefix on the openid matches what autoLogin builds for type 2, so a stored
            // openid round-trips on the next launch.
            LoginModel.newInstance().loginWithQQ("qq" + openId, token, expires, openId)
                    .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                    .subscribe(new Observer<BaseRep<LoginInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(BaseRep<LoginInfo> loginInfoBaseRep) {
                            if (loginInfoBaseRep.getStatus().getStatuscode() == 0) {
                                CommonData.newInstance().setLoginInfo(loginInfoBaseRep.getData());
                                // The login is saved as type 2 with the openid as the account and
                                // an empty password, which autoLogin later turns back into "qq"
                                // plus the openid.
                                ApiSPUtils.getInstance().saveLoginInfo(loginInfoBaseRep.getData(), 2, openId, "");
                                ResourceManager.getRsVersion(new ResourceManager.GetResCallback() {
                                    @Override
                                    public void onRefreshDataComplete() {
                                        if (JuvenileResourceUtil.whetherToCheckJuvenileMode() && CommonData.newInstance().getLoginInfo().getSpvswitch() == 1) {
                                            startActivity(new Intent(LoadingActivity.this, JuvenileHallActivity.class));
                                        } else {
                                            startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
                                        }
                                        finishAffinity();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (JuvenileResourceUtil.whetherToCheckJuvenileMode() && CommonData.newInstance().getLoginInfo().getSpvswitch() == 1) {
                                            startActivity(new Intent(LoadingActivity.this, JuvenileHallActivity.class));
                                        } else {
                                            startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
                                        }
                                        finishAffinity();
                                    }
                                });
                            } else {
                                // On a non-zero status, ResponseHelper handles the failed response
                                // and the login choice is offered again; unlike auto-login, no
                                // stored type is removed here.
                                ResponseHelper.handleFailedResponse(loginInfoBaseRep);
                                doLogin();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ResponseThrowable t = (ResponseThrowable) e;
                            Utils.showToast(t.message);
                            doLogin();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } catch (Exception ex) {
        }
    }

    /**
     * 微信登录
     *
     * @param authorCode 授权码
     */
    private void loginWechat(String authorCode) {
        LoginModel.newInstance().loginWithWeChat(authorCode)
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<LoginInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<LoginInfo> loginInfoBaseRep) {
                        if (loginInfoBaseRep.getStatus().getStatuscode() == 0) {
                            CommonData.newInstance().setLoginInfo(loginInfoBaseRep.getData());
                            // WeChat logins are saved as type 5 with the nickname as the account,
                            // so the next auto-login sends "wx" plus the nickname.
                            ApiSPUtils.getInstance().saveLoginInfo(loginInfoBaseRep.getData(), 5, loginInfoBaseRep.getData().getNickname(), "");
                            ResourceManager.getRsVersion(new ResourceManager.GetResCallback() {
                                @Override
                                public void onRefreshDataComplete() {
                                    if (JuvenileResourceUtil.whetherToCheckJuvenileMode() && CommonData.newInstance().getLoginInfo().getSpvswitch() == 1) {
                                        startActivity(new Intent(LoadingActivity.this, JuvenileHallActivity.class));
                                    } else {
                                        startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
                                    }
                                    finishAffinity();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (JuvenileResourceUtil.whetherToCheckJuvenileMode() && CommonData.newInstance().getLoginInfo().getSpvswitch() == 1) {
                                        startActivity(new Intent(LoadingActivity.this, JuvenileHallActivity.class));
                                    } else {
                                        startActivity(new Intent(LoadingActivity.this, HomeActivity.class));
                                    }
                                    finishAffinity();
                                }
                            });
                        } else {
                            ResponseHelper.handleFailedResponse(loginInfoBaseRep);
                            doLogin();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ResponseThrowable t = (ResponseThrowable) e;
                        Utils.showToast(t.message);
                        doLogin();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are forwarded to the QQ platform, which turns the result
        // into calls on loginListener; super still runs for every code.
        if (requestCode == 11101 || requestCode == 10102) {
            qqPlantform.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void receiveEvent(Event event) {
        // strId stays 0 unless the QQ or WeChat branch finds that app not installed; every other
        // path returns before getString uses it.
        int strId = 0;
        //QQ登录授权
        if (event.getCode() == 1) {
            // The platforms exist only after requestPermission, so events that arrive earlier are
            // ignored.
            if (qqPlantform == null) {
                return;
            }
            //检测是否安装QQ
            if (qqPlantform.isQQInstalled()) {
                // Returning here skips the "not installed" toast at the end.
                qqPlantform.login();
                return;
            } else {
                strId = R.string.no_install_qq;
            }
        } else if (event.getCode() == 2) {
            //微信登录授权
            if (wxPlantform == null) {
                return;
            }
            if (wxPlantform.isInstall()) {
                wxPlantform.login();
                return;
            } else {
                strId = R.string.no_install_wx_tip;
            }
        }else if (event.getCode() == 18) {
            //微信登录授权成功
            Utils.showToast(R.string.author_success);
            // The event data for code 18 is expected to be the WeChat authorization code string.
            loginWechat((String) event.getData());
            return;
        }else if (event.getCode() == 19) {
            //微信登录授权失败
            Utils.showToast(R.string.author_fail);
            // Failed WeChat authorization shows a toast and falls back to the login flow.
            doLogin();
            return;
        } else {
            // Unknown event codes are ignored.
            return;
        }
        // This is reached only from codes 1 or 2 when the matching app is missing.
        Utils.showToast(getString(strId));
    }

    /**
     * 权限提醒
     */
    private void showPermissionsDialog() {
        // The app name is filled into the description, and the dialog can only be closed with the
        // confirm button.
        MyDialog dialog = new MyDialog();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_permissions, null);
        TextView tv_permissions_description = view.findViewById(R.id.tv_permissions_description);
        TextView tv_know = view.findViewById(R.id.tv_know);
        tv_permissions_description.setText(String.format(getString(R.string.permissions_description), getString(R.string.app_name)));
        tv_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The confirmation is saved before permissions are requested, so later launches go
                // straight to requestPermission from onCreate.
                SharePrenceUtil.saveShowPermissions(true);
                requestPermission();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // The dialog size is given as 275 by 327 dp, converted to pixels.
        dialog.showCustomDialog(this, view, 1f, Gravity.CENTER, DensityUtil.dip2px(275), DensityUtil.dip2px(327), 0, R.style.dialog);
    }

    /**
     * 弹出用户协议
     */
    private void showRuleDialog() {
        MyDialog dialog = new MyDialog();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_rule, null);
        TextView tv_custom_notice_dialog_note1 = view.findViewById(R.id.tv_custom_notice_dialog_note1);
        TextView tv_custom_notice_dialog_note2 = view.findViewById(R.id.tv_custom_notice_dialog_note2);
        TextView tv_custom_notice_dialog_note3 = view.findViewById(R.id.tv_custom_notice_dialog_note3);
        tv_custom_notice_dialog_note1.setText(String.format(getString(R.string.rule_content1), getString(R.string.app_name)));
        tv_custom_notice_dialog_note3.setText(String.format(getString(R.string.rule_content3), getString(R.string.app_name), getString(R.string.app_name)));
        tv_custom_notice_dialog_note2.setMovementMethod(LinkMovementMethod.getInstance());
        // The app name fills three placeholders; the link ranges below are computed on this
        // formatted text.
        String text = String.format(getString(R.string.rule_content2), getString(R.string.app_name), getString(R.string.app_name), getString(R.string.app_name));
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(text);
        ClickableSpan clickSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // isFastClick drops repeated taps so a double tap does not open the page twice.
                if (Utils.isFastClick()) {
                    return;
                }
                jumpToRulePage(0);
            }
        };
        ClickableSpan clickSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (Utils.isFastClick()) {
                    return;
                }
                jumpToRulePage(1);
            }
        };
        // The ranges assume the text contains both search phrases, with the two links directly
        // after the first. For example, if "请仔细阅读" starts at 10, then firstH is 15, the first link
        // spans 15 to 23, and the single character at 23 is greyed. The second link runs from 24
        // to one before "了解我们".
        int firstH = text.indexOf("请仔细阅读") + 5;
        int secondH = firstH + 9;
        int secondH1 = text.indexOf("了解我们") - 1;
        int secondH2 = secondH - 1;
        // Link and colour spans share each range, so the clickable text is also the coloured text.
        spanBuilder.setSpan(clickSpan1, firstH, secondH2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(clickSpan2, secondH, secondH1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#e75567"));
        ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(Color.parseColor("#e75567"));
        ForegroundColorSpan colorSpan5 = new ForegroundColorSpan(Color.parseColor("#B3B3B3"));

        spanBuilder.setSpan(colorSpan, firstH, secondH2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // This greys the one character between the two links so it does not look clickable.
        spanBuilder.setSpan(colorSpan5, secondH2, secondH, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(colorSpan2, secondH, secondH1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置文本内容
        tv_custom_notice_dialog_note2.setText(spanBuilder);
        TextView tv_dialog_exit = view.findViewById(R.id.tv_dialog_exit);
        TextView tv_dialog_use = view.findViewById(R.id.tv_dialog_use);

        // Exit dismisses the dialog, sends the user to the home screen, and then calls exit after
        // 500 ms. The terms flag is not saved, so the dialog appears again on the next launch.
        tv_dialog_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                try {
                    Intent intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exit();
                    }
                }, 500);
            }
        });
        tv_dialog_use.setOnClickListener(v -> {
            // Accepting saves the flag first and then continues the same path onCreate takes for a
            // returning user.
            SharePrenceUtil.saveShowRule(true);
            dialog.dismiss();
            if (!SharePrenceUtil.getShowPermissions()) {
                showPermissionsDialog();
            } else {
                requestPermission();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        // Back is disabled as well as outside touches, so the user must choose exit or accept.
        dialog.setCancelable(false);
        dialog.showCustomDialog(this, view, 1f, Gravity.CENTER);
    }

    /**
     * The one-key platform gets its own onDestroy call; the QQ and WeChat references are only
     * cleared.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        qqPlantform = null;
        wxPlantform = null;
        if (plantform != null) {
            plantform.onDestroy();
        }
        plantform = null;
    }
}
