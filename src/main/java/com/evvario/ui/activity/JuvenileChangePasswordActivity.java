/*
 * Takes a 4-digit juvenile-mode password through a masked EditText whose text length lights four
 * dot views, then sends it to MyModel over RxJava. Typing a fourth character or pressing Enter
 * calls checkAndSubmitRequest, which may keep a first new-password entry, reject a mismatched
 * confirmation, or pass the entry on to startRequest. startRequest picks the verification or
 * change request from mIsToChangePassword. In the change flow, a successful verification stores
 * the entry as mOldPassword and turns mIsToChangePassword on, so the next two entries become the
 * new password and its confirmation. Each request is bound to the activity lifecycle through
 * RxAdapter.bindUntilEvent.
 */
package com.evvario.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.entity.Event;
import com.evvario.common.network.model.common.MyModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.ui.R;
import com.evvario.utils.CommonData;
import com.evvario.utils.EventBusUtils;
import com.evvario.utils.JuvenileSharedPrefUtil;
import com.evvario.utils.Utils;
import com.evvario.views.JuvenilePasswordDotView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Two flows share this screen, chosen by the "clearTimeLimit" extra. With the extra, one 4-digit
 * entry is verified and the time limit is cleared. Without it, the current password is verified
 * first, then entries are collected as a new password and its confirmation.
 */
public class JuvenileChangePasswordActivity extends BaseActivity implements View.OnClickListener {


    public ImageView iv_juvenile_change_psd_back;
    public TextView tv_forget_password;
    public TextView tv_juvenile_state;
    public EditText et_content;
    public JuvenilePasswordDotView d1, d2, d3, d4;
    /**
     * First new-password entry, held until its confirmation arrives; the empty string means no
     * entry yet, and checkAndSubmitRequest tests for it with equals("").
     */
    public String mPassword = "";
    public boolean mIsToChangePassword;//true:选择修改密码,就是修改密码;falseL验证密码,为了取消时间限制
    /**
     * Current password that passed verification; assigned only in the verification success
     * handler, then sent along with every change request.
     */
    public String mOldPassword;
    public TextView juvenile_change_psd_title;
    /**
     * Read once in initView; decides the title text, whether the back button posts Event(9), and
     * whether a verified password clears the stored time span.
     */
    public boolean mIsToClearTimeLimit;

    @Override
    public int onBindLayout() {
        return R.layout.activity_juvenile_change_password;
    }

