package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * QQ and WeChat on the host's phone: plain stand-ins of those apps, not them. install() puts them on the device
 * (setting host.apps, "qq,wechat" by default): QQ as the package com.tencent.mobileqq, WeChat as com.tencent.mm with
 * what the WeChat open SDK checks of it (WeChat's signing certificate; its open SDK version and pay entry in the
 * meta-data). open() takes the app's requests that reach them (the QQ connect SDK's sign-in activity, started for a
 * result; the WeChat open SDK's sign-in and pay requests) and shows them; they wait for the user: "qq <name>" /
 * "wechat <name>" signs in as that name, "back" cancels. They answer as those apps do: QQ with its activity's result
 * (an openid made from the app id and the name, a fresh access token), WeChat by starting the app's
 * .wxapi.WXEntryActivity with a SendAuth.Resp (a code made from the app id and the name). This WeChat pays nothing:
 * "back" cancels a pay request, answered to the app's .wxapi.WXPayEntryActivity.
 */
final class Messengers {

    private static final String QQ = "com.tencent.mobileqq", WECHAT = "com.tencent.mm";
    /** Where WeChat takes pay requests: any name, the open SDK reads it from WeChat's meta-data. */
    private static final String WECHAT_PAY = "com.tencent.mm.pay.PayEntryActivity";
    private static final long QQ_TOKEN_SECONDS = 90L * 24 * 60 * 60;

    private final Application app;
    private Intent request;
    private int requestCode;
    private Activity asker;

    Messengers(Application app) {
        this.app = app;
    }

