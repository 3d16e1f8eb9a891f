/*
 * Runs the account-deletion flow for the signed-in user. The phone field is prefilled from the
 * bound mobile number when there is one, and a verification code is requested with a 60-second
 * resend countdown. The delete button checks in turn that the notice is acknowledged, the phone
 * number is valid and a code was entered. It then fetches the user's wealth and shows it in a
 * confirm dialog. The dialog's continue button sends the deletion request, and a successful
 * request broadcasts a session-expired intent within the app's own package.
 */
package com.evvario.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.MyModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.WealthBean;
import com.evvario.ui.R;
import com.evvario.ui.EvvaRioApp;
import com.evvario.utils.CommonData;
import com.evvario.utils.Utils;
import com.evvario.widget.MyDialog;

import helper.ResponseHelper;
import util.PhoneUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class CancellationActivity extends BaseActivity implements View.OnClickListener {

    public ImageView iv_cancel_back, iv_check;
    public LinearLayout ll_i_read;
    public TextView tv_cancel_getvcode;
    public EditText et_cancel_phone, et_cancel_vcode;
    public Button btn_cancel_account;
    public CountDownTimer countDownTimer;
    /**
     * Toggled by the acknowledgement row; while it is false, the delete button only shows a
     * prompt.
     */
    public boolean isRead = false;
    /**
     * Replaced each time the wealth dialog is shown; the continue and abandon handlers dismiss
     * this latest one.
     */
    public MyDialog mDialog;
    /**
     * Last wealth value received; it keeps 0, or its earlier value, when the wealth request fails
     * its status check.
     */
    public long wealth = 0;

    @Override
    public void initData() {
        // The phone field is locked only when a binding exists, reports bound and carries a
        // number. A bound entry without a number leaves the field enabled, and a missing or
        // unbound binding leaves it untouched.
        if (CommonData.newInstance().getUserInfo().getMobileBind() != null) {
            if (CommonData.newInstance().getUserInfo().getMobileBind().isBindStatus()) {
                String phone = CommonData.newInstance().getUserInfo().getMobileBind().getPhoneNumber();
                if (phone != null) {
                    et_cancel_phone.setText(phone);
                    et_cancel_phone.setEnabled(false);
                } else {
                    et_cancel_phone.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void initView() {
        iv_cancel_back = (ImageView) findViewById(R.id.iv_cancel_back);
        iv_check = (ImageView) findViewById(R.id.iv_check);
        ll_i_read = (LinearLayout) findViewById(R.id.ll_i_read);
        tv_cancel_getvcode = (TextView) findViewById(R.id.tv_cancel_getvcode);
        et_cancel_phone = (EditText) findViewById(R.id.et_cancel_phone);
        et_cancel_vcode = (EditText) findViewById(R.id.et_cancel_vcode);
        btn_cancel_account = (Button) findViewById(R.id.btn_cancel_account);

        iv_cancel_back.setOnClickListener(this);
        tv_cancel_getvcode.setOnClickListener(this);
        btn_cancel_account.setOnClickListener(this);
        ll_i_read.setOnClickListener(this);

        // Counts down 60 seconds in 1-second steps. Each tick shows the whole seconds left (e.g.
        // 42500 ms remaining shows 42) and keeps the label unclickable until onFinish restores it.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_cancel_getvcode.setClickable(false);
                tv_cancel_getvcode.setText(ResponseHelper.newBuilder("重新发送(")
                        .append(millisUntilFinished / 1000)
                        .append("s)")
                        .toString());

            }

            @Override
            public void onFinish() {
                tv_cancel_getvcode.setClickable(true);
                tv_cancel_getvcode.setText("获取验证码");
            }
        };
    }

    @Override
    public int onBindLayout() {
        return R.layout.activity_cancellation;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops further ticks from updating the label after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel_back:
                finish();
                break;
            case R.id.tv_cancel_getvcode:
                if (PhoneUtils.isValidPhone(et_cancel_phone.getText().toString().trim())) {
                    // The countdown starts as soon as the number passes the format check, before
                    // the code request returns.
                    countDownTimer.start();
                    getVerCode();
                } else {
                    Utils.showToast("请输入正确的手机号！");
                }
                break;
            case R.id.btn_cancel_account:
                // The checks run in this order and stop at the first failure, each with its own
                // toast. Only when all pass is the wealth fetched, and the dialog follows from
                // that request.
                if (isRead) {
                    if (PhoneUtils.isValidPhone(et_cancel_phone.getText().toString().trim())) {
                        if (!TextUtils.isEmpty(et_cancel_vcode.getText().toString())) {
                            getUserWealth();
                        } else {
                            Utils.showToast("请输入验证码");
                        }
                    } else {
                        Utils.showToast("请输入正确的手机号！");
                    }
                } else {
                    Utils.showToast(getString(R.string.remove_account_read_prompt));
                }
                break;
            case R.id.ll_i_read:
                // Each tap flips isRead and swaps the check icon to match.
                if (isRead) {
                    isRead = false;
                    iv_check.setImageResource(R.drawable.icon_cancellation_uncheck);
                } else {
                    isRead = true;
                    iv_check.setImageResource(R.drawable.icon_cancellation_checked);
                }
                break;
            // These two ids belong to the dialog view inflated in showUserWealthDialog. With no
            // break, a continue tap sends the removal request and then falls through to dismiss
            // the dialog, as abandon does.
            case R.id.tv_continue:
                removeAccount();
            case R.id.tv_abandon:
                mDialog.dismiss();
                break;
        }

    }

    /**
     * 获取验证码
     */
    private void getVerCode() {
        MyModel.newInstance().removeAccountGetVerCode(et_cancel_phone.getText().toString().trim())
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> baseRep) {
                        // Both outcomes show the server's status message as a toast; the code
                        // changes nothing else.
                        int code = baseRep.getStatus().getStatuscode();
                        if (code == 0) {
                            Utils.showToast(baseRep.getStatus().getMessage());
                        } else {
                            Utils.showToast(baseRep.getStatus().getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ResponseThrowable throwable = (ResponseThrowable) e;
                        Utils.showToast(throwable.message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取用户资产
     */
    private void getUserWealth() {
        MyModel.newInstance().getUserWealth("" + CommonData.newInstance().getLoginInfo().getUid())
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<WealthBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<WealthBean> wealthBean) {
                        if (wealthBean.getStatus().getStatuscode() == 0) {
                            // Stored for showUserWealthDialog, which runs from onComplete after
                            // this handler.
                            wealth = wealthBean.getData().getWealth();
                        } else {
                            ResponseHelper.handleResponse(wealthBean);
                        }
                    }

                    // No dialog here: onComplete is not called after onError, so a failed wealth
                    // request ends with the error toast only.
                    @Override
                    public void onError(Throwable e) {
                        ResponseThrowable throwable = (ResponseThrowable) e;
                        Utils.showToast(throwable.message);
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext whatever its status code, so a rejected request still
                        // opens the dialog with the stored wealth.
                        showUserWealthDialog();
                    }
                });
    }

    /**
     * 用户资产弹窗提示
     */
    private void showUserWealthDialog() {
        // A new dialog and view are built on every call, and mDialog now points at this one.
        mDialog = new MyDialog();
        View view = View.inflate(this, R.layout.remove_account_dialog_layout, null);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getResources().getString(R.string.remove_account_current_assets));
        // len marks where the number starts, so the colour span covers only the appended wealth.
        // With a 10-character prefix and wealth 1500, the span from 10 to 14 colours the four
        // digits.
        int len = ssb.length();

        ssb.append(Long.toString(wealth));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge of the number from
        // taking the colour.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#e75567")), len, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        TextView tv_assets = view.findViewById(R.id.tv_assets);
        tv_assets.setText(ssb);
        // The dialog's buttons reuse this activity's onClick, where the tv_abandon and tv_continue
        // cases handle them.
        view.findViewById(R.id.tv_abandon).setOnClickListener(this);
        view.findViewById(R.id.tv_continue).setOnClickListener(this);
        mDialog.showCustomDialog(this, view, 1.0f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                R.style.anim_sclae_inout_style, R.style.dialog);
    }

    /**
     * 注销账户
     */
    private void removeAccount() {
        // Sends the uid with the trimmed phone and code as they are in the fields now, not as they
        // were when the delete button was checked.
        MyModel.newInstance().removeAccount("" + CommonData.newInstance().getLoginInfo().getUid()
                , et_cancel_phone.getText().toString().trim(), et_cancel_vcode.getText().toString().trim()
        ).compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> bean) {
                        // Only status 0 leads to logout; other codes go to ResponseHelper.
                        if (bean.getStatus().getStatuscode() == 0) {
                            logout();
                        } else {
                            ResponseHelper.handleResponse(bean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ResponseThrowable throwable = (ResponseThrowable) e;
                        Utils.showToast(throwable.message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void logout() {
        // Broadcasts the session-expired action with an empty message plus skip_to_page and
        // error_session extras. setPackage limits delivery to receivers in this app's package.
        Intent intent = new Intent();
        intent.setAction("EVVARIO_SESSION_EXPIRED_ACTION");
        intent.putExtra("message", "");
        intent.putExtra("skip_to_page", 1);
        intent.putExtra("error_session", "error_session");
        intent.setPackage(EvvaRioApp.getInstance().getPackageName());
        EvvaRioApp.getInstance().getApplicationContext().sendBroadcast(intent);
    }
}