    @Override
    public void initView() {
        iv_juvenile_change_psd_back = findViewById(R.id.iv_juvenile_change_psd_back);
        tv_forget_password = findViewById(R.id.tv_forget_password);
        tv_juvenile_state = findViewById(R.id.tv_juvenile_state);
        juvenile_change_psd_title = findViewById(R.id.juvenile_change_psd_title);
        et_content = findViewById(R.id.et_content);
        d1 = findViewById(R.id.d1);
        d2 = findViewById(R.id.d2);
        d3 = findViewById(R.id.d3);
        d4 = findViewById(R.id.d4);

        tv_forget_password.setOnClickListener(this);
        iv_juvenile_change_psd_back.setOnClickListener(this);
        // Defaults to false when the extra is absent, which selects the change-password flow.
        mIsToClearTimeLimit = getIntent().getBooleanExtra("clearTimeLimit", false);

        // Both branches start in verification mode, so the first full entry always goes to
        // authenticatePasswordJuvenileMode; only that request's success handler switches to the
        // change path.
        if (mIsToClearTimeLimit) {
            juvenile_change_psd_title.setText(R.string.input_password);
            tv_juvenile_state.setText(R.string.input_password);
            mIsToChangePassword = false;
        } else {
            juvenile_change_psd_title.setText(R.string.modification_passeword);
            tv_juvenile_state.setText(R.string.juvenile_input_current_password);
            mIsToChangePassword = false;
        }
        et_content.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_content.addTextChangedListener(new MyTextWatcher());
        // 监听软键盘的确定
        et_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter still goes through the length check in checkAndSubmitRequest, so nothing
                // is sent until four characters are present.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    checkAndSubmitRequest(et_content.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_juvenile_change_psd_back:
                // Only the time-limit flow posts an event when leaving; backing out of the change
                // flow posts nothing.
                if (mIsToClearTimeLimit) {
                    EventBusUtils.sendEvent(new Event(9));//发event_code = 9

                }
                Utils.hintKeyBoard(this);
                finish();
                break;
        }
    }

    /**
     * Maps text length 0 to 4 onto how many dots are filled, from left to right; longer text
     * matches no case and leaves the dots alone. Reaching exactly four also submits: typing 1, 2,
     * 3, 4 fills d1 to d4 and calls checkAndSubmitRequest("1234"). Every setText("") elsewhere
     * re-enters here with length 0 and empties all dots without submitting.
     */
    public class MyTextWatcher implements TextWatcher {
        private MyTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (s.toString().length()) {
                case 0:
                    d1.deleteCircle();
                    d2.deleteCircle();
                    d3.deleteCircle();
                    d4.deleteCircle();
                    break;
                case 1:
                    d1.drawCircle();
                    d2.deleteCircle();
                    d3.deleteCircle();
                    d4.deleteCircle();
                    break;
                case 2:
                    d1.drawCircle();
                    d2.drawCircle();
                    d3.deleteCircle();
                    d4.deleteCircle();
                    break;
                case 3:
                    d1.drawCircle();
                    d2.drawCircle();
                    d3.drawCircle();
                    d4.deleteCircle();
                    break;
                case 4:
                    d1.drawCircle();
                    d2.drawCircle();
                    d3.drawCircle();
                    d4.drawCircle();

                    checkAndSubmitRequest(s.toString());
                    break;
            }
        }
    }

    /**
     * Local state is kept only in change mode. The first entry is saved and the field cleared for
     * the confirmation. A different second entry drops the saved one and asks again. For example,
     * 1234 then 1243 shows the mismatch toast and forgets 1234, while 1234 then 1234 falls through
     * to startRequest("1234").
     */
    private void checkAndSubmitRequest(String content) {
        if (content.length() < 4) {
            return;
        }
        if (mIsToChangePassword) {
            if (mPassword.equals("")) {
                mPassword = content;
                tv_juvenile_state.setText(getString(R.string.juvenile_confirm_new_password));
                et_content.setText("");
                return;
            } else if (!mPassword.equals(content)) {
                Utils.showToast(R.string.juvenile_password_not_match);
                mPassword = "";
                tv_juvenile_state.setText(getString(R.string.juvenile_input_new_password));
                et_content.setText("");
                return;
            }
        }
        startRequest(content);
    }

    /**
     * Builds one Observable/Observer pair for the current mode and subscribes once at the end; a
     * status code of 0 counts as success in both handlers.
     */
    private void startRequest(String content) {
        Observable<BaseRep<Object>> observable;
        Observer<BaseRep<Object>> observer = null;
        if (mIsToChangePassword) {
            observable = MyModel.newInstance().changePasswordJuvenileMode(content, mOldPassword).compose(RxAdapter.bindUntilEvent(getLifecycleProvider()));
            observer = new Observer<BaseRep<Object>>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(BaseRep<Object> investResult) {
                    // Event(8) carries the status code and is posted before the success check, so
                    // listeners see failures as well as successes.
                    EventBusUtils.sendEvent(new Event(8, investResult.getStatus().getStatuscode()));
                    if (investResult.getStatus().getStatuscode() == 0) {
                        Utils.hintKeyBoard(JuvenileChangePasswordActivity.this);
                        finish();
                    } else {
                        // mPassword is not reset here, so the next 4-digit entry is checked as
                        // another confirmation of the same new password.
                        et_content.setText("");
                        Utils.showToast(investResult.getStatus().getMessage());


                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    Utils.showToast(((ResponseThrowable) throwable).message);
                }

                @Override
                public void onComplete() {

                }
            };
        } else {
            // mOldPassword is still unassigned whenever this branch runs, because its only
            // assignment also switches later entries to the change branch.
            observable = MyModel.newInstance()
                    .authenticatePasswordJuvenileMode(content, mOldPassword)
                    .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()));
            observer = new Observer<BaseRep<Object>>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(BaseRep<Object> investResult) {
                    if (investResult.getStatus().getStatuscode() == 0) {
                        if (mIsToClearTimeLimit) {
                            //清空时间限制--取消时间限制
                            JuvenileSharedPrefUtil.clearJuvenileTimeSpan(CommonData.newInstance().getLoginInfo().getUid());
                            EventBusUtils.sendEvent(new Event(9));
                            Utils.hintKeyBoard(JuvenileChangePasswordActivity.this);
                            finish();
                        } else {
                            // The field is cleared before the mode changes. From now on
                            // checkAndSubmitRequest treats entries as new-password input, starting
                            // with an empty mPassword.
                            et_content.setText("");
                            mOldPassword = content;
                            mIsToChangePassword = true;
                            tv_juvenile_state.setText(R.string.juvenile_input_new_password);
                        }
                    } else {
                        // A wrong password only clears the field; the screen stays in verification
                        // mode and waits for another try.
                        et_content.setText("");
                        Utils.showToast(R.string.juvenile_password_error);

                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    Utils.showToast(((ResponseThrowable) throwable).message);
                }

                @Override
                public void onComplete() {

                }
            };
        }
        observable.subscribe(observer);
    }
}
