/*
 * Shows the account settings screen. initView finds the rows, makes this activity the click
 * listener for all of them, and fills the phone-binding and ID-verification labels from the user
 * info held by CommonData. onClick sends each row to a web page, another screen, a cache clear on
 * a worker thread, a permission check, or the logout confirmation dialog, whose buttons also come
 * back through onClick. The isBindPhone flag is set in initView and onActivityResult, and it
 * decides whether the phone row opens the unbind page or the bind page. An event with code 6
 * closes the screen.
 */
package com.evvario.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.manager.ResourceManager;
import com.evvario.common.network.entity.Event;
import com.evvario.entity.UserInfo;
import com.evvario.ui.R;
import com.evvario.ui.EvvaRioApp;
import com.evvario.utils.CommonData;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.JuvenileResourceUtil;
import com.evvario.utils.Utils;
import com.evvario.widget.MyDialog;

import com.evvario.ui.BuildConfig;
import support.text.builder.helper.ResponseHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for both the phone page and the ID check page, so a RESULT_OK from either one
     * makes onActivityResult re-read the phone binding.
     */
    public static int BIND_PHONE = 10000;
    public ImageView iv_back;
    public RelativeLayout rl_bind_phone;
    public RelativeLayout rl_authentication;
    public RelativeLayout rl_teenager_mode;
    public RelativeLayout rl_black_list;
    public RelativeLayout rl_clear_cache;
    public RelativeLayout rl_version;

    public RelativeLayout rl_check_network;

    public TextView tv_bind_phone;
    public TextView tv_version;
    public TextView tv_authentication;
    public TextView tv_check_version;
    public TextView tv_teenager_mode;

    public MyDialog logoutDialog;

    public RelativeLayout rl_logout;

    /**
     * True only when the user info holds a mobile-bind record whose bind status is true; onClick
     * reads it to choose the unbind URL over the bind URL.
     */
    public boolean isBindPhone = false;
    public RelativeLayout rl_privacy;

    @Override
    public int onBindLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        iv_back = findViewById(R.id.iv_setting_back);
        rl_bind_phone = findViewById(R.id.rl_bind_phone);
        rl_authentication = findViewById(R.id.rl_authentication);
        rl_teenager_mode = findViewById(R.id.rl_teenager_mode);
        rl_black_list = findViewById(R.id.rl_black_list);
        rl_clear_cache = findViewById(R.id.rl_clear_cache);
        rl_version = findViewById(R.id.rl_version);
        rl_check_network = findViewById(R.id.rl_check_network);
        rl_logout = findViewById(R.id.rl_logout);
        tv_bind_phone = findViewById(R.id.tv_bind_phone);
        tv_version = findViewById(R.id.tv_version);
        tv_check_version = findViewById(R.id.tv_check_version);
        tv_teenager_mode = findViewById(R.id.tv_teenager_mode);
        tv_authentication = findViewById(R.id.tv_authentication);
        rl_privacy = findViewById(R.id.rl_privacy);

        iv_back.setOnClickListener(this);
        rl_bind_phone.setOnClickListener(this);
        rl_authentication.setOnClickListener(this);
        rl_teenager_mode.setOnClickListener(this);
        rl_black_list.setOnClickListener(this);
        rl_clear_cache.setOnClickListener(this);
        rl_version.setOnClickListener(this);
        rl_check_network.setOnClickListener(this);
        rl_logout.setOnClickListener(this);
        rl_privacy.setOnClickListener(this);

        // The teenager mode row is shown only when JuvenileResourceUtil says the check applies;
        // otherwise it is GONE, so it takes no space in the layout.
        if (JuvenileResourceUtil.whetherToCheckJuvenileMode()) {
            rl_teenager_mode.setVisibility(View.VISIBLE);
        } else {
            rl_teenager_mode.setVisibility(View.GONE);
        }

        // Three cases end in the "not bound" label: no user info, no mobile-bind record, or a
        // record whose bind status is false. A bound record with a null phone number still sets
        // the flag but keeps the layout's default label text.
        UserInfo userInfo = CommonData.newInstance().getUserInfo();
        if (userInfo != null) {
            //是否绑定手机
            if (CommonData.newInstance().getUserInfo().getMobileBind() != null) {
                boolean bindStatus = CommonData.newInstance().getUserInfo().getMobileBind().isBindStatus();
                if (bindStatus) {
                    isBindPhone = true;
                    String phoneNumber = CommonData.newInstance().getUserInfo().getMobileBind().getPhoneNumber();
                    if (phoneNumber != null) {
                        tv_bind_phone.setText(phoneNumber);
                        tv_bind_phone.setTextColor(getResources().getColor(R.color.tag_normal_color));
                    }
                }else{
                    isBindPhone = false;
                    tv_bind_phone.setText("未绑定");
                    tv_bind_phone.setTextColor(getResources().getColor(R.color.text_red_color));
                }
            }else {
                isBindPhone = false;
                tv_bind_phone.setText("未绑定");
                tv_bind_phone.setTextColor(getResources().getColor(R.color.text_red_color));
            }

            //认证情况
            boolean idVerificationPassed = CommonData.newInstance().getUserInfo().isIdVerificationPassed();
            if (idVerificationPassed) {
                tv_authentication.setText("已认证");
            }else{
                tv_authentication.setText("未认证");
            }
        } else {
            isBindPhone = false;
            tv_bind_phone.setText("未绑定");
            tv_bind_phone.setTextColor(getResources().getColor(R.color.text_red_color));

            tv_authentication.setText("未认证");
        }
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void receiveEvent(Event event) {
        // Events with any other code are ignored.
        if (event.getCode() == 6) {
            finish();
        }
    }

    @Override
    public void initData() {
        String appVersionName = BuildConfig.VERSION_NAME;
        // Joins the label prefix and the build's version name; for example, a version name of
        // "1.2.0" gives "版本V1.2.0".
        tv_version.setText(ResponseHelper.buildLabel("版本V").append(appVersionName).toString());
    }

    @Override
    public boolean addInitSmallViewListener() {
        return true;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        String url;
        switch (v.getId()) {
            case R.id.iv_setting_back:
                this.finish();
                break;
            case R.id.rl_bind_phone:
                // Both branches open HtmlDisplayActivity and differ only in the URL. The type 2
                // and showTitle false extras are the same for both.
                if (isBindPhone) {
                    intent = new Intent(SettingActivity.this, HtmlDisplayActivity.class);
                    url = ResourceManager.getUnbindMobileUrl();
                }else{
                    intent = new Intent(SettingActivity.this, HtmlDisplayActivity.class);
                    url = ResourceManager.getBindMobileUrl();
                }
                intent.putExtra("url", url);
                intent.putExtra("type", 2);
                intent.putExtra("showTitle", false);
                // The result comes back through onActivityResult with the BIND_PHONE request code.
                startActivityForResult(intent, BIND_PHONE);
                break;
            case R.id.rl_authentication:
                url = ResourceManager.getIdCheckUrl();
                intent = new Intent(SettingActivity.this, HtmlDisplayActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("type", 2);
                intent.putExtra("showTitle", false);
                // Reuses BIND_PHONE, so an OK result from the ID check page also refreshes the
                // phone-binding label. The authentication label is set only in initView.
                startActivityForResult(intent, BIND_PHONE);
                break;
            case R.id.rl_teenager_mode:
                intent = new Intent(this, JuvenileStateActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_black_list:
                intent = new Intent(this, BlockActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_clear_cache:
                // The dialog can't be cancelled and ignores touches outside it, so the user waits
                // until the worker thread dismisses it.
                final ProgressDialog dialog = new ProgressDialog(SettingActivity.this);
                dialog.setMessage("正在清除缓存...");
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                // The clearing runs off the main thread. The success toast is posted back with
                // runOnUiThread because the worker thread has no looper to show it.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        Utils.clearMediaCache();
                        dialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Utils.showToast("清除缓存成功");
                            }
                        });
                    }
                };
                thread.start();
                break;
            case R.id.rl_check_network:
                // The network diagnosis screen opens only after the phone-state permission is
                // granted.
                requestPhonePermissions();
                break;
            case R.id.rl_logout:
                showLogoutDialog();
                break;
            // These are the logout dialog's buttons, wired in showLogoutDialog. Confirm has no
            // break, so after sending the logout broadcast it falls through and dismisses the
            // dialog just as cancel does.
            case R.id.tv_clean_gift_correct:
                logout();
            case R.id.tv_clean_gift_cancel:
                // logoutDialog is assigned in showLogoutDialog, which creates these buttons, so it
                // is set whenever this case is reached.
                logoutDialog.dismiss();
                break;
            case R.id.rl_privacy:
                intent = new Intent(SettingActivity.this, PrivacySetActivity.class);
                startActivity(intent);
                break;
        }
    }

    private void requestPhonePermissions() {
        new RxPermissions(this)
                .request("android.permission.READ_PHONE_STATE")
                .subscribe((Consumer<Boolean>) granted -> {
                    if (granted) {
                        Log.e(TAG, "所有权限都已打开！");
                        Intent intent = new Intent(SettingActivity.this, NetWorkDiagnosisActivity.class);
                        startActivity(intent);
                    } else {
                        Utils.showToast("缺少读取手机信息权限！");
                    }
                });
    }


    private void showLogoutDialog(){
        // A new dialog is built on each call and replaces the field, so the buttons' dismiss acts
        // on the latest dialog.
        logoutDialog = new MyDialog();
        View view = View.inflate(SettingActivity.this, R.layout.layout_clean_gift, null);
        TextView cleanGiftContent = view.findViewById(R.id.tv_dialog_content);
        TextView cleanGiftCorrect = view.findViewById(R.id.tv_clean_gift_correct);
        TextView cleanGiftCancel = view.findViewById(R.id.tv_clean_gift_cancel);

        cleanGiftContent.setText("确定退出当前账号吗？");
        cleanGiftCorrect.setOnClickListener(this);
        cleanGiftCancel.setOnClickListener(this);

        // The size is given in dp and converted with DensityUtil. The dialog is 257 by 132 dp and
        // centered both horizontally and vertically.
        logoutDialog.showCustomDialog(this, view, 1.0f,
                Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL,
                DensityUtil.dip2px(257), DensityUtil.dip2px(132), R.style.dialog_transparent);
    }

    /**
     * Sends the session-expired broadcast, with the "退出登录" message and the skip_to_page and
     * error_session extras, as an explicit broadcast limited to the app's own package. Whatever
     * receiver is registered for that action handles the rest; this method clears no state itself.
     */
    private void logout(){
        Intent intent = new Intent();
        intent.setAction("EVVARIO_SESSION_EXPIRED_ACTION");
        intent.putExtra("message", "退出登录");
        intent.putExtra("skip_to_page", 1);
        intent.putExtra("error_session", "error_session");
        intent.setPackage(EvvaRioApp.getInstance().getPackageName());
        EvvaRioApp.getInstance().getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for BIND_PHONE refreshes the label; a cancelled page leaves the label
        // and flag as they were.
        if (resultCode == RESULT_OK && requestCode == BIND_PHONE){//更新手机是否绑定状态
            // Unlike initView, missing user info changes nothing here, so the previous label
            // stays.
            if (CommonData.newInstance().getUserInfo() != null) {
                if (CommonData.newInstance().getUserInfo().getMobileBind() != null) {
                    boolean bindStatus = CommonData.newInstance().getUserInfo().getMobileBind().isBindStatus();
                    if (bindStatus) {
                        isBindPhone = true;
                        String phoneNumber = CommonData.newInstance().getUserInfo().getMobileBind().getPhoneNumber();
                        // A bound record with no number leaves the flag true but keeps the old
                        // label text and color.
                        if (phoneNumber == null) {
                            return;
                        }
                        tv_bind_phone.setText(phoneNumber);
                        tv_bind_phone.setTextColor(getResources().getColor(R.color.tag_normal_color));
                    } else {
                        isBindPhone = false;
                        tv_bind_phone.setText("未绑定");
                        tv_bind_phone.setTextColor(getResources().getColor(R.color.text_red_color));
                    }
                } else {
                    isBindPhone = false;
                    tv_bind_phone.setText("未绑定");
                    tv_bind_phone.setTextColor(getResources().getColor(R.color.text_red_color));
                }
            }
        }
    }

}
