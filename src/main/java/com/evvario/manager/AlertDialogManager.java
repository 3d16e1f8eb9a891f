/*
 * Shows two modal alert dialogs on a context, each skipped when Utils.isActivityUseable rejects
 * that context.
 */
package com.evvario.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evvario.ui.R;
import com.evvario.utils.Utils;

public class AlertDialogManager {

    /**
     * 提示绑定手机Dialog
     */
    public static void promptBindPhoneDialog(Context context, DialogInterface.OnClickListener listenerYes,DialogInterface.OnClickListener listenerNo) {
        // Returns before building anything, so neither listener can run when the context is
        // unusable.
        if (!Utils.isActivityUseable(context))
            return;

        // Not cancelable, so the back key and outside taps do not close it and only its two
        // buttons can.
        new AlertDialog.Builder(context)
                .setMessage("尊敬的星禾用户，为了保障您的账户安全，请先绑定手机号，再来和主播互动吧！")
                .setPositiveButton("确定", listenerYes)
                .setNegativeButton("取消", listenerNo)
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * One confirm button under a fixed notice title; unlike the bind prompt it is cancelable, so
     * back or an outside tap closes it without calling the listener.
     */
    public static void showSingleBtnDialog(Context context, String msg, DialogInterface.OnClickListener listener){
        if (!Utils.isActivityUseable(context)){
            return;
        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.dialog_title_notice)
                .setMessage(msg)
                .setPositiveButton(R.string.dialog_button_confirm, listener)
                .setCancelable(true)
                .create()
                .show();
    }

}
