/*
 * Builds a loading dialog in code: a rounded, translucent dark panel with a spinner and an
 * optional message under it, shown on a transparent window with a light dim. The message is read
 * only when the dialog's views are first created, so changing mMessage later does not change the
 * shown text.
 */
package com.evvario.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvario.utils.DensityUtil;

/**
 * <pre>
 *     desc   : 加载中对话框(转圈 + 提示文字)
 * </pre>
 */
public class CustomDialog extends Dialog {

    public String mMessage;
    public TextView mTvMessage;

    public CustomDialog(Context context, String message) {
        super(context);
        this.mMessage = message;
        // The back key dismisses the dialog, but touches outside it do not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which is why it comes first in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Every size here is converted from dp through DensityUtil, so it scales with screen
        // density.
        int padding = DensityUtil.dip2px(getContext(), 16);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(DensityUtil.dip2px(getContext(), 110));
        GradientDrawable background = new GradientDrawable();
        // The cc alpha in the ARGB string makes the panel about 80% opaque black.
        background.setColor(Color.parseColor("#cc000000"));
        background.setCornerRadius(DensityUtil.dip2px(getContext(), 8));
        layout.setBackground(background);

        ProgressBar progressBar = new ProgressBar(getContext());
        // The spinner is fixed at 36dp square.
        layout.addView(progressBar, new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 36), DensityUtil.dip2px(getContext(), 36)));

        mTvMessage = new TextView(getContext());
        mTvMessage.setTextColor(Color.WHITE);
        mTvMessage.setTextSize(14);
        mTvMessage.setGravity(Gravity.CENTER);
        mTvMessage.setText(mMessage);
        // A null or empty message hides the text, so only the spinner shows.
        mTvMessage.setVisibility(TextUtils.isEmpty(mMessage) ? android.view.View.GONE : android.view.View.VISIBLE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtil.dip2px(getContext(), 10);
        layout.addView(mTvMessage, lp);

        setContentView(layout);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the rounded panel visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The content behind the dialog is dimmed by 20%.
            window.setDimAmount(0.2f);
        }
    }
}
