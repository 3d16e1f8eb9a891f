/*
 * Shows whether juvenile mode is on or off, based on the spvswitch flag in the login info, and
 * sets the button text to match. The button opens JuvenileChangeStateActivity, the change-password
 * text opens JuvenileChangePasswordActivity, and back closes the screen. It listens on the event
 * bus and closes itself for some event codes.
 */
package com.evvario.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.network.entity.Event;
import com.evvario.ui.R;
import com.evvario.utils.CommonData;

public class JuvenileStateActivity extends BaseActivity implements View.OnClickListener {
    public ImageView iv_juvenile_back;
    public Button btn_juvenile;
    public TextView tv_juvenile;
    public TextView tv_change_password;

    @Override
    public void initView() {
        iv_juvenile_back = (ImageView) findViewById(R.id.iv_juvenile_back);
        tv_juvenile = (TextView) findViewById(R.id.tv_juvenile);
        btn_juvenile = (Button) findViewById(R.id.btn_juvenile);
        tv_change_password = (TextView) findViewById(R.id.tv_change_password);

        iv_juvenile_back.setOnClickListener(this);
        btn_juvenile.setOnClickListener(this);
        tv_change_password.setOnClickListener(this);
    }

    @Override
    public int onBindLayout() {
        return R.layout.activity_juvenile_state;
    }

    @Override
    public void initData() {
        // Only the value 1 counts as on; any other value shows the off texts.
        if (CommonData.newInstance().getLoginInfo().getSpvswitch() == 1) {
            tv_juvenile.setText(R.string.juvenile_mode_on);
            btn_juvenile.setText(R.string.turn_off_juvenile_mode);
        } else {
            tv_juvenile.setText(R.string.juvenile_mode_off);
            btn_juvenile.setText(R.string.turn_on_juvenile_mode);
        }
    }

    @Override
    public void onClick(View v) {
        // The back button leaves intent null, so finish() runs and nothing is started.
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.btn_juvenile) {
            intent = new Intent(this, JuvenileChangeStateActivity.class);
        } else if (id == R.id.iv_juvenile_back) {
            finish();
        } else if (id == R.id.tv_change_password) {
            intent = new Intent(this, JuvenileChangePasswordActivity.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void receiveEvent(Event event) {
        // Codes 6 and 7 always close this screen, while code 8 closes it only when its flag is 0.
        if (event.getCode() == 6) {
            finish();
        } else if (event.getCode() == 7) {
            finish();
        } else if (event.getCode() == 8) {
            // The first payload object is cast to int; any flag other than 0 keeps the screen
            // open.
            int flag = (int) event.getObjects()[0];
            if (flag == 0) {
                finish();
            }
        }
    }
}
