/*
 * Reads the app's label and version name from the PackageManager for the diagnosis report. Each
 * lookup falls back to a fixed value instead of throwing.
 */
package com.evvario.utils.netease.LDNetDiagnoService;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 网络诊断报告中的应用信息
 */
public class DeviceUtils {

    /**
     * 应用名称，取不到时返回包名
     */
    public static String getAppName(Context context) {
        // A null or empty label, or any exception during the lookup, falls through to the package
        // name, so the caller always gets a non-null name.
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            CharSequence label = packageManager.getApplicationLabel(applicationInfo);
            if (label != null && label.length() > 0) {
                return label.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return context.getPackageName();
    }

    /**
     * 应用版本名，取不到时返回空串
     */
    public static String getVersion(Context context) {
        try {
            // Flag 0 asks for no extra package data. A missing package or a null versionName ends
            // in the empty string below.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo.versionName != null) {
                return packageInfo.versionName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
