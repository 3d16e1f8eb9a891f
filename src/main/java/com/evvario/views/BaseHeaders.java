/*
 * Builds a horizontal, centered refresh header in code: a fixed-size spinning ProgressBar followed
 * by a gray status label. It implements RefreshHeader and hands itself to the refresh layout as
 * the view to show.
 */
package com.evvario.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvario.utils.DensityUtil;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * 应用默认的下拉刷新头部(转圈 + 文字)
 */
public class BaseHeaders extends LinearLayout implements RefreshHeader {

    public ProgressBar mProgressBar;
    public TextView mTitleText;

    public BaseHeaders(Context context) {
        this(context, null);
    }

    public BaseHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // The same value is used for top and bottom padding, which sets the header's height around
        // its children.
        int padding = DensityUtil.dip2px(context, 12);
        setPadding(0, padding, 0, padding);
        mProgressBar = new ProgressBar(context);
        int size = DensityUtil.dip2px(context, 20);
        // Spinner width and height both come from the single size value, so it stays square.
        addView(mProgressBar, new LayoutParams(size, size));
        mTitleText = new TextView(context);
        mTitleText.setText("正在刷新...");
        mTitleText.setTextColor(Color.GRAY);
        mTitleText.setTextSize(14);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin sits between the spinner and the label.
        params.leftMargin = DensityUtil.dip2px(context, 8);
        addView(mTitleText, params);
    }

    @Override
    public View getView() {
        // The header is its own content view, so the layout adds this LinearLayout directly.
        return this;
    }
}
