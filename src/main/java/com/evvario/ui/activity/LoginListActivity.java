/*
 * Login screen offering three routes: phone number plus SMS code, QQ, and WeChat. A valid phone
 * number triggers an SMS request and, on status 0, opens the code-entry screen. QQ results arrive
 * through loginListener, while WeChat results arrive as event-bus events in receiveEvent. Both
 * third-party paths send the credentials to LoginModel, store the returned LoginInfo in CommonData
 * and ApiSPUtils, and refresh resources through ResourceManager. They then open either the
 * juvenile hall or the home screen and finish the task's activities beneath. Network calls are
 * composed with the lifecycle provider, and the platform helpers are dropped in onDestroy.
 */
package com.evvario.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.manager.ResourceManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.entity.Event;
import com.evvario.common.network.model.common.LoginModel;
import com.evvario.common.network.util.ApiSPUtils;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.common.plantform.QQPlantform;
import com.evvario.common.plantform.WXPlantform;
import com.evvario.entity.LoginInfo;
import com.evvario.ui.R;
import com.evvario.utils.CommonData;
import com.evvario.utils.JuvenileResourceUtil;
import com.evvario.utils.Utils;
import com.tencent.tauth.IUiListener;

import support.response.check.common.ResponseHelper;
import support.text.validate.common.PhoneUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

public class LoginListActivity extends BaseActivity implements View.OnClickListener {

    public EditText et_phone;
    public Button btn_get_ver_code;
    public ImageView iv_qq, iv_wechat;
    public TextView tv_agreement_1, tv_agreement_2;
    /**
     * Set in initData and nulled in onDestroy; onClick checks each for null before using it.
     */
    public QQPlantform qqPlantform;
    public WXPlantform wxPlantform;

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public int onBindLayout() {
        return R.layout.activity_loginlist;
    }

