/*
 * Collects app-wide helpers: toasts that work from any thread, network and device checks, values
 * from the resource tables, parsing of locations and links, and the Base64 user-info parameter for
 * web pages. It also covers the emoji list, cache cleanup, photo cropping, screen sizes and the
 * standard dialogs. Most helpers use the application context from EvvaRioApp, so they need the app
 * to be initialised. Failures are mostly logged and turned into null, 0, false or an empty value
 * rather than thrown. Shared static state is limited to the last toast and the last accepted click
 * time.
 */
package com.evvario.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evvario.common.db.entity.CityInfo;
import com.evvario.common.db.entity.ProvinceInfo;
import com.evvario.common.db.provider.City;
import com.evvario.common.manager.ResourceManager;
import com.evvario.common.network.util.CommonUtils;
import com.evvario.emoji.EmojiUtil;
import com.evvario.entity.ChatEmojiInfo;
import com.evvario.entity.LoginInfo;
import com.evvario.ui.BuildConfig;
import com.evvario.ui.EvvaRioApp;
import com.evvario.ui.R;
import com.evvario.widget.MyDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用工具：提示、网络、屏幕、资源表取值、H5 参数、对话框
 */
public class Utils {

    /**
     * 连续点击的最小间隔(ms)
     */
    public static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * One timestamp shared by every caller of isFastClick, so a tap on one button can block a tap
     * on another within the interval.
     */
    public static long lastClickTime;

    /**
     * 截图(裁剪)结果的请求码，onActivityResult 中按 111 读取 /myPhoto/croptemp
     */
    public static final int REQUEST_CODE_CROP = 111;
    /**
     * Appended to the external storage root by startPhotoZoom; the activity's result handler reads
     * the crop from the same path.
     */
    public static final String CROP_TEMP_PATH = "/myPhoto/croptemp";

    /**
     * Holds the last toast shown so the next one can cancel it first.
     */
    public static Toast mToast;

    // ------------------------------------------------------------------ 提示

