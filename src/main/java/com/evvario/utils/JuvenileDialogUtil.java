/*
 * Shows the non-cancelable juvenile-mode dialogs from one shared layout, and decides whether the
 * current hour falls outside the allowed window. showCloseJuvenileDialog and showTimeOutDialog
 * take the current activity from ActivityManager and share the static mDialog, so opening either
 * one dismisses whichever is up. showOpenJuvenileDialog uses a local dialog and the activity it is
 * given. Hours, credit limit and time limit come from JuvenileResourceUtil, and the once-a-day
 * rule for the open dialog comes from JuvenileSharedPrefUtil.
 */
package com.evvario.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.manager.ActivityManager;
import com.evvario.ui.R;
import com.evvario.ui.activity.JuvenileChangePasswordActivity;
import com.evvario.ui.activity.JuvenileStateActivity;
import com.evvario.widget.MyDialog;

import java.util.Date;

public class JuvenileDialogUtil {

    /**
     * Holds the close or time-out dialog; it is static, so it outlives the activity that showed it
     * until onDestroy or the time-out action clears it.
     */
    public static MyDialog mDialog;

    public static void showCloseJuvenileDialog() {
        final Activity activity = ActivityManager.getInstance().currentActivity();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new MyDialog();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(activity, R.layout.juvenile_dialog_layout, null);
        // Hiding the divider and the dismiss button leaves the action as the only control. With
        // cancelling disabled, nothing in this dialog closes it, and the action only opens
        // JuvenileStateActivity.
        view.findViewById(R.id.view_divider_line).setVisibility(View.GONE);
        view.findViewById(R.id.tv_dismiss).setVisibility(View.GONE);
        TextView tvPrompt = (TextView) view.findViewById(R.id.tv_prompt);
        // The prompt gets the end hour first and the start hour second, so the placeholders in the
        // string resource must follow that order.
        tvPrompt.setText(String.format(activity.getString(R.string.juvenile_close_prompt), JuvenileResourceUtil.getEndHour(),
                JuvenileResourceUtil.getStartHour()));
        TextView tvActon = (TextView) view.findViewById(R.id.tv_action);
        tvActon.setText(R.string.juvenile_close_juvenile);
        view.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, JuvenileStateActivity.class);
                activity.startActivity(intent);
            }
        });
        mDialog.showCustomDialog(activity, view, 1f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style, R.style.dialog);
    }

    public static void showOpenJuvenileDialog(final BaseActivity activity) {
        // The prompt appears only when the check is enabled, spvswitch is not 1 and the user's
        // credit level is below the configured limit; for example, with limit 5, level 3 passes
        // and level 5 does not.
        if (JuvenileResourceUtil.whetherToCheckJuvenileMode() && CommonData.newInstance().getLoginInfo().getSpvswitch() != 1
                && CommonData.newInstance().getLoginInfo().getCredit_level() < JuvenileResourceUtil.getCreditLimit()) {
            // openJuvenileDialogHasShown also records today's date, so this check itself marks the
            // dialog as shown; it appears at most once per user per day.
            if (JuvenileSharedPrefUtil.openJuvenileDialogHasShown(CommonData.newInstance().getLoginInfo().getUid())) {
                return;
            }
            final MyDialog dialog = new MyDialog();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            View view = View.inflate(activity, R.layout.juvenile_dialog_layout, null);
            view.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, JuvenileStateActivity.class);
                    activity.startActivity(intent);
                    dialog.dismiss();
                }
            });

            view.findViewById(R.id.tv_dismiss).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.showCustomDialog(activity, view, 1f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style, R.style.dialog);
        }
    }

    public static void showTimeOutDialog() {
        final Activity activity = ActivityManager.getInstance().currentActivity();
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = new MyDialog();
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(activity, R.layout.juvenile_dialog_layout, null);
        view.findViewById(R.id.view_divider_line).setVisibility(View.GONE);
        view.findViewById(R.id.tv_dismiss).setVisibility(View.GONE);
        TextView tvPrompt = (TextView) view.findViewById(R.id.tv_prompt);
        tvPrompt.setText(String.format(activity.getString(R.string.juvenile_time_limit_prompt), JuvenileResourceUtil.getTimeLimit()));
        TextView tvActon = (TextView) view.findViewById(R.id.tv_action);
        tvActon.setText(R.string.input_password);
        view.findViewById(R.id.tv_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, JuvenileChangePasswordActivity.class);
                intent.putExtra("clearTimeLimit", true);
                activity.startActivity(intent);
                // Here the shared dialog is dismissed and cleared, unlike the close dialog, whose
                // action leaves it up.
                mDialog.dismiss();
                mDialog = null;
            }
        });
        mDialog.showCustomDialog(activity, view, 1f, Gravity.CENTER, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style, R.style.dialog);
    }

    /**
     * Uses the device's local hour and returns true before the start hour or from the end hour on.
     * For example, start 8 and end 22 gives true at 7 and at 22, and false from 8 through 21. With
     * both hours at the default 0, every hour returns true.
     */
    public static boolean isForbiddenPeriod() {
        Date date = new Date();
        if (date.getHours() < JuvenileResourceUtil.getStartHour() || date.getHours() >= JuvenileResourceUtil.getEndHour()) {
            return true;
        }
        return false;
    }

    /**
     * Dismisses and drops the shared dialog; a null mDialog makes this a no-op.
     */
    public static void onDestroy() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }
}
