/*
 * Takes the user from a permission notice to the system settings for this app. showNotice opens a
 * two-button dialog with the given text, and only the non-left action opens the app's details
 * screen. If that screen cannot be started, the general settings screen opens instead.
 */
package com.evvario.PermissionHelper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;

import com.evvario.utils.CustomDialogActionCallBack;
import com.evvario.utils.Utils;

/**
 * 打开本应用的系统权限设置页
 */
public class PermissionPageUtils {

    public Activity mActivity;

    public PermissionPageUtils(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 应用详情页(可在其中管理权限)
     */
    public void jumpPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI picks this app's own details screen.
        intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            // 没有应用详情页时打开系统设置
            mActivity.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * 提示缺少的权限，可前往设置
     */
    public void showNotice(String notice) {
        Utils.showDialogWithTwoButton(mActivity, null, notice, "取消", Color.parseColor("#999999"), "去设置",
                Color.parseColor("#007aff"), new CustomDialogActionCallBack() {
                    @Override
                    public void userAction(boolean isLeft) {
                        // The settings page opens only when isLeft is false; the other action does
                        // nothing here.
                        if (!isLeft) {
                            jumpPermissionPage();
                        }
                    }
                });
    }
}