    /** Installs QQ and WeChat, those named in -Dhost.apps (qq,wechat by default; empty for neither). */
    void install() throws Exception {
        List<String> apps = Arrays.asList(System.getProperty("host.apps", "qq,wechat").split("\\s*,\\s*"));
        if (apps.contains("qq")) {
            shadowOf(app.getPackageManager()).installPackage(app(QQ, new Bundle()));
        }
        if (apps.contains("wechat")) {
            Bundle meta = new Bundle();
            meta.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
            meta.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT_PAY);
            PackageInfo weChat = app(WECHAT, meta);
            // the certificate WeChat is signed with, the one the open SDK compares when it checks the signature
            Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                    .getDeclaredField("WX_APP_SIGNATURE");
            certificate.setAccessible(true);
            weChat.signatures = new Signature[] {new Signature((String) certificate.get(null))};
            shadowOf(app.getPackageManager()).installPackage(weChat);
        }
    }

    private static PackageInfo app(String name, Bundle meta) {
        PackageInfo p = new PackageInfo();
        p.packageName = name;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = name;
        p.applicationInfo.metaData = meta;
        return p;
    }

    /** Takes a request the app sent QQ or WeChat (true), shows it and waits for the user's command. */
    boolean open(Intent intent, int requestCode, Activity asker) {
        String to = intent.getComponent() == null ? intent.getPackage() : intent.getComponent().getPackageName();
        boolean qq = QQ.equals(to) && requestCode >= 0
                && Constants.ACTION_LOGIN.equals(intent.getStringExtra(Constants.KEY_ACTION));
        int type = intent.getIntExtra("_wxapi_command_type", 0);
        if (!installed(to) || !qq && !(WECHAT.equals(to) && (type == 1 || type == 5))) {
            return false;
        }
        if (request != null) {
            answer(null);   // the one open before is left, as when the user goes back from it
        }
        request = intent;
        this.requestCode = requestCode;
        this.asker = asker;
        print();
        return true;
    }

    private boolean installed(String name) {
        try {
            app.getPackageManager().getPackageInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The user's command while QQ or WeChat is open (true when it was theirs): qq / wechat <name>, back. */
    boolean command(String cmd, String arg) {
        boolean qq = cmd.equals("qq"), weChat = cmd.equals("wechat");
        if (request == null) {
            if (qq || weChat) {
                System.out.println("? " + (qq ? "QQ" : "WeChat") + " has no request open: it answers the app's");
            }
            return qq || weChat;
        }
        if (cmd.isEmpty() || cmd.equals("show") || cmd.equals("reopen")) {
            request = cmd.equals("reopen") ? null : request;   // reopening the app leaves QQ or WeChat unanswered
            return false;
        }
        if (cmd.equals("back")) {
            answer(null);
        } else if (!arg.isEmpty() && (isQQ() ? qq : weChat && !paying())) {
            answer(arg);
        } else {
            System.out.println("? " + commands());
        }
        return true;
    }

    /** Shows the open request instead of the app's window (true), while QQ or WeChat is on top. */
    boolean print() {
        if (request == null) {
            return false;
        }
        System.out.println("==== " + (isQQ() ? "QQ" : "WeChat") + " (outside the app)");
        if (isQQ()) {
            System.out.println("  sign in to " + request.getStringExtra("pkg_name") + " (app id "
                    + request.getStringExtra("client_id") + "), scope " + request.getStringExtra(Constants.KEY_SCOPE));
        } else if (paying()) {
            PayReq pay = new PayReq();
            pay.fromBundle(request.getExtras());
            System.out.println("  pay for " + appPackage() + " (app id " + pay.appId + "): partner " + pay.partnerId
                    + ", prepay id " + pay.prepayId + ", " + pay.packageValue);
        } else {
            SendAuth.Req auth = new SendAuth.Req(request.getExtras());
            System.out.println("  sign in to " + appPackage() + " (app id " + appId() + "), scope " + auth.scope);
        }
        System.out.println("  (" + commands() + ")");
        return true;
    }

    private String commands() {
        return isQQ() ? "QQ is open: qq <name> signs in as that name, back cancels"
                : paying() ? "WeChat is open: it pays nothing here, back cancels the payment"
                : "WeChat is open: wechat <name> signs in as that name, back cancels";
    }

    /** Answers the open request: signed in as the name, else canceled. */
    private void answer(String name) {
        Intent open = request;
        request = null;
        try {
            if (QQ.equals(open.getComponent().getPackageName())) {
                answerQQ(open, name);
            } else {
                answerWeChat(open, name);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void answerQQ(Intent open, String name) throws Exception {
        Intent data = null;
        if (name != null) {
            String openId = md5(open.getStringExtra("client_id") + ":" + name).toUpperCase();
            JSONObject response = new JSONObject().put("ret", 0).put("openid", openId)
                    .put("access_token", md5(openId + ":" + System.nanoTime()).toUpperCase())
                    .put("expires_in", QQ_TOKEN_SECONDS);
            data = new Intent().putExtra(Constants.KEY_ACTION, Constants.ACTION_LOGIN)
                    .putExtra(Constants.KEY_RESPONSE, response.toString());
            System.out.println("(QQ signed in as " + name + ": openid " + openId + ")");
        } else {
            System.out.println("(QQ canceled)");
        }
        if (!asker.isDestroyed()) {
            shadowOf(asker).callOnActivityResult(requestCode,
                    name == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        }
    }

    private void answerWeChat(Intent open, String name) {
        String appPackage = open.getStringExtra("_mmessage_appPackage");
        BaseResp resp;
        String entry;
        String appId;
        if (open.getIntExtra("_wxapi_command_type", 0) == 5) {
            PayReq pay = new PayReq();
            pay.fromBundle(open.getExtras());
            PayResp unpaid = new PayResp();
            unpaid.prepayId = pay.prepayId;
            unpaid.extData = pay.extData;
            unpaid.transaction = pay.transaction;
            unpaid.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            resp = unpaid;
            entry = ".wxapi.WXPayEntryActivity";
            appId = pay.appId;
            System.out.println("(WeChat: payment canceled, prepay id " + pay.prepayId + " unpaid)");
        } else {
            SendAuth.Req auth = new SendAuth.Req(open.getExtras());
            SendAuth.Resp signIn = new SendAuth.Resp();
            signIn.state = auth.state;
            signIn.transaction = auth.transaction;
            appId = appId(open);
            signIn.errCode = name == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
            if (name != null) {
                signIn.code = md5(appId + ":" + name);
                signIn.lang = "zh_CN";
                signIn.country = "CN";
                System.out.println("(WeChat signed in as " + name + ": code " + signIn.code + ")");
            } else {
                System.out.println("(WeChat canceled)");
            }
            resp = signIn;
            entry = ".wxapi.WXEntryActivity";
        }
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + appId;
        Intent answer = new Intent().setClassName(appPackage, appPackage + entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", WECHAT)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, Build.SDK_INT, WECHAT))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(answer);
    }

    private boolean isQQ() {
        return QQ.equals(request.getComponent().getPackageName());
    }

    private boolean paying() {
        return request.getIntExtra("_wxapi_command_type", 0) == 5;
    }

    private String appPackage() {
        return request.getStringExtra("_mmessage_appPackage");
    }

    private String appId() {
        return appId(request);
    }

    /** The app id of a WeChat request: "weixin://sendreq?appid=<id>". */
    private static String appId(Intent weChatRequest) {
        String content = String.valueOf(weChatRequest.getStringExtra("_mmessage_content"));
        return content.substring(content.indexOf("appid=") + 6);
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
