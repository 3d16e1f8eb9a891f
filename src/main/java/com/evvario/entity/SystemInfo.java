/*
 * Shared device and app fields sent with each request, created once per process through
 * getShareSystem. Most values are fixed at construction from build constants and Android settings.
 * The constructor fills imei from the Android ID when an application context is available;
 * otherwise imei keeps its default.
 */
package com.evvario.entity;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.evvario.ui.BuildConfig;
import com.evvario.ui.EvvaRioApp;

/**
 * 设备与应用信息(每个请求的公共参数)
 */
public class SystemInfo {

    public static volatile SystemInfo systemInfo = null;

    //终端类型
    public String terminal = "android";
    /**
     * Read once when the singleton is built, so it reflects the OS release at that time.
     */
    public String systemVersion = Build.VERSION.RELEASE;
    /**
     * appVersion and a_appver both take BuildConfig.VERSION_NAME, so the two always match.
     */
    public String appVersion = BuildConfig.VERSION_NAME;
    public String imei = "";
    public String imsi = "";
    public String idfa = "";
    public String a_appver = BuildConfig.VERSION_NAME;
    public String macaddr = "";
    public String baidu_userid = "";
    public String baidu_channelid = "";
    //密钥版本
    public int sKeyVersion = 1;
    //陀螺仪信息
    public String sensor = "";

    /**
     * Double-checked locking on the class; the volatile field makes the finished instance visible
     * to other threads.
     */
    public static SystemInfo getShareSystem() {
        if (systemInfo == null) {
            synchronized (SystemInfo.class) {
                if (systemInfo == null) {
                    systemInfo = new SystemInfo();
                }
            }
        }
        return systemInfo;
    }

    public SystemInfo() {
        // If getShareSystem runs before the app context exists, imei keeps its default for the
        // rest of the process, because getShareSystem never rebuilds the instance.
        Context context = EvvaRioApp.getContext();
        if (context != null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Settings.Secure.getString can return null, so null is mapped to an empty string and
            // the field stays non-null.
            imei = androidId == null ? "" : androidId;
        }
    }

    public String getTerminal() {
        return terminal;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getIdfa() {
        return idfa;
    }

    public String getA_appver() {
        return a_appver;
    }

    public String getMacaddr() {
        return macaddr;
    }

    public String getBaidu_userid() {
        return baidu_userid;
    }

    public String getBaidu_channelid() {
        return baidu_channelid;
    }

    public int getsKeyVersion() {
        return sKeyVersion;
    }

    public String getSensor() {
        return sensor;
    }
}