    public static void showToast(int resId) {
        // Before the app context exists, resource-id toasts are dropped.
        Context context = EvvaRioApp.getContext();
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId));
    }

    public static void showToast(String msg) {
        showToast(EvvaRioApp.getContext(), msg);
    }

    /**
     * 任意线程都可调用，提示在主线程显示；空内容不提示
     */
    public static void showToast(Context context, final String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Uses the application context when there is one, so a queued toast does not keep an
        // activity alive.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Toasts are created and shown on the main thread; calls from other threads are posted to
        // the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            makeToast(appContext, msg);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    makeToast(appContext, msg);
                }
            });
        }
    }

    private static void makeToast(Context context, String msg) {
        // 复用同一个 Toast，新提示替换旧提示
        if (mToast != null) {
            // Cancelling first lets a quick run of messages show only the newest one instead of
            // queuing them all.
            mToast.cancel();
        }
        mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        mToast.show();
    }

    // ------------------------------------------------------------------ 状态判断

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Having an active network is not enough; it must also report connected.
        return info != null && info.isConnected();
    }

    public static boolean isActivityUseable(Context context) {
        return CommonUtils.isActivityUseable(context);
    }

    /**
     * 两次点击间隔小于 MIN_CLICK_DELAY_TIME 时返回 true
     */
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        // For example, with lastClickTime at 1000 a tap at 1300 is rejected without updating the
        // time, so a tap at 1600 is accepted because it is measured from 1000.
        boolean flag = curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME;
        if (!flag) {
            lastClickTime = curClickTime;
        }
        return flag;
    }

    /**
     * 当前语言是否从右向左书写
     */
    public static boolean isRTL() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * 是否接了 USB 音频设备
     */
    public static boolean detectUsbAudioDevice() {
        Context context = EvvaRioApp.getContext();
        // getDevices needs API 23, so older devices always report no USB audio device.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        // GET_DEVICES_ALL lists both input and output devices, so a USB microphone alone also
        // counts.
        AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);
        for (AudioDeviceInfo device : devices) {
            int type = device.getType();
            // TYPE_USB_HEADSET exists only from API 26, so headsets are matched only on those
            // devices.
            if (type == AudioDeviceInfo.TYPE_USB_DEVICE || type == AudioDeviceInfo.TYPE_USB_ACCESSORY
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && type == AudioDeviceInfo.TYPE_USB_HEADSET)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上报给服务器的网络状态：0 无网络，1 WIFI，2 2G，3 3G，4 4G，5 其他
     */
    public static int getNetWorkStateForServer(Context context) {
        if (context == null) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is handled the same as having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // The mobile subtype is grouped by radio generation. Any subtype not listed, for
            // example NETWORK_TYPE_NR, reports 5.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4;
                default:
                    return 5;
            }
        }
        // Connected transports other than Wi-Fi and mobile, such as Ethernet, also report 5.
        return 5;
    }

    // ------------------------------------------------------------------ 加密与编码

    /**
     * 请求/响应数据的 AES 密钥(CipherUtil)，取系统属性 evvario.aes.key；
     * 默认值只是本地开发用的占位，服务端(本机的后端替身)读同一个属性
     */
    public static String getAesKey() {
        // Reads the property on every call. When it is not set, the fixed default is returned.
        return System.getProperty("evvario.aes.key", "evvarioLocalKey!");
    }

    /**
     * 链接中以 Base64(标准或 URL 安全字母表)传递的地址/参数，还原为 UTF-8 文本
     */
    public static String base64ToUrl(String str) {
        // Maps the URL-safe characters '-' and '_' back to '+' and '/' so the standard decoder
        // accepts both alphabets; for example, "ab-_" becomes "ab+/". Surrounding whitespace is
        // trimmed first.
        String s = str.trim().replace('-', '+').replace('_', '/');
        return new String(Base64.decode(s, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    // ------------------------------------------------------------------ 资源表

    public static String getGlobalMsgUrl(String key) {
        return ResourceManager.getGlobalMsgUrl(key);
    }

    public static String getPKAnimUrl(String key) {
        return ResourceManager.getPKAnimUrl(key);
    }

    /**
     * 达人等级图标
     */
    public static String getStarUrl(int grade) {
        return ResourceManager.getStarUrl(grade);
    }

    /**
     * 财富(用户)等级图标
     */
    public static String getWealthUrl(int grade) {
        return ResourceManager.getWealthUrl(grade);
    }

    /**
     * 达人等级起始分
     */
    public static int getScore(int grade) {
        return ResourceManager.getScore(grade);
    }

    /**
     * 达人等级升级分
     */
    public static int getScoreUp(int grade) {
        return ResourceManager.getScoreUp(grade);
    }

    /**
     * 财富等级起始分
     */
    public static int getWealthScore(int grade) {
        // Reads the "score" column of the "userGrades" row whose "grade" column equals the given
        // grade.
        return ResourceManager.getResourceInt("userGrades", "grade", grade, "score");
    }

    /**
     * 财富等级升级分
     */
    public static int getWealthScoreUp(int grade) {
        // Same row as getWealthScore, but reads the "scoreUp" column.
        return ResourceManager.getResourceInt("userGrades", "grade", grade, "scoreUp");
    }

    /**
     * 用户资料中的地区 "省序号-市序号"(如 "11-3") 转为 "省 市"；无法解析时返回 null
     */
    public static String parseLocation(String location) {
        // Null, an empty string or text without a dash gives null.
        if (TextUtils.isEmpty(location) || !location.contains("-")) {
            return null;
        }
        try {
            // "11-3" gives province 11 and city 3. "11-" splits into a single element, so reading
            // arr[1] throws, the exception is caught and null is returned. Text that is not a
            // number also ends in null.
            String[] arr = location.split("-");
            int pid = Integer.parseInt(arr[0].trim());
            int cid = Integer.parseInt(arr[1].trim());
            ProvinceInfo provinceInfo = City.queryOnePro(pid);
            CityInfo cityInfo = City.queryOneCity(cid);
            // Without a province name, nothing is shown, even if the city is known.
            if (provinceInfo == null || TextUtils.isEmpty(provinceInfo.getProName())) {
                return null;
            }
            // Falls back to the province name alone when the city is missing, unnamed or has the
            // same name as the province.
            if (cityInfo == null || TextUtils.isEmpty(cityInfo.getCityName())
                    || cityInfo.getCityName().equals(provinceInfo.getProName())) {
                return provinceInfo.getProName();
            }
            return provinceInfo.getProName() + " " + cityInfo.getCityName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从用户协议链接 xxx://user/{uid}[/...|?...] 中取 uid，取不到返回 0
     */
    public static int getUidFromAgreement(String url) {
        if (TextUtils.isEmpty(url)) {
            return 0;
        }
        // Looks for the first "://user/" anywhere in the link, whatever the scheme.
        int index = url.indexOf("://user/");
        if (index < 0) {
            return 0;
        }
        String rest = url.substring(index + "://user/".length());
        int end = 0;
        while (end < rest.length() && Character.isDigit(rest.charAt(end))) {
            end++;
        }
        try {
            // A digit run past int range, such as "99999999999", fails to parse and returns 0.
            return end == 0 ? 0 : Integer.parseInt(rest.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ H5

    /**
     * H5 页面的 activity 参数：当前登录用户信息的 JSON，Base64(URL 安全、无换行)
     */
    public static String getWebViewUserInfo(Activity activity) {
        // Encodes the logged-in user's JSON without a fuid.
        return encodeWebViewUserInfo(buildWebViewUserInfo());
    }

    /**
     * 同上，另带被查看用户的 fuid
     */
    public static String getWebViewUserInfo(int fuid) {
        JSONObject json = buildWebViewUserInfo();
        try {
            // Adds fuid next to the logged-in user's fields, so the page receives both ids.
            json.put("fuid", fuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return encodeWebViewUserInfo(json);
    }

    private static JSONObject buildWebViewUserInfo() {
        JSONObject json = new JSONObject();
        try {
            // When no one is logged in, the page gets uid 0 and an empty token instead of missing
            // keys.
            LoginInfo loginInfo = CommonData.newInstance().getLoginInfo();
            if (loginInfo != null) {
                json.put("uid", loginInfo.getUid());
                json.put("accessToken", loginInfo.getAccessToken());
            } else {
                json.put("uid", 0);
                json.put("accessToken", "");
            }
            json.put("device", "android");
            json.put("version", BuildConfig.VERSION_NAME);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    private static String encodeWebViewUserInfo(JSONObject json) {
        // URL-safe characters with no padding and no line breaks let the result sit directly in a
        // URL query parameter.
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    // ------------------------------------------------------------------ 表情

    /**
     * 私聊/公聊表情面板的表情：HomeModel.getEmoji 保存的表情码串，每5个字符一个码；
     * 还没有数据时去服务器取，这次返回空列表
     */
    public static List<ChatEmojiInfo> getChatEmojiFromHttp() {
        List<ChatEmojiInfo> list = new ArrayList<>();
        // The stored text is the emoji codes joined end to end, 5 characters each.
        String data = SharePrenceUtil.getEmojiData();
        if (TextUtils.isEmpty(data)) {
            // Starts a fetch and returns an empty list at once, so the caller must ask again after
            // the data has been saved.
            EmojiUtil.getEmoji();
            return list;
        }
        // For example, 12 characters give two codes, and the 2 characters left over are ignored.
        for (int i = 0; i + 5 <= data.length(); i += 5) {
            ChatEmojiInfo info = new ChatEmojiInfo();
            info.code = data.substring(i, i + 5);
            list.add(info);
        }
        return list;
    }

    // ------------------------------------------------------------------ 文件、相册

    /**
     * 清除图片、动画、下载缓存(不含资源表)
     */
    public static void clearMediaCache() {
        Context context = EvvaRioApp.getContext();
        if (context == null) {
            return;
        }
        try {
            // Glide has to clear its disk cache off the main thread. Any exception is caught so
            // the folder deletions below still run.
            Glide.get(context).clearDiskCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String cacheDir = context.getCacheDir().getAbsolutePath();
        // Only the animation and download folders under the cache directory are removed; other
        // cache content stays.
        deleteFile(new File(cacheDir + File.separator + "animres"));
        deleteFile(new File(cacheDir + File.separator + "download"));
    }

    /**
     * Deletes depth first, because a directory can only be removed once it is empty. Failures are
     * ignored, so part of a tree can remain.
     */
    static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        }
        file.delete();
    }

    /**
     * 外部存储根目录
     */
    public static String getExtraDir() {
        // Falls back to internal storage when external storage is not mounted. That fallback needs
        // the app context and does not need the storage permission.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return EvvaRioApp.getContext().getFilesDir().getAbsolutePath();
    }

    /**
     * 隐藏软键盘
     */
    public static void hintKeyBoard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still provides the window token that
        // hideSoftInputFromWindow needs.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 系统裁剪，结果写到 外部存储/myPhoto/croptemp，请求码 111
     */
    public static void startPhotoZoom(Activity activity, Uri uri, int aspectX, int aspectY) {
        // Any previous crop is deleted first, so a cancelled crop does not leave an old image at
        // the path the result handler reads.
        File cropFile = new File(Environment.getExternalStorageDirectory() + CROP_TEMP_PATH);
        File parent = cropFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (cropFile.exists()) {
            cropFile.delete();
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        // With return-data false, the cropper writes to EXTRA_OUTPUT instead of returning a bitmap
        // inside the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        // The crop action is not available on every device. If no app handles it, the exception is
        // caught and no result arrives.
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_CROP);
        } catch (Exception e) {
            // 没有可用的裁剪程序
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------ 尺寸

    public static int getWindowWidth() {
        // Both size helpers read the display metrics of the application context's resources, not
        // those of a particular activity's window.
        DisplayMetrics dm = EvvaRioApp.getContext().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getWindowHeight() {
        DisplayMetrics dm = EvvaRioApp.getContext().getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 直播间播放区域高度：宽高比 4:3
     */
    public static int getDefaultPlayerHeight() {
        // The height is three quarters of the width; for example, a 1080 px wide screen gives 810
        // px.
        return getWindowWidth() * 3 / 4;
    }

    /**
     * 播放区域距顶部的距离(房间标题栏)
     */
    public static int getVideoTopMargin() {
        return DensityUtil.dip2px(64);
    }

    /**
     * 状态栏高度：窗口可见区域的顶部，未布局时取系统值
     */
    public static int getStateHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top is 0 before the window is laid out or when content draws under the bar; in
        // that case the system status bar height is used.
        if (frame.top > 0) {
            return frame.top;
        }
        return StatusBarUtils.getStatusBarHeight();
    }

    // ------------------------------------------------------------------ 对话框

    public static CustomNoticeDialog showDialogWithTwoButton(Context context, String title, String msg, String leftBtnText, int leftBtnTextColor,
                                                             String rightBtnText, int rightBtnTextColor, CustomDialogActionCallBack callBack) {
        // Dialogs from this overload can be cancelled with back or an outside touch.
        return showDialogWithTwoButton(context, title, msg, leftBtnText, leftBtnTextColor, rightBtnText, rightBtnTextColor, callBack, true);
    }

    /**
     * 通知弹框，按钮文字为空的不显示
     */
    public static CustomNoticeDialog showDialogWithTwoButton(Context context, String title, String msg, String leftBtnText, int leftBtnTextColor,
                                                             String rightBtnText, int rightBtnTextColor, CustomDialogActionCallBack callBack,
                                                             boolean isCancelable) {
        // Returns null when the context cannot show a dialog, so callers must check before using
        // the result.
        if (!isActivityUseable(context)) {
            return null;
        }
        CustomNoticeDialog dialog = new CustomNoticeDialog(context, callBack, isCancelable);
        // The third argument is null and is passed through to CustomNoticeDialog unchanged.
        dialog.showDialogWithTwoButton(title, msg, null, leftBtnText, leftBtnTextColor, rightBtnText, rightBtnTextColor);
        return dialog;
    }

    /**
     * 房间内只能确认的提示，确认后关闭房间
     */
    public static void showFinishDialog(final Activity activity, String msg) {
        if (!isActivityUseable(activity)) {
            return;
        }
        // Only the right button has text, so only it is shown. The dialog cannot be cancelled, so
        // it closes only by finishing the activity, and the callback finishes it whichever button
        // is reported.
        showDialogWithTwoButton(activity, null, msg, null, 0, activity.getString(R.string.positive),
                activity.getResources().getColor(R.color.custom_dialog_positive), new CustomDialogActionCallBack() {
                    @Override
                    public void userAction(boolean isLeft) {
                        activity.finish();
                    }
                }, false);
    }

    /**
     * 房间内的取消/确定弹框，确定时回调 listener
     */
    public static MyDialog showRoomCommonDialog(Activity activity, String content, final View.OnClickListener listener) {
        if (!isActivityUseable(activity)) {
            return null;
        }
        // The left button only dismisses. The right button dismisses and then calls the listener
        // with a null view, so listeners must not rely on that argument.
        return DialogUtils.showCommonTwoDialog(activity, content, new DialogUtils.OnClickListener() {
            @Override
            public void onLeftClick(MyDialog myDialog) {
                myDialog.dismiss();
            }

            @Override
            public void onRightClick(MyDialog myDialog) {
                myDialog.dismiss();
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        });
    }
}