    @Override
    public void initView() {
        et_phone = findViewById(R.id.et_phone);
        tv_agreement_1 = findViewById(R.id.tv_agreement_1);
        tv_agreement_2 = findViewById(R.id.tv_agreement_2);
        btn_get_ver_code = findViewById(R.id.btn_get_ver_code);
        iv_qq = findViewById(R.id.iv_qq);
        iv_wechat = findViewById(R.id.iv_wechat);

        btn_get_ver_code.setOnClickListener(this);
        tv_agreement_1.setOnClickListener(this);
        tv_agreement_2.setOnClickListener(this);
        iv_qq.setOnClickListener(this);
        iv_wechat.setOnClickListener(this);

        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only restyles the button. Empty or whitespace-only input shows the gray
                // background and anything else shows purple. The button stays clickable either
                // way, and real validation happens in onClick.
                if (et_phone.getText().toString().trim().length() > 0) {
                    btn_get_ver_code.setBackgroundResource(R.drawable.btn_purple_back);
                } else {
                    btn_get_ver_code.setBackgroundResource(R.drawable.btn_gray_back);
                }
            }
        });
    }

    @Override
    public void initData() {
        // The QQ helper is given loginListener so its authorization callback lands in loginQQ;
        // WeChat uses a shared instance and reports back through the event bus instead.
        qqPlantform = new QQPlantform(this, loginListener);
        wxPlantform = WXPlantform.getInstance(this);
    }

    @Override
    public void onClick(View view) {
        String url;
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_get_ver_code:
                // Trimmed input must pass PhoneUtils.isPhoneNumber before any SMS request is made;
                // otherwise a toast is shown and nothing is sent.
                if (!PhoneUtils.isPhoneNumber(et_phone.getText().toString().trim())) {
                    Utils.showToast("请输入正确的手机号！");
                    return;
                }
                getSendSmsCode();
                break;
            case R.id.iv_qq:
                // Null after onDestroy, in which case the tap does nothing; when the app is not
                // installed a toast replaces the login attempt.
                if (qqPlantform != null) {
                    if (qqPlantform.isQQInstalled()) {
                        qqPlantform.login();
                    } else {
                        Utils.showToast("您未安装QQ！");
                    }
                }
                break;
            case R.id.iv_wechat:
                if (wxPlantform != null) {
                    if (wxPlantform.isInstall()) {
                        wxPlantform.login();
                    } else {
                        Utils.showToast("您未安装微信！");
                    }
                }
                break;
            // Both agreement links open HtmlDisplayActivity with the same type 2 and hidden title,
            // differing only in the page URL.
            case R.id.tv_agreement_1:
                url = "https://pics.app.example/clause/userAgreement.html";
                intent = new Intent(LoginListActivity.this, HtmlDisplayActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("type", 2);
                intent.putExtra("showTitle", false);
                startActivity(intent);
                break;
            case R.id.tv_agreement_2:
                url = "https://pics.app.example/clause/privacyPolicy.html";
                intent = new Intent(LoginListActivity.this, HtmlDisplayActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("type", 2);
                intent.putExtra("showTitle", false);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void receiveEvent(Event event) {
        // 18: WeChat authorization succeeded, 19: WeChat authorization failed
        if (event.getCode() == 18) {
            Utils.showToast(R.string.author_success);
            // The event payload is cast to String and handed to loginWechat as the authorization
            // code.
            loginWechat((String) event.getData());
        } else if (event.getCode() == 19) {
            Utils.showToast(R.string.author_fail);
        }
    }

    public IUiListener loginListener = new QQPlantform.BaseUiListener() {

        @Override
        public void doComplete(JSONObject values) {
            // Runs the base listener's handling first, logs an elapsed-realtime timestamp, then
            // starts the server login with the returned JSON.
            super.doComplete(values);
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            loginQQ(values);//qq登录
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded to the QQ helper before the base class so the QQ SDK can read its
        // authorization result, which then comes back through loginListener.
        qqPlantform.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the references makes the null checks in onClick skip the QQ and WeChat taps.
        qqPlantform = null;
        wxPlantform = null;
    }

    // 获取手机验证码
    private void getSendSmsCode() {
        showLoading(true);
        // The trimmed phone is sent, and the request is composed with RxAdapter.bindUntilEvent
        // over this activity's lifecycle provider.
        LoginModel.newInstance().sendSmsCode(et_phone.getText().toString().trim(), "86")
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<Object>>() {
                               @Override
                               public void onSubscribe(Disposable d) {

                               }

                               @Override
                               public void onNext(BaseRep<Object> response) {
                                   // The loading indicator is hidden before any status check, so
                                   // it clears for success and failure responses alike.
                                   showLoading(false);
                                   int statuscode = response.getStatus().getStatuscode();
                                   // checkResponse runs for every status, so a failure status is
                                   // handled there, while status 0 alone moves on to code entry.
                                   ResponseHelper.checkResponse(response);
                                   if (statuscode == 0) {
                                       Intent intent = new Intent(LoginListActivity.this, InputVerCodeActivity.class);
                                       // The number is read from the field again at response time.
                                       // If the user edited it while waiting, the edited value is
                                       // what the next screen receives.
                                       intent.putExtra("phone", et_phone.getText().toString().trim());
                                       startActivity(intent);
                                   }
                               }

                               @Override
                               public void onError(Throwable t) {
                                   showLoading(false);
                                   // The error is cast to ResponseThrowable and its message shown
                                   // as a toast, after the loading indicator is cleared.
                                   ResponseThrowable e = (ResponseThrowable) t;
                                   Utils.showToast(e.message);
                               }

                               @Override
                               public void onComplete() {
                               }
                           }
                );
    }

    private void loginQQ(JSONObject values) {
        showLoading(true);
        try {
            // optString yields an empty string for a missing key, so absent fields are sent as
            // empty values instead of throwing.
            String accessToken = values.optString("access_token");
            String openId = values.optString("openid");
            String expiresTime = values.optString("expires_time");

            // The first argument prefixes the open id with "qq", for example openid "A1B2" becomes
            // "qqA1B2", and the raw open id is also passed separately.
            LoginModel.newInstance().loginWithQQ("qq"+openId,accessToken,expiresTime,openId).
                    compose(RxAdapter.bindUntilEvent(getLifecycleProvider())).
                    subscribe(new Observer<BaseRep<LoginInfo>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(BaseRep<LoginInfo> response) {
                            showLoading(false);
                            if (response.getStatus().getStatuscode() == 0) {
                                // On status 0 the returned LoginInfo is kept in memory via
                                // CommonData and persisted through ApiSPUtils, with the open id as
                                // the stored identifier.
                                CommonData.newInstance().setLoginInfo(response.getData());
                                // 2: QQ login
                                ApiSPUtils.getInstance().saveLoginInfo(response.getData(),2,openId,"");
                                // Both outcomes of the resource refresh lead to the same
                                // navigation, so a failed refresh never blocks a completed login.
                                ResourceManager.getRsVersion(new ResourceManager.GetResCallback() {
                                    @Override
                                    public void onRefreshDataComplete() {
                                        // Juvenile hall opens only when the juvenile check is
                                        // enabled and the stored login has spvswitch equal to 1.
                                        // Every other combination goes to HomeActivity.
                                        if(JuvenileResourceUtil.whetherToCheckJuvenileMode() && CommonData.newInstance().getLoginInfo().getSpvswitch()==1){
                                            startActivity(new Intent(LoginListActivity.this,JuvenileHallActivity.class));
                                        }else {
                                            startActivity(new Intent(LoginListActivity.this, HomeActivity.class));
                                        }
                                        // finishAffinity closes this screen and the activities
                                        // below it in the task that share its affinity, so Back
                                        // from the next screen does not return to login.
                                        finishAffinity();
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        if(JuvenileResourceUtil.whetherToCheckJuvenileMode() && CommonData.newInstance().getLoginInfo().getSpvswitch()==1){
                                            startActivity(new Intent(LoginListActivity.this,JuvenileHallActivity.class));
                                        }else {
                                            startActivity(new Intent(LoginListActivity.this, HomeActivity.class));
                                        }
                                        finishAffinity();
                                    }
                                });
                            } else {
                                // Non-zero statuses are left to ResponseHelper, and no navigation
                                // happens.
                                ResponseHelper.checkResponse(response);
                            }
                        }

                        @Override
                        public void onError(Throwable t) {
                            showLoading(false);
                            ResponseThrowable e = (ResponseThrowable) t;
                            Utils.showToast(e.message);
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors loginQQ, with the WeChat authorization code from receiveEvent as the only input.
     */
    private void loginWechat(String returnCode) {
        showLoading(true);
        LoginModel.newInstance().loginWithWeChat(returnCode)
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<LoginInfo>>() {
                               @Override
                               public void onSubscribe(Disposable d) {
                               }

                               @Override
                               public void onNext(BaseRep<LoginInfo> response) {
                                   showLoading(false);
                                   if (response.getStatus().getStatuscode() == 0) {
                                       // Unlike the QQ path, the nickname from the response, not
                                       // an open id, is what ApiSPUtils saves as the identifier.
                                       CommonData.newInstance().setLoginInfo(response.getData());
                                       // 5: WeChat login
                                       ApiSPUtils.getInstance().saveLoginInfo(response.getData(), 5, response.getData().getNickname(), "");
                                       // Same routing as the QQ path, so a refresh error still
                                       // opens the juvenile hall or home screen and clears the
                                       // screens below.
                                       ResourceManager.getRsVersion(new ResourceManager.GetResCallback() {
                                           @Override
                                           public void onRefreshDataComplete() {
                                               if(JuvenileResourceUtil.whetherToCheckJuvenileMode() && CommonData.newInstance().getLoginInfo().getSpvswitch()==1){
                                                   startActivity(new Intent(LoginListActivity.this,JuvenileHallActivity.class));
                                               }else {
                                                   startActivity(new Intent(LoginListActivity.this, HomeActivity.class));
                                               }
                                               finishAffinity();
                                           }

                                           @Override
                                           public void onError(Throwable throwable) {
                                            if(JuvenileResourceUtil.whetherToCheckJuvenileMode() && CommonData.newInstance().getLoginInfo().getSpvswitch()==1){
                                                startActivity(new Intent(LoginListActivity.this,JuvenileHallActivity.class));
                                            }else {
                                                startActivity(new Intent(LoginListActivity.this, HomeActivity.class));
                                            }
                                            finishAffinity();
                                           }
                                       });
                                   } else {
                                       ResponseHelper.checkResponse(response);
                                   }
                               }

                               @Override
                               public void onError(Throwable t) {
                                   showLoading(false);
                                   ResponseThrowable e = (ResponseThrowable) t;
                                   Utils.showToast(e.message);
                               }

                               @Override
                               public void onComplete() {
                               }
                           }
                );
    }

}
