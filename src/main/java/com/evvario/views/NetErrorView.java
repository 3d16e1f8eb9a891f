/*
 * Builds a vertical, centered placeholder in code: a gray notice taken from a string resource,
 * with a refresh button below it. Callers attach the button's click handling through
 * setRefreshBtnClickListener.
 */
package com.evvario.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvario.ui.R;
import com.evvario.utils.DensityUtil;

/**
 * 网络异常占位页：提示文字 + 刷新按钮
 */
public class NetErrorView extends LinearLayout {

    public TextView mTvNotice;
    public Button mBtnRefresh;

    public NetErrorView(Context context) {
        this(context, null);
    }

    public NetErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // Being clickable, the placeholder takes the touches that land on it, so views underneath
        // it get none.
        setClickable(true);
        mTvNotice = new TextView(context);
        // The text comes from resources, while the button label below is fixed.
        mTvNotice.setText(R.string.net_not_work);
        mTvNotice.setTextColor(Color.GRAY);
        mTvNotice.setTextSize(14);
        mTvNotice.setGravity(Gravity.CENTER);
        addView(mTvNotice, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mBtnRefresh = new Button(context);
        mBtnRefresh.setText("刷新");
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The top margin is the gap between the notice and the button.
        params.topMargin = DensityUtil.dip2px(context, 16);
        addView(mBtnRefresh, params);
    }

    public void setRefreshBtnClickListener(View.OnClickListener listener) {
        // Replaces any earlier listener. Passing null removes the click handling.
        mBtnRefresh.setOnClickListener(listener);
    }
}
