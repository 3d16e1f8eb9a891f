package com.evvario.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.evvario.ui.activity.HtmlDisplayActivity;
import com.evvario.ui.activity.LoadingActivity;
import com.evvario.ui.activity.room.PullStreamActivity;

import common.text.string.helper.ResponseHelper;

/**
 * 类说明：url地址传递的参数转换为intent
 */

public class CustomUrlUtil {

    public static final String SHOW_USER_CARD = "evvario://user/";
    public static final String UPGRADE = "upgrade";// 升级
    public static final String CLOSEDIALOG = "closedialog";// 退出对话框
    public static final String PULLUPPOSTER = "pullupposter";// 拉起画报
    public static final String PULLUPGIFT = "pullupgift";// 拉起礼物框
    public static final String HALF_BANNER = "halfwebview"; //半屏查看H5


    /**
     * Returns null unchanged and strings beginning with http: or https: as they are. Anything else
     * is decoded with Utils.base64ToUrl.
     */
    public static String baseToUrl(String url) {
        String temp;
        if (url != null && !url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                temp = Utils.base64ToUrl(url);
            } catch (Exception e) {
                // Any decoding failure gives an empty string instead of throwing.
                temp = "";
            }
        } else {
            temp = url;
        }
        return temp;
    }

    public static Intent parseUrl(String uri, Context context) {
        if (!TextUtils.isEmpty(uri) && uri.startsWith("evvario")) {
            // 去掉tangduo://
            String[] param = uri.substring(10).split("/");

            // evvario://usercard/... 不在此处理
            if (param != null && param.length > 2 && "usercard".equals(param[0])) {
                return null;
            }

            // getgold 不在此处理
            if (param != null && "getgold".equals(param[0])) {
                return null;
            }

            // actperson 不在此处理
            if (param != null && param.length > 2 && "actperson".equals(param[0])) {
                return null;
            }

            // evvario://webview/title/url 不在此处理
            if (param != null && param.length > 2 && "webview".equals(param[0])) {
                return null;
            }

            //evvario://browser/url
            if (param != null && param.length > 1 && "browser".equals(param[0])) {
                String hostUrl = param[1];
                if (!hostUrl.startsWith("http:")) {
                    hostUrl = ResponseHelper.concat("http://", Utils.base64ToUrl(hostUrl));
                }
                Uri startUri = Uri.parse(hostUrl);
                return new Intent(Intent.ACTION_VIEW, startUri);
            }


            //liveshow，将通知转换为视频浏览详情页
            if (param != null && param.length > 1 && "liveshow".equals(param[0])) {
                // The room id must be numeric; otherwise NumberFormatException reaches the caller.
                int roomid = Integer.parseInt(param[1]);
                Intent intent = new Intent(context, PullStreamActivity.class);
                intent.putExtra("roomid", roomid);
                return intent;
            }
            if (param != null && param.length > 1 && "hotshow".equals(param[0])) {
                return null;
            }

            if (param != null && "nearby".equals(param[0])) {
                return null;
            }

            if (param != null && "roadshow".equals(param[0])) {
                return null;
            }

            if (param != null && "pk".equals(param[0])) {
                return null;
            }

            //evvario://halfwebview/webview/url 一般用于半屏查看H5
            if (param != null && "halfwebview".equals(param[0])) {
                // Expects at least three segments, and the URL is the third. A value not starting
                // with "http:" is base64-decoded.
                String hostUrl = param[2];
                if (!hostUrl.startsWith("http:")) {
                    hostUrl = Utils.base64ToUrl(hostUrl);
                }
                Intent intent = new Intent();
                intent.putExtra(HALF_BANNER, hostUrl);
                return intent;
            }

            // evvario://upgrade/url
            if (param.length == 2 && UPGRADE.equals(param[0])) {
                // Needs exactly two segments. The second passes through baseToUrl, so a plain
                // http(s) link is kept and anything else is decoded, or becomes "" if decoding
                // fails.
                Intent intent = new Intent();
                intent.putExtra("type", UPGRADE);
                intent.putExtra("upgradeUrl", baseToUrl(param[1]));
                return intent;
            }

            // evvario://closedialog，退出对话框
            if (param.length == 1 && CLOSEDIALOG.equals(param[0])) {
                Intent intent = new Intent();
                intent.putExtra("type", CLOSEDIALOG);
                return intent;
            }

            // evvario://pullupposter/url
            if (param.length == 2 && PULLUPPOSTER.equals(param[0])) {
                Intent intent = new Intent();
                intent.putExtra("type", PULLUPPOSTER);
                intent.putExtra("webUrl", baseToUrl(param[1]));
                return intent;
            }

            // evvario://pullupgift，拉起礼物框
            if (param.length == 1 && PULLUPGIFT.equals(param[0])) {
                Intent intent = new Intent();
                intent.putExtra("type", PULLUPGIFT);
                return intent;
            }


        } else if (uri != null) {
            // Any other non-null string, including an empty one, opens as an ACTION_VIEW link.
            Uri startUri = Uri.parse(uri);
            return new Intent(Intent.ACTION_VIEW, startUri);
        } else {
            // Only a null uri reaches this launcher intent for LoadingActivity.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setClass(context, LoadingActivity.class);
            return intent;
        }
        // evvario links whose action matched no case end here with null.
        return null;
    }

    public static Intent parseUrl(String uri, Context context, int messageType) {
        if (!TextUtils.isEmpty(uri) && uri.startsWith("evvario")) {
            // 去掉tangduo://
            String[] param = uri.substring(10).split("/");

            //参数片段长度要大于2；
            //webview/title/url 类型要为1，一般用于全屏显示网页
            if (param != null && param.length > 2 && "webview".equals(param[0]) && messageType == 1) {
                // The webview link maps to HtmlDisplayActivity only for messageType 1. Title and
                // URL are the second and third segments, passed on without decoding.
                Intent intent = new Intent();
                intent.setClass(context, HtmlDisplayActivity.class);
                intent.putExtra("title", param[1]);
                intent.putExtra("url", param[2]);
                intent.putExtra("showShare", true);
                return intent;
            }
            // Every other evvario link goes through the two-argument rules.
            return parseUrl(uri, context);

        } else {
            // Unlike the two-argument version, null, empty and non-evvario strings all open
            // LoadingActivity here.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.setClass(context, LoadingActivity.class);
            return intent;
        }

    }

    /**
     * 启动指定的跳转页面
     */
    public static void startActivity(Activity context, Intent intent) {
        if (isPullStreamActivity(intent)) {
            // Room intents go through EnterRoomUtils with their roomid extra, or 0 if the extra is
            // missing.
            EnterRoomUtils.toPullStreamActivity(context, intent.getIntExtra("roomid", 0));
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 判断intent是否指向PullStreamActivity
     */
    public static boolean isPullStreamActivity(Intent intent) {
        // True only for an explicit intent whose component class is PullStreamActivity, as built
        // by the liveshow case.
        return intent != null && intent.getComponent() != null &&
                PullStreamActivity.class.getName().equals(intent.getComponent().getClassName());
    }
}
