/*
 * Hosts MsgFragment in a single container. initView makes the status bar translucent and switches
 * it to dark mode, then adds MsgFragment.newInstance(true) in one transaction; initData has
 * nothing to load.
 */
package com.evvario.ui.activity;

import android.widget.FrameLayout;

import com.evvario.utils.StatusBarUtil;

import com.evvario.common.base.BaseActivity;
import com.evvario.ui.R;
import com.evvario.ui.fragment.MsgFragment;
import com.evvario.utils.StatusBarUtils;

public class MsgActivity extends BaseActivity {
    public FrameLayout fragment_container;

    @Override
    public int onBindLayout() {
        return R.layout.activity_msg;
    }

    @Override
    public void initView() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        StatusBarUtils.setDarkMode(this);
        fragment_container = findViewById(R.id.fragment_container);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, MsgFragment.newInstance(true))
                .commit();
    }

    @Override
    public void initData() {

    }

}
