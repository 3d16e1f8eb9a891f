/*
 * Drives the SMS-code step of login: the phone number arrives as an intent extra, six text boxes
 * mirror one EditText, and a marker image shows the next box to fill. A TextWatcher redraws the
 * boxes on every edit and calls login() once the text is six characters long. The resend button
 * starts a 60-second countdown that keeps it unclickable and asks the server for a new code. A
 * successful login stores the returned info, refreshes resources through ResourceManager, then
 * opens either the juvenile hall or the home screen and closes the activities beneath.
 */
package com.evvario.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.manager.ResourceManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.LoginModel;
import com.evvario.common.network.util.ApiSPUtils;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.LoginInfo;
import com.evvario.ui.R;
import com.evvario.utils.CommonData;
import com.evvario.utils.JuvenileResourceUtil;
import com.evvario.utils.Utils;

import shared.support.response.helper.ResponseHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class InputVerCodeActivity extends BaseActivity implements View.OnClickListener {
    public ImageView iv_back;
    public EditText et_input_vercode;
    public TextView tv_vcode_1, tv_vcode_2, tv_vcode_3, tv_vcode_4, tv_vcode_5, tv_vcode_6;
    public ImageView iv_vcode_1, iv_vcode_2, iv_vcode_3, iv_vcode_4, iv_vcode_5, iv_vcode_6;
    public TextView tv_vercode_sended;
    public TextView tv_input_agreement_1;
    public TextView tv_input_agreement_2;
    public Button btn_reget_ver_code;
    /**
     * Built in initView but started only by the resend button, and cancelled in onDestroy.
     */
    public CountDownTimer countDownTimer;
    /**
     * Set from the "phone" extra in initData and used for sending the code, logging in and saving
     * the login info.
     */
    public String phone;
    /**
     * Set once in initView, so every login from this screen instance saves the same number.
     */
    public int random = 0;

    @Override
    public int onBindLayout() {
        return R.layout.activity_input_vercode;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_back);

        tv_vcode_1 = findViewById(R.id.tv_vcode_1);
        tv_vcode_2 = findViewById(R.id.tv_vcode_2);
        tv_vcode_3 = findViewById(R.id.tv_vcode_3);
        tv_vcode_4 = findViewById(R.id.tv_vcode_4);
        tv_vcode_5 = findViewById(R.id.tv_vcode_5);
        tv_vcode_6 = findViewById(R.id.tv_vcode_6);

        iv_vcode_1 = findViewById(R.id.iv_vcode_1);
        iv_vcode_2 = findViewById(R.id.iv_vcode_2);
        iv_vcode_3 = findViewById(R.id.iv_vcode_3);
        iv_vcode_4 = findViewById(R.id.iv_vcode_4);
        iv_vcode_5 = findViewById(R.id.iv_vcode_5);
        iv_vcode_6 = findViewById(R.id.iv_vcode_6);

        tv_input_agreement_1 = findViewById(R.id.tv_input_agreement_1);
        tv_input_agreement_2 = findViewById(R.id.tv_input_agreement_2);

        tv_vercode_sended = findViewById(R.id.tv_vercode_sended);
        et_input_vercode = findViewById(R.id.et_input_vercode);
        btn_reget_ver_code = findViewById(R.id.btn_reget_ver_code);
        iv_back.setOnClickListener(this);
        btn_reget_ver_code.setOnClickListener(this);
        tv_input_agreement_1.setOnClickListener(this);
        tv_input_agreement_2.setOnClickListener(this);

        et_input_vercode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Shows the newly typed digit in its box and moves the cursor marker to the next box
            @Override
            public void afterTextChanged(Editable editable) {
                // Reads the whole current text rather than the changed range, so paste, delete and
                // typing are all handled by redrawing from the full string.
                if (et_input_vercode.getText().toString().length() > 0) {
                    String vercode = et_input_vercode.getText().toString();
                    // Every box is first rewritten from the whole text, so a pasted code fills all
                    // of them. The switch then writes the newest box, clears every later box and
                    // moves the marker to the box after the last character.
                    showDigits(vercode);
                    switch (vercode.length()) {
                        case 1:
                            tv_vcode_1.setText(vercode.substring(0, 1));
                            tv_vcode_2.setText("");
                            tv_vcode_3.setText("");
                            tv_vcode_4.setText("");
                            tv_vcode_5.setText("");
                            tv_vcode_6.setText("");

                            iv_vcode_1.setVisibility(View.GONE);
                            iv_vcode_2.setVisibility(View.VISIBLE);
                            iv_vcode_3.setVisibility(View.GONE);
                            iv_vcode_4.setVisibility(View.GONE);
                            iv_vcode_5.setVisibility(View.GONE);
                            iv_vcode_6.setVisibility(View.GONE);
                            break;
                        case 2:
                            tv_vcode_2.setText(vercode.substring(1, 2));
                            tv_vcode_3.setText("");
                            tv_vcode_4.setText("");
                            tv_vcode_5.setText("");
                            tv_vcode_6.setText("");

                            iv_vcode_2.setVisibility(View.GONE);
                            iv_vcode_3.setVisibility(View.VISIBLE);
                            iv_vcode_4.setVisibility(View.GONE);
                            iv_vcode_5.setVisibility(View.GONE);
                            iv_vcode_6.setVisibility(View.GONE);
                            break;
                        case 3:
                            tv_vcode_3.setText(vercode.substring(2, 3));
                            tv_vcode_4.setText("");
                            tv_vcode_5.setText("");
                            tv_vcode_6.setText("");

                            iv_vcode_3.setVisibility(View.GONE);
                            iv_vcode_4.setVisibility(View.VISIBLE);
                            iv_vcode_5.setVisibility(View.GONE);
                            iv_vcode_6.setVisibility(View.GONE);
                            break;
                        case 4:
                            tv_vcode_4.setText(vercode.substring(3, 4));
                            tv_vcode_5.setText("");
                            tv_vcode_6.setText("");

                            iv_vcode_4.setVisibility(View.GONE);
                            iv_vcode_5.setVisibility(View.VISIBLE);
                            iv_vcode_6.setVisibility(View.GONE);
                            break;
                        case 5:
                            tv_vcode_5.setText(vercode.substring(4, 5));
                            tv_vcode_6.setText("");

                            iv_vcode_5.setVisibility(View.GONE);
                            iv_vcode_6.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            tv_vcode_6.setText(vercode.substring(5, 6));
                            iv_vcode_6.setVisibility(View.GONE);
                            break;
                    }
                    // Any edit that leaves exactly six characters calls login, not only the sixth
                    // keystroke; replacing one digit of a full code sends a second request.
                    if (vercode.length() == 6) {
                        login();
                    }
                } else {
                    // All boxes and markers are cleared, then the first marker is shown again.
                    showDigits("");
                    tv_vcode_1.setText("");
                    iv_vcode_1.setVisibility(View.VISIBLE);
                    iv_vcode_2.setVisibility(View.GONE);
                }
            }
        });
        // Runs 60,000 ms with a tick every 1,000 ms, so the label counts down about sixty times
        // before onFinish.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btn_reget_ver_code.setClickable(false);
                // Integer division drops the fraction: 42,300 ms left shows 42 seconds.
                btn_reget_ver_code.setText("重新发送(" + (millisUntilFinished / 1000) + "s)");
                btn_reget_ver_code.setBackgroundResource(R.drawable.btn_gray_back);
            }

            @Override
            public void onFinish() {
                // Only here does the button become clickable again, so a new code can be requested
                // at most once per countdown.
                btn_reget_ver_code.setClickable(true);
                btn_reget_ver_code.setText("重新发送");
                btn_reget_ver_code.setBackgroundResource(R.drawable.btn_purple_back);
            }
        };
        // four-digit number that is saved together with the login info
        random = (int) (Math.random() * 9000 + 1000);
        // The first marker is shown at start and the keyboard is forced open on the focused input,
        // so the first typed digit goes into the hidden field behind the boxes.
        iv_vcode_1.setVisibility(View.VISIBLE);
        et_input_vercode.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void initData() {
        phone = getIntent().getStringExtra("phone");
        tv_vercode_sended.setText("验证码已发送至手机" + phone);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_input_agreement_1:
                Intent u_intent = new Intent(InputVerCodeActivity.this, HtmlDisplayActivity.class);
                u_intent.putExtra("url", "https://pics.vendor.example/clause/userAgreement.html");
                u_intent.putExtra("type", 2);
                u_intent.putExtra("showTitle", false);
                startActivity(u_intent);
                break;
            case R.id.tv_input_agreement_2:
                Intent p_intent = new Intent(InputVerCodeActivity.this, HtmlDisplayActivity.class);
                p_intent.putExtra("url", "https://pics.vendor.example/clause/privacyPolicy.html");
                p_intent.putExtra("type", 2);
                p_intent.putExtra("showTitle", false);
                startActivity(p_intent);
                break;
            case R.id.btn_reget_ver_code:
                // The countdown is started before the request, so the button locks even if the
                // request fails.
                countDownTimer.start();
                getSendSmsCode();
                break;
        }
    }

    // Writes each character of code into its box, empties the boxes after it and hides every marker
    private void showDigits(String code) {
        TextView[] boxes = {tv_vcode_1, tv_vcode_2, tv_vcode_3, tv_vcode_4, tv_vcode_5, tv_vcode_6};
        ImageView[] markers = {iv_vcode_1, iv_vcode_2, iv_vcode_3, iv_vcode_4, iv_vcode_5, iv_vcode_6};
        // Both arrays share one index, so box k gets character k; for code "12" the boxes read
        // "1", "2" and four empty boxes, with every marker hidden.
        for (int k = 0; k < boxes.length; k++) {
            boxes[k].setText(k < code.length() ? code.substring(k, k + 1) : "");
            markers[k].setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy stops later ticks from updating the button of a closed
        // screen.
        countDownTimer.cancel();
        super.onDestroy();
    }

    /**
     * Asks the server to send a new code to the stored phone; the subscription is bound to the
     * activity lifecycle, and the server's message is shown as a toast whatever its status.
     */
    private void getSendSmsCode() {
        showLoading(true);
        LoginModel.newInstance()
                .sendSmsCode(phone, "86")
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<Object> rep) {
                        showLoading(false);
                        rep.getStatus().getStatuscode();
                        Utils.showToast(rep.getStatus().getMessage());
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        // The error is cast to ResponseThrowable to read its message, so this
                        // handler expects that error type from the network layer.
                        ResponseThrowable error = (ResponseThrowable) e;
                        Utils.showToast(error.message);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sends the phone and the current input text; the code is read when login is called, not
     * cached.
     */
    private void login() {
        showLoading(true);
        LoginModel.newInstance()
                .loginWithVerCode(phone, et_input_vercode.getText().toString(), "86")
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<LoginInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<LoginInfo> rep) {
                        showLoading(false);
                        // A status code of 0 means success; any other code goes to ResponseHelper
                        // below and the screen stays open.
                        if (rep.getStatus().getStatuscode() == 0) {
                            CommonData.newInstance().setLoginInfo(rep.getData());
                            // The saved string joins "mb", the random number and the code: random
                            // 5500 and code 123456 give "mb5500123456".
                            ApiSPUtils.getInstance().saveLoginInfo(rep.getData(), 0, phone, "mb" + random + et_input_vercode.getText().toString());
                            // Both callbacks navigate the same way, so a failed resource refresh
                            // does not stop the login from finishing.
                            ResourceManager.getRsVersion(new ResourceManager.GetResCallback() {
                                @Override
                                public void onRefreshDataComplete() {
                                    // The juvenile hall opens only when the juvenile-mode check
                                    // passes and the stored login info has spvswitch equal to 1;
                                    // every other case opens the home screen.
                                    if (JuvenileResourceUtil.whetherToCheckJuvenileMode() && CommonData.newInstance().getLoginInfo().getSpvswitch() == 1) {
                                        startActivity(new Intent(InputVerCodeActivity.this, JuvenileHallActivity.class));
                                    } else {
                                        startActivity(new Intent(InputVerCodeActivity.this, HomeActivity.class));
                                    }
                                    // finishAffinity closes this activity and those below it in
                                    // the task, so Back cannot return to the login screens.
                                    InputVerCodeActivity.this.finishAffinity();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    if (JuvenileResourceUtil.whetherToCheckJuvenileMode() && CommonData.newInstance().getLoginInfo().getSpvswitch() == 1) {
                                        startActivity(new Intent(InputVerCodeActivity.this, JuvenileHallActivity.class));
                                    } else {
                                        startActivity(new Intent(InputVerCodeActivity.this, HomeActivity.class));
                                    }
                                    InputVerCodeActivity.this.finishAffinity();
                                }
                            });

                        } else {
                            ResponseHelper.handleResponse(rep);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showLoading(false);
                        ResponseThrowable error = (ResponseThrowable) e;
                        Utils.showToast(error.message);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
