/*
 * Turns juvenile mode on or off for the logged-in user after a 4-digit password entry. The
 * direction is fixed in initView from the login info's spvswitch, where 1 means the mode is on.
 * While the mode is off, the password must be typed twice and match locally before
 * openJuvenileMode is called; while it is on, one entry goes straight to closeJuvenileMode. A
 * length-to-dots text watcher and an Enter key handler both feed checkAndSubmitRequest, and
 * changeJuvenileState subscribes to the lifecycle-bound request. On success the screen updates
 * spvswitch in the shared login info, opens the matching home activity, posts an event and
 * finishes.
 */
package com.evvario.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.evvario.utils.DensityUtil;
import com.evvario.utils.EventBusUtils;
import com.evvario.utils.Utils;
import com.evvario.views.JuvenilePasswordDotView;
import com.evvario.widget.MyDialog;

import app.network.response.handling.ResponseHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class JuvenileChangeStateActivity extends BaseActivity implements View.OnClickListener {


    public ImageView iv_juvenile_change_back;
    public EditText et_content;
    /**
     * First entry of the opening password; the empty string means none is held yet.
     */
    public String mPassword = "";
    public JuvenilePasswordDotView d1, d2, d3, d4;
    public TextView tv_juvenile_state;
    /**
     * Captured once in initView and never re-read, so it fixes the direction for the whole life of
     * this screen.
     */
    public boolean mIsJuvenileOpen;
    /**
     * Replaced with a new dialog on each wrong closing password; onClick dismisses whichever one
     * was created last.
     */
    public MyDialog wrongPsdDialog;

    @Override
    public int onBindLayout() {
        return R.layout.activity_juvenile_change_state;
    }

    @Override
    public void initView() {
        iv_juvenile_change_back = findViewById(R.id.iv_juvenile_change_back);
        et_content = findViewById(R.id.et_content);
        tv_juvenile_state = findViewById(R.id.tv_juvenile_state);
        d1 = findViewById(R.id.d1);
        d2 = findViewById(R.id.d2);
        d3 = findViewById(R.id.d3);
        d4 = findViewById(R.id.d4);

        iv_juvenile_change_back.setOnClickListener(this);
        et_content.setTransformationMethod(PasswordTransformationMethod.getInstance());
        et_content.addTextChangedListener(new MyTextWatcher());
        // 监听软键盘的确定
        et_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    checkAndSubmitRequest(et_content.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // spvswitch of 1 means juvenile mode is currently on, so this screen will try to close it.
        mIsJuvenileOpen = CommonData.newInstance().getLoginInfo().getSpvswitch() == 1;
    }

    @Override
    public void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_juvenile_change_back:
                finish();
                break;
            // tv_i_know lives in the dialog layout, and its listener is set in showWrongPsdDialog,
            // so this case can only fire once that dialog exists.
            case R.id.tv_i_know:
                wrongPsdDialog.dismiss();
                break;
        }
    }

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
            // Fills dots d1 to d4 by text length; at exactly four characters it also submits, and
            // setText("") re-enters here with length 0 to empty every dot.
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
     * Only opening needs a confirmation. For example, 5678 then 5678 reaches
     * changeJuvenileState("5678"), while 5678 then 8765 shows the mismatch toast, forgets 5678 and
     * asks for the password again. Closing sends the first full entry at once.
     */
    private void checkAndSubmitRequest(String content) {
        if (content.length() < 4) {
            return;
        }
        if (!mIsJuvenileOpen) {
            if (mPassword.equals("")) {
                mPassword = content;
                tv_juvenile_state.setText(getString(R.string.password_submit));
                et_content.setText("");
                return;
            } else if (!mPassword.equals(content)) {
                Utils.showToast(R.string.juvenile_password_not_match);
                mPassword = "";
                tv_juvenile_state.setText(getString(R.string.input_password));
                et_content.setText("");
                return;
            }
        }
        changeJuvenileState(content);
    }

    private void changeJuvenileState(String content) {
        Observable<BaseRep<Object>> observable;
        Observer<BaseRep<Object>> observer = null;
        if (mIsJuvenileOpen) {
            // Closing sends the single entry; no local confirmation is kept on this path.
            observable = MyModel.newInstance().closeJuvenileMode(content).compose(RxAdapter.bindUntilEvent(getLifecycleProvider()));
            observer = new Observer<BaseRep<Object>>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(BaseRep<Object> investResult) {
                    if (investResult.getStatus().getStatuscode() == 0) {
                        Utils.showToast("成功关闭青少年模式");
                        // The shared login info is updated to match the server, so later reads of
                        // spvswitch see the mode as off.
                        CommonData.newInstance().getLoginInfo().setSpvswitch(0);
                        startActivity(new Intent(JuvenileChangeStateActivity.this, HomeActivity.class));
                        EventBusUtils.sendEvent(new Event(7));//发event_code = 7
                        finish();
                    } else {
                        // Any non-zero status is shown as a wrong password, and clearing the field
                        // resets the dots for another try.
                        showWrongPsdDialog();
                        et_content.setText("");
                    }
                }

                @Override
                public void onError(Throwable throwable) {
                    Utils.showToast(((ResponseThrowable) throwable).message);
                    // Clearing the field on error lets the user retry at once; the opening path's
                    // onError leaves the entry in place.
                    et_content.setText("");
                }

                @Override
                public void onComplete() {

                }
            };
        } else {
            observable = MyModel.newInstance()
                    .openJuvenileMode(content)
                    .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()));

            observer = new Observer<BaseRep<Object>>() {
                @Override
                public void onSubscribe(Disposable disposable) {

                }

                @Override
                public void onNext(BaseRep<Object> investResult) {
                    if (investResult.getStatus().getStatuscode() == 0) {
                        Utils.showToast("成功开启青少年模式");
                        // Setting spvswitch to 1 keeps the shared login info in step with the mode
                        // the server just enabled.
                        CommonData.newInstance().getLoginInfo().setSpvswitch(1);
                        startActivity(new Intent(JuvenileChangeStateActivity.this, JuvenileHallActivity.class));
                        EventBusUtils.sendEvent(new Event(6));//发event code = 6
                        finish();
                    } else {
                        // A non-zero status is handed to ResponseHelper.handleError; the field and
                        // mPassword are left as they are, unlike on the closing path.
                        ResponseHelper.handleError(investResult);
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


    /**
     * The screen registers with the event bus because isRegisterEventBus returns true, but
     * incoming events are ignored here.
     */
    @Override
    public void receiveEvent(Event event) {
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    /**
     * Inflates layout_wrong_psd with no parent and shows it centered at 257 by 142 dp converted to
     * pixels. Touches outside do not dismiss it, so the tv_i_know button, routed through this
     * activity's onClick, closes it.
     */
    private void showWrongPsdDialog() {
        wrongPsdDialog = new MyDialog();
        View inflate = LayoutInflater.from(JuvenileChangeStateActivity.this).inflate(R.layout.layout_wrong_psd, null);
        TextView tv_i_know = inflate.findViewById(R.id.tv_i_know);
        tv_i_know.setOnClickListener(this);
        wrongPsdDialog.setCanceledOnTouchOutside(false);
        wrongPsdDialog.showCustomDialog(JuvenileChangeStateActivity.this, inflate, 1F, Gravity.CENTER, DensityUtil.dip2px(257F), DensityUtil.dip2px(142F), R.style.dialog_transparent);
    }
}
