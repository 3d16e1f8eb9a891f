/*
 * Shows a centered notice dialog with an optional title, one or two text lines and zero to two
 * buttons, inflated fresh from custom_notice_dialog on each show. Both constructors create the
 * MyDialog up front; the three-argument one also sets whether back presses and outside touches
 * cancel it. Pressing either button dismisses the dialog and then tells the callback whether it
 * was the left one.
 */
package com.evvario.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvario.ui.R;
import com.evvario.widget.MyDialog;

/**
 * 自定义通知弹框 通知 0到2个按钮 点击回掉
 */
public class CustomNoticeDialog implements View.OnClickListener {
    /**
     * The view fields below are reassigned on every show, so they point into the most recently
     * inflated layout.
     */
    public Context mContext;
    public CustomDialogActionCallBack mCallBack;
    public MyDialog mDialog;

    public TextView mTvTitle, mTvNote, mTvNote2;
    public Button mBtnLeft, mBtnRight;
    public View mBtnLine, horizontal_line;

    /**
     * Leaves cancel behaviour at MyDialog's defaults.
     */
    public CustomNoticeDialog(Context context, CustomDialogActionCallBack callBack) {
        this.mContext = context;
        this.mCallBack = callBack;
        mDialog = new MyDialog();
    }

    public CustomNoticeDialog(Context context, CustomDialogActionCallBack callBack, boolean isCancelable) {
        this.mContext = context;
        this.mCallBack = callBack;
        mDialog = new MyDialog();
        mDialog.setCancelable(isCancelable);
        mDialog.setCanceledOnTouchOutside(isCancelable);
    }

    /**
     * 显示单按钮弹框
     * @param title 标题
     * @param note1 内容
     * @param note2 内容二
     * @param rightBtnText 右边按钮文字
     * @param rightBtnTextColor 右边按钮字体颜色
     */
    public void showDialogWithSingleButton(String title, String note1, String note2, String rightBtnText, int rightBtnTextColor) {
        // A null left text hides the left button and the divider, leaving only the right button.
        showDialogWithTwoButton(title, note1, note2, null, 0, rightBtnText, rightBtnTextColor);
    }

    /**
     * 显示双按钮弹框
     * @param title 标题
     * @param note1 内容
     * @param note2 内容二
     * @param leftBtnText 左边按钮文字
     * @param leftBtnTextColor 左边按钮字体颜色
     * @param rightBtnText 右边按钮文字
     * @param rightBtnTextColor 右边按钮字体颜色
     */
    @SuppressLint("NewApi")
    public void showDialogWithTwoButton(String title, String note1, String note2, String leftBtnText, int leftBtnTextColor, String rightBtnText,
            int rightBtnTextColor) {
        // A new view is inflated per call, so nothing set by an earlier show carries over.
        View view = View.inflate(mContext, R.layout.custom_notice_dialog, null);

        mTvNote = (TextView) view.findViewById(R.id.tv_custom_notice_dialog_note);
        mTvTitle = (TextView) view.findViewById(R.id.tv_custom_notice_dialog_title);
        mTvNote2 = (TextView) view.findViewById(R.id.tv_custom_notice_dialog_note2);
        mBtnLeft = (Button) view.findViewById(R.id.btn_custom_notice_dialog_left);
        mBtnRight = (Button) view.findViewById(R.id.btn_custom_notice_dialog_right);

        mBtnLine = view.findViewById(R.id.btn_line);
        horizontal_line = view.findViewById(R.id.horizontal_line);

        // An empty or null title hides the title view.
        if (TextUtils.isEmpty(title)) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(title);
        }
        mTvNote.setText(note1);

        RelativeLayout.LayoutParams layoutParams = null;
        // A second note moves the horizontal line down by 13 dp. This cast needs that line to sit
        // inside a RelativeLayout.
        if (!TextUtils.isEmpty(note2)) {
            layoutParams = (RelativeLayout.LayoutParams) horizontal_line.getLayoutParams();
            layoutParams.topMargin = DensityUtil.dip2px(13);
            mTvNote2.setVisibility(View.VISIBLE);
            mTvNote2.setText(note2);
        } else {
            mTvNote2.setVisibility(View.GONE);
        }

        // Without text, the left button is hidden and gets no click listener.
        if (TextUtils.isEmpty(leftBtnText)) {
            mBtnLeft.setVisibility(View.GONE);
        } else {
            mBtnLeft.setVisibility(View.VISIBLE);
            mBtnLeft.setText(leftBtnText);
            mBtnLeft.setTextColor(leftBtnTextColor);
            mBtnLeft.setOnClickListener(this);
        }

        // The right button follows the same rule. The divider shown here is settled by the check
        // below.
        if (TextUtils.isEmpty(rightBtnText)) {
            mBtnRight.setVisibility(View.GONE);
        } else {
            mBtnRight.setVisibility(View.VISIBLE);
            mBtnLine.setVisibility(View.VISIBLE);
            mBtnRight.setText(rightBtnText);
            mBtnRight.setTextColor(rightBtnTextColor);
            mBtnRight.setOnClickListener(this);
        }

        // The divider between the buttons shows only when both texts are non-empty.
        if (TextUtils.isEmpty(leftBtnText) || TextUtils.isEmpty(rightBtnText)) {
            mBtnLine.setVisibility(View.GONE);
        } else {
            mBtnLine.setVisibility(View.VISIBLE);
        }
        // Shown centered at full width with content height, using the anim_sclae_inout_style
        // animation.
        mDialog.showCustomDialog(mContext, view, 1.0F, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                R.style.anim_sclae_inout_style);
    }

    /**
     * dialog 的隐藏
     */
    public void dissMiss() {
        // Returns quietly when no dialog exists.
        if (mDialog == null) {
            return;
        }
        mDialog.dismiss();
    }

    /**
     * 反向获取 Dialog
     * @return 当前的 Dialog
     */
    public MyDialog getmDialog() {
        return mDialog;
    }

    /**
     * 判断 dialog 是否显示
     * @return true 正在显示,反之没有显示
     */
    public boolean isShowing() {
        // False when mDialog is null, instead of throwing.
        return mDialog != null && mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        // Any id other than the left button counts as the right one.
        boolean isLeft = false;
        switch (v.getId()) {
            case R.id.btn_custom_notice_dialog_left:
                isLeft = true;
                break;
            case R.id.btn_custom_notice_dialog_right:
                break;
        }
        // The dialog is closed before the callback runs, so the callback sees it already
        // dismissed.
        mDialog.dismiss();
        if (mCallBack != null) {
            mCallBack.userAction(isLeft);
        }
    }
}
