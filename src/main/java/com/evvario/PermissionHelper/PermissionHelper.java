/*
 * Requests Android runtime permissions from an activity or a fragment. If nothing is missing it
 * calls success at once; otherwise it asks the system only for the missing permissions. The
 * callback is kept in a field, and the page must pass its result into requestPermissionsResult,
 * which checks the request code and then reports to that stored callback. A later request replaces
 * the stored callback, so only the most recent caller is notified. Denied permissions become one
 * message with readable names and no repeats.
 */
package com.evvario.PermissionHelper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限申请：已全部授予时直接回调成功，否则向系统申请，
 * 结果由页面的 onRequestPermissionsResult 转给 requestPermissionsResult
 */
public class PermissionHelper {

    /**
     * Request code sent with every system request and checked in requestPermissionsResult; results
     * that carry any other code are ignored.
     */
    public static final int REQUEST_CODE_PERMISSION = 10086;

    public Activity mActivity;
    /**
     * Set before the granted check in both request methods, so the immediate success path and the
     * later result both go to the latest caller.
     */
    public PermissionInterface mPermissionInterface;

    public PermissionHelper(Activity activity) {
        this.mActivity = activity;
    }

    public void requestPermissions(String[] permissions, PermissionInterface permissionInterface) {
        mPermissionInterface = permissionInterface;
        // An empty input array also has nothing denied, so it succeeds at once without asking the
        // system.
        String[] denied = getDeniedPermissions(permissions);
        if (denied.length == 0) {
            permissionInterface.requestPermissionsSuccess();
            return;
        }
        // The answer comes back later through the activity's onRequestPermissionsResult, which
        // must forward it here.
        ActivityCompat.requestPermissions(mActivity, denied, REQUEST_CODE_PERMISSION);
    }

    /**
     * 由 Fragment 申请，结果回到 Fragment 的 onRequestPermissionsResult
     */
    public void requestPermissionsInFragment(Fragment fragment, String[] permissions, PermissionInterface permissionInterface) {
        mPermissionInterface = permissionInterface;
        String[] denied = getDeniedPermissions(permissions);
        if (denied.length == 0) {
            permissionInterface.requestPermissionsSuccess();
            return;
        }
        fragment.requestPermissions(denied, REQUEST_CODE_PERMISSION);
    }

    /**
     * 处理申请结果；全部授予时返回 true
     */
    public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results from other requests return false and do not touch the callback.
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return false;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant entry counts as denied; for example, two
            // permissions with one result mark the second as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty permissions array counts as a failure, and the tip then names no permission.
        if (permissions.length > 0 && denied.isEmpty()) {
            if (mPermissionInterface != null) {
                mPermissionInterface.requestPermissionsSuccess();
            }
            return true;
        }
        if (mPermissionInterface != null) {
            mPermissionInterface.requestPermissionsFail(getDeniedTips(denied));
        }
        return false;
    }

    /**
     * 是否有录音权限
     */
    public boolean checkAudioRecordPermission() {
        // Only checks the current state against the activity and never asks the user.
        return ContextCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks each requested permission against the activity; duplicates in the input stay in the
     * output.
     */
    private String[] getDeniedPermissions(String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    private String getDeniedTips(List<String> denied) {
        StringBuilder names = new StringBuilder();
        for (String permission : denied) {
            String name;
            if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
                name = "录音";
            } else if (Manifest.permission.CAMERA.equals(permission)) {
                name = "相机";
            } else if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                    || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                name = "存储";
            } else {
                // Any other permission shows the part after its last dot, so
                // android.permission.READ_CONTACTS is shown as READ_CONTACTS.
                name = permission.substring(permission.lastIndexOf('.') + 1);
            }
            // Both storage permissions map to the same name, so this substring test on the joined
            // text keeps that name from appearing twice.
            if (names.indexOf(name) < 0) {
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(name);
            }
        }
        // For example, denied RECORD_AUDIO and CAMERA put 录音、相机 into the message.
        return "您未开启" + names + "权限，请先开启后再试！";
    }
}
