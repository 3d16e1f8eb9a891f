/*
 * Builds two centered MyDialog popups of 257 by 132 dp, converted with DensityUtil.dip2px, from
 * the room dialog layouts and returns the dialog to the caller. No button closes its dialog by
 * itself; each callback receives the MyDialog and decides. The one-button dialog closes on an
 * outside touch, while the two-button dialog does not.
 */
package com.evvario.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evvario.common.base.BaseActivity;
import com.evvario.ui.R;
import com.evvario.widget.MyDialog;

public class DialogUtils {

    public static MyDialog showCommonOneDialog(BaseActivity activity, String content, String confirmTxt, final OnOneBtnClickListener onClickListener) {
        final MyDialog dialog = new MyDialog();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_room_common_one_btn, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_content);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        tvContent.setText(content);
        tvConfirm.setText(confirmTxt);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so showCommonOneDialog needs a listener.
                onClickListener.onClick(dialog);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.showCustomDialog(activity, view, 1.0f, Gravity.CENTER, DensityUtil.dip2px(257), DensityUtil.dip2px(132), R.style.dialog_transparent);
        return dialog;
    }

    public static MyDialog showCommonTwoDialog(Activity activity, String content, final OnClickListener onClickListener) {
        final MyDialog dialog = new MyDialog();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_room_common_two_btn, null);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_dialog_content);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_dialog_cancel);
        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
        tvContent.setText(content);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed here; taps then do nothing.
                if (onClickListener != null) {
                    onClickListener.onLeftClick(dialog);
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onRightClick(dialog);
                }
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.showCustomDialog(activity, view, 1.0f, Gravity.CENTER, DensityUtil.dip2px(257), DensityUtil.dip2px(132), R.style.dialog_transparent);
        return dialog;
    }

    /**
     * Callbacks for the two-button dialog. Left is the cancel text, right is the confirm text, and
     * each one receives the dialog to dismiss.
     */
    public interface OnClickListener {
        void onLeftClick(MyDialog myDialog);

        void onRightClick(MyDialog myDialog);
    }

    /**
     * Callback for the single confirm text of showCommonOneDialog.
     */
    public interface OnOneBtnClickListener {
        void onClick(MyDialog dialog);
    }

}
