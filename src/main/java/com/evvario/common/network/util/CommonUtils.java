/*
 * Builds the signed request parameters for the app's network layer, and holds shared flags and
 * small helpers. Builder collects parameters and reads the stored accessToken. It merges the
 * parameters with device and location fields into a JSON string through getDataString and
 * addLocationAndSession, then calls one of getJAVAGETMap, getJAVAPostMap or getPHPPostMap. Each of
 * these rebuilds the raw URL, signs it with a millisecond timestamp and returns the map to send.
 * Static fields hold process-wide state: the session-expired and popup flags, and the last known
 * coordinates that addLocationAndSession reads. The remaining helpers parse hex, cut paths out of
 * URLs and draw small bitmaps.
 */
package com.evvario.common.network.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;

import base.app.android.helper.MacAddressHelper;

import com.evvario.common.network.config.API;
import com.evvario.common.network.encrypt.CipherUtil;
import com.evvario.entity.SystemInfo;
import com.evvario.ui.EvvaRioApp;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.Utils;

import ext.check.app.digest.Md5Helper;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常用工具类
 */
public class CommonUtils {

    /**
     * Parses hex text into bytes, two digits per byte with the high nibble first; null or blank
     * input yields null. An odd length gets a leading zero, so "abc" becomes "0ABC" and yields
     * {0x0A, (byte) 0xBC}. The text is upper-cased because hex2Int accepts only uppercase letters.
     * Any other character, including whitespace inside a non-blank string, makes hex2Int throw
     * IllegalArgumentException.
     */
    public static byte[] hexString2Bytes(String hexString) {
        // null 或全是空白字符时返回 null
        boolean isSpace = true;
        if (hexString != null) {
            for (int i = 0, l = hexString.length(); i < l; ++i) {
                if (!Character.isWhitespace(hexString.charAt(i))) {
                    isSpace = false;
                    break;
                }
            }
        }
        if (isSpace) {
            return null;
        }
        int len = hexString.length();
        if (len % 2 != 0) {
            hexString = "0" + hexString;
            len = len + 1;
        }
        char[] hexBytes = hexString.toUpperCase().toCharArray();
        byte[] ret = new byte[len >> 1];
        // Each step reads one character pair; i >> 1 is that pair's index in the output, so
        // characters 2 and 3 fill ret[1].
        for (int i = 0; i < len; i += 2) {
            ret[i >> 1] = (byte) (hex2Int(hexBytes[i]) << 4 | hex2Int(hexBytes[i + 1]));
        }
        return ret;
    }

    public static String ABOUT_URL = "https://www.app.example/static/help/versionapp.html?version=V";

    public static String PUBLIC = "public";
    public static String REPLY = "reply";
    //协议链接
    public static String CLAUSE_URL = "https://www.app.example/mobile/m_agreement.html";
    //点击事件延迟判定
    public static final int CLICKTIMEOUT = 2000;
    //官方消息id
    public static final int OFFICIAL_INFORMATION = 1000050;

    public static final int DYNAMIC_ALL_SPACE = 1;   //全部动态

    public static final int DYNAMIC_FOLLOW_SPACE = 2;  //关注动态
    public static final int DYNAMIC_CARD_SPACE = 3;   //卡片动态
    public static final int DYNAMIC_PERSONAL_SPACE = 4;   //个人动态

    /**
     * Instance field on the singleton from newInstance, so callers must go through that one
     * instance to share the value.
     */
    public boolean isWxPaySucceed = false;
    public String mySharedPreferenceName = "myLoginInfo";
    //是否session过期
    public static boolean isSessionExpired = false;

    public static boolean isIsSessionExpired() {
        return isSessionExpired;
    }

    public static void setIsSessionExpired(boolean isSessionExpired) {
        CommonUtils.isSessionExpired = isSessionExpired;
    }

    //是否已经弹出框
    public static boolean is_popup = true;

    public static boolean isIs_popup() {
        return is_popup;
    }

    public static void setIs_popup(boolean is_popup) {
        CommonUtils.is_popup = is_popup;
    }

    //服务版本更新
    public static int SERVER_UPDATE_HINT = -10001;

    //App的经纬度信息
    public static double getLongitude;
    /**
     * Together with getLongitude, these are plain static fields, not getters.
     * addLocationAndSession copies them into the request JSON when its flags are true, and
     * getDataString always passes true, so they must be set before a request is built for real
     * coordinates to be sent.
     */
    public static double getLatitude;
    /**
     * 接口返回信息码
     */
    public static int NETWORK_STATUS_OK_CODE = 0;//返回值信息
    /**
     * Key names used to read the status code and the message out of a response JSON.
     */
    public static String NETWORK_STATUS_CODE_KEY = "statuscode";
    public static String NETWORK_STATUS_CODE_MESSAGE = "message";
    /**
     * This is -100, while ExceptionHandler.APP_ERROR.ERROR_SESSION_EXPIRED is -998, so the two
     * constants are not interchangeable.
     */
    public static int ERROR_SESSION_EXPIRED = -100;
    //IM智能客服链接
    public static String IM_SENTER_URL = "https://www.app.example/static/help/service/html/homepage.html";


    /**
     * 对象声明
     */
    public static volatile CommonUtils commonUtils = null;


    /**
     * Merges device, location and session fields with the caller's params into one flat JSON
     * object and returns its text, or null if a JSONException stops it. Caller keys are put after
     * the base fields, so a param named "sessionid" replaces the base value. The returned text is
     * the flat object, without any "data" wrapper.
     */
    public String getDataString(Context context, Map<String, Object> params, String session) {
        String paramsStr = null;
        JSONObject finalData = new JSONObject();
        try {
            // Both coordinate flags are true, so longitude and latitude are always added here.
            addLocationAndSession(finalData, true, true, session, context);
            for (String key : params.keySet()) {
                finalData.put(key, params.get(key));
            }
            JSONObject data = new JSONObject();
            data.put("data", finalData);
            paramsStr = finalData.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (paramsStr == null) {
            return null;
        }
        return paramsStr;
    }


    /**
     * 获取工具单例对象
     */
    public static CommonUtils newInstance() {
        // Double-checked locking. The unsynchronized check skips the lock once the instance
        // exists. The second check inside the lock stops two threads that both saw null from
        // creating two instances. The field is volatile, so other threads see the fully built
        // object.
        if (null == commonUtils) {
            synchronized (CommonUtils.class) {
                if (null == commonUtils) {
                    commonUtils = new CommonUtils();
                }
            }
        }
        return commonUtils;
    }


    /**
     * Chooses which map builder Builder.build calls; PHP_GET has no builder and makes build throw.
     */
    public enum RequestType {
        JAVA_GET, JAVA_POST, JAVA_DELETE, PHP_GET, PHP_POST,JAVA_POST_NO_SIGN
    }


    /**
     * Fluent request assembler: set params, signParams, query placeholders and an optional
     * context, then call build() before reading getJsonStr or getResultMap. params always become
     * the JSON body (dataString and jsonStr), and for GET and DELETE they also form the signed
     * query string. signParams form the query string for the two POST types.
     */
    public static class Builder {
        public RequestType requestType;
        public Map<String, Object> params = new HashMap<>();
        public Map<String, String> querys = new HashMap<>();
        public String methodUrl;
        public Context context;
        public String sessionID;
        public boolean ifBuild;
        public String dataString;
        public Map<String, Object> signParams = new HashMap<>();

        /**
         * Encrypted form of dataString, made with CipherUtil.encryptData and the key from
         * Utils.getAesKey; it stays null if encryption throws.
         */
        public String jsonStr;
        public Map<String, Object> resultMap;

        public Builder(RequestType requestType, String methodUrl) {
            this.requestType = requestType;
            this.methodUrl = methodUrl;
            ifBuild = false;
        }


        public Builder build() {

            ifBuild = true;
            // Overwrites any value given through setSessionID with the stored accessToken, which
            // defaults to an empty string when none is stored.
            sessionID = (String) ApiSPUtils.getInstance().get("accessToken", "");
            // Falls back to the application object when no context was set, so getDataString and
            // getJAVAGETMap always receive a non-null context.
            if (context == null) {
                context = EvvaRioApp.getInstance();
            }
            dataString = CommonUtils.newInstance().getDataString(context, params, sessionID);
            try {
                // A failure here is only logged and leaves jsonStr null; the result map below is
                // still built from the plain dataString.
                jsonStr = CipherUtil.encryptData(dataString, Utils.getAesKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each query key is replaced as plain text wherever it occurs in methodUrl, e.g. key
            // "{id}" with value "42" turns "user/{id}/info" into "user/42/info". HashMap order
            // decides which key runs first when keys overlap.
            if (querys != null && querys.size() > 0) {
                for (HashMap.Entry<String, String> entry : querys.entrySet()) {
                    methodUrl = methodUrl.replace(entry.getKey(), entry.getValue());
                }
            }
            // GET and DELETE sign params in the query string with no body. JAVA_POST signs
            // signParams plus the dataString body, and JAVA_POST_NO_SIGN signs signParams with a
            // null body. PHP_POST signs only the body.
            switch (requestType) {
                case JAVA_GET:
                    resultMap = CommonUtils.getJAVAGETMap(context, methodUrl, params, sessionID);
                    break;
                case JAVA_POST:
                    resultMap = CommonUtils.getJAVAPostMap(methodUrl, signParams, dataString, sessionID);
                    break;
                case JAVA_POST_NO_SIGN:
                    resultMap = CommonUtils.getJAVAPostMap(methodUrl, signParams, null, sessionID);
                    break;
                case JAVA_DELETE:
                    resultMap = CommonUtils.getJAVAGETMap(context, methodUrl, params, sessionID);
                    break;

                case PHP_GET:
                    throw new RuntimeException("PHP_GET method do not implement !");

                case PHP_POST:
                    resultMap = CommonUtils.getPHPPostMap(context, methodUrl, dataString);
                    break;
            }
            return this;
        }

        public Builder setParams(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder setSignParams(String key, Object value) {
            signParams.put(key, value);
            return this;
        }

        public Builder setQuery(String key, String value) {
            querys.put(key, value);
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }


        public Builder setSessionID(String sessionID) {
            this.sessionID = sessionID;
            return this;
        }

        public String getJsonStr() {

            // Checks the ifBuild flag rather than jsonStr, so after build() this can still return
            // null if encryption failed.
            if (!ifBuild) {
                throw new RuntimeException("you  must call build() first!");
            }
            return jsonStr;
        }

        public Map<String, Object> getResultMap() {

            // Uses a null map as the not-built signal; every builder that build() reaches returns
            // a new map, so this does not throw after a successful build.
            if (resultMap == null) {
                throw new RuntimeException("you  must call build() first!");
            }
            return resultMap;
        }

    }


    public boolean isWxPaySucceed() {
        return isWxPaySucceed;
    }

    public void setWxPaySucceed(boolean isWxPaySucceed) {
        this.isWxPaySucceed = isWxPaySucceed;
    }

    public void saveLoginInfoNormal(int loginType, String session, String recordID) {


    }


    public void saveWX(String wx_openid, String wachat_nickName, String wechat_usr_img_link, String wechat_Unionid) {


    }

    public void handleLoginResult() {


    }


    /**
     * Returns false for a null context, and for an Activity that is finishing, restricted or, on
     * API 17 and later, destroyed. Any other non-null Context counts as usable. If isDestroyed
     * throws, the problem is logged and the Activity is still reported as usable.
     */
    public static boolean isActivityUseable(Context context) {
        if(context instanceof Activity){
            Activity activity = (Activity) context;
            if (activity == null
                    || activity.isFinishing()
                    || activity.isRestricted()) {
                return false;
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                try {
                    if(activity.isDestroyed()){
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e){
                    e.printStackTrace();
                }
            }

        }else if(context == null){
            return false;
        }

        return true;
    }


    /**
     * Writes the common device fields into jData in place. Coordinates are added only when their
     * flags are set, and sessionid only when it is non-empty. A JSONException, for example from
     * putting a NaN coordinate, is logged and skips the remaining puts, leaving jData partly
     * filled.
     */
    public void addLocationAndSession(JSONObject jData, boolean isLongitude, boolean isLatitude, String sessionID, Context context) {
        try {
            SystemInfo systemInfo = SystemInfo.getShareSystem();
            if (isLongitude) {
                jData.put("longitude", getLongitude);
            }
            if (isLatitude) {
                jData.put("latitude", getLatitude);
            }
            if (sessionID != null && !sessionID.equals("")) {
                jData.put("sessionid", sessionID);
            }
            jData.put("channelid", "");
            jData.put("devicetoken", "");
            jData.put("terminal", systemInfo.getTerminal());
            jData.put("sysver", systemInfo.getSystemVersion());
            jData.put("appver", systemInfo.getAppVersion());
            jData.put("imei", systemInfo.getImei());
            jData.put("imsi", systemInfo.getImsi());
            jData.put("idfa", systemInfo.getIdfa());
            jData.put("android_appver", systemInfo.getA_appver());
            jData.put("macaddr", MacAddressHelper.getMacAddress());
            jData.put("rawmacaddr", systemInfo.getMacaddr());
            jData.put("baidu_userid", systemInfo.getBaidu_userid());
            jData.put("baidu_channelid", systemInfo.getBaidu_channelid());
            jData.put("skeyver", systemInfo.getsKeyVersion());
            jData.put("md5", Md5Helper.getMd5());
            jData.put("nationCode", "0086");
            jData.put("web_aget", "test");
            jData.put("roomid", "0");
            jData.put("gd", systemInfo.getSensor());//陀螺仪信息
            jData.put("nt", Utils.getNetWorkStateForServer(context));//网络状态

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    //从url取得path
    public static String getPath(String url) {

        String[] pathArr = {"v2", "coreservice", "armyservice", "games", "dynspacemsg"};
        int pathFirstIndex = 0;
        if (url.contains("/inf") && url.contains("?")) {
            if (url.indexOf("/inf") < url.indexOf("?")) {
                pathFirstIndex = url.indexOf("/inf");
                return url.substring(pathFirstIndex, url.indexOf("?"));
            }
        }
        // Array order matters: a URL with both "v2" and "games" before the '?' is split after
        // "v2".
        for (int i = 0; i < pathArr.length; i++) {
            if (CommonUtils.checkUrl(url, pathArr[i])) {
                pathFirstIndex = url.indexOf(pathArr[i]) + pathArr[i].length();
                break;
            }
        }
        // 没有匹配到已知的path前缀
        if (pathFirstIndex == 0) {
            return null;
        }
        return url.substring(pathFirstIndex, url.indexOf("?"));
    }

    /**
     * True only when url has a '?' and the first occurrence of str starts before it, so a marker
     * that appears only in the query string does not count.
     */
    public static boolean checkUrl(String url, String str) {
        return url.contains(str) && url.contains("?") && url.indexOf(str) < url.indexOf("?");
    }

    /**
     * Fills a square bitmap 6dp on a side with a circle; centre and radius are integer halves of
     * the pixel size, e.g. 18px gives centre (9, 9) and radius 9.
     */
    public static Bitmap getRedCircleBit() {
        int redSize = DensityUtil.dip2px(6);
        Bitmap bitmap = Bitmap.createBitmap(redSize, redSize, Bitmap.Config.ARGB_4444);

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#feabbf"));
        Canvas canvas = new Canvas(bitmap);
        canvas.drawCircle(redSize / 2, redSize / 2, redSize / 2, paint);
        return bitmap;
    }

    /**
     * Scales the image at path to width×height dp and draws text on it in the given color, 3dp
     * from the left edge, widening the image when the text would not fit. Returns null if the file
     * cannot be decoded, or if any step throws, such as Color.parseColor on a color string it
     * cannot parse.
     */
    public static Bitmap getCarPlate(String path, String text, int width, int height, String color) {
        Bitmap src = BitmapFactory.decodeFile(path);
        if (src == null) return null;
        try {

            int padding = DensityUtil.dip2px(3);
            int h = DensityUtil.dip2px(height);
            int w = DensityUtil.dip2px(width);

            Paint paint = new Paint();
            paint.setTextSize(h);
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            int tH = fm.descent - fm.ascent;
            // 缩小字号直到文字高度小于图片高度
            int textSize = h;
            // Text height is descent minus ascent. Stepping down one size at a time from h ends at
            // the largest size whose height is below h, or at 0.
            while (textSize > 0 && tH >= h) {
                textSize--;
                paint.setTextSize(textSize);
                fm = paint.getFontMetricsInt();
                tH = fm.descent - fm.ascent;
            }

            float tw = paint.measureText(text);
            // Widening keeps the source aspect ratio. With a 200×100 source, text 150px wide and
            // 9px padding on each side, w becomes 169 and h becomes 100*169/200 = 84 by integer
            // division. The smaller h can force the further shrink below.
            if (tw + padding * 2 > w) {
                w = (int) (tw + padding * 2 + 1);
                h = src.getHeight() * w / src.getWidth();
                // 高度变小后重新缩小字号
                while (textSize > 0 && tH >= h) {
                    textSize--;
                    paint.setTextSize(textSize);
                    fm = paint.getFontMetricsInt();
                    tH = fm.descent - fm.ascent;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(bitmap);
            src = Bitmap.createScaledBitmap(src, w, h, true);
            canvas.drawBitmap(src, 0, 0, paint);
            paint.setColor(0xffffffff);
            // Centres the text box vertically, then converts that position to a baseline: with
            // h=84, tH=60 and descent=12, y = 84 - 12 - 12 = 60.
            int y = h - (h - tH) / 2 - fm.descent;
            paint.setColor(Color.parseColor(color));
            canvas.drawText(text, padding, y, paint);
            return bitmap;
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Builds and signs the parameter map for a Java GET or DELETE request. The raw URL is
     * BASEJAVATURL + methodURL, then accessToken (if present), is_android and skeyver, then each
     * caller param appended as key=value without URL encoding, in map order. SignUtil.getSign
     * receives that URL, the path with "v2/" removed, no body, and the current millisecond
     * timestamp.
     */
    public static Map<String, Object> getJAVAGETMap(Context context, String methodURL, Map<String, Object> parameterMap, String sessionID) {
        Map<String, Object> paramsMap = new HashMap<>();

        StringBuffer sb = new StringBuffer();
        sb.append(API.BASEJAVATURL);
        sb.append(methodURL);
        // A null or empty session leaves accessToken out of both the URL and the map.
        if (sessionID == null || sessionID.equals("")) {
            sb.append("?is_android=1");
        } else {
            sb.append("?accessToken=" + sessionID);
            sb.append("&is_android=1");
        }


        int k_sVer = SystemInfo.getShareSystem().getsKeyVersion();
        sb.append("&skeyver=" + k_sVer);

        if (sessionID != null && !sessionID.equals("")) {
            paramsMap.put("accessToken", sessionID);
        }
        paramsMap.put("is_android", 1);
        paramsMap.put("skeyver", k_sVer);
        paramsMap.put("appId", "YOUR_APP_ID");

        if (parameterMap != null) {

            for (HashMap.Entry<String, Object> entry : parameterMap.entrySet()) {
                sb.append("&" + entry.getKey());
                sb.append("=" + entry.getValue());
            }

        }

        String rawUrl = sb.toString();
        String getPath = methodURL;
        if (methodURL.contains("v2/")) {

            getPath = methodURL.replace("v2/", "");

        }
        String timeStamp = System.currentTimeMillis() + "";
        String sign = SignUtil.getSign(rawUrl, getPath, null, timeStamp);
        paramsMap.put("sign", sign);
        paramsMap.put("timestamp", timeStamp);

        // Caller params are copied last, so a caller key such as "is_android" or "sign" replaces
        // the value computed above.
        if (parameterMap != null) {

            for (HashMap.Entry<String, Object> entry : parameterMap.entrySet()) {

                paramsMap.put(entry.getKey(), entry.getValue());
            }

        }

        return paramsMap;
    }

    /**
     * Removes every "v2/" occurrence, e.g. "v2/user/info" becomes "user/info"; a path without it
     * is returned unchanged.
     */
    public static String getJAVAPath(String methodURL) {

        String getPath = methodURL;
        if (methodURL.contains("v2/")) {

            getPath = methodURL.replace("v2/", "");

        }
        return getPath;
    }

    /**
     * Same URL and map layout as getJAVAGETMap. The difference is that the signature also covers
     * jsonStr, the request body, which is null for JAVA_POST_NO_SIGN. Caller params are appended
     * only when the map is non-empty.
     */
    public static Map<String, Object> getJAVAPostMap(String methodURL, Map<String, Object> parameterMap, String jsonStr, String sessionID) {
        Map<String, Object> paramsMap = new HashMap<>();

        StringBuffer sb = new StringBuffer();
        sb.append(API.BASEJAVATURL);
        sb.append(methodURL);
        if (sessionID == null || sessionID.equals("")) {
            sb.append("?is_android=1");
        } else {
            sb.append("?accessToken=" + sessionID);
            sb.append("&is_android=1");
        }

        int k_sVer = SystemInfo.getShareSystem().getsKeyVersion();
        sb.append("&skeyver=" + k_sVer);

        if (sessionID != null && !sessionID.equals("")) {
            paramsMap.put("accessToken", sessionID);
        }
        paramsMap.put("appId", "YOUR_APP_ID");
        paramsMap.put("skeyver", k_sVer);
        paramsMap.put("is_android", 1);

        if (parameterMap != null && parameterMap.size() > 0) {
            for (HashMap.Entry<String, Object> entry : parameterMap.entrySet()) {
                sb.append("&" + entry.getKey());
                sb.append("=" + entry.getValue());
            }
        }

        String rawUrl = sb.toString();
        String getPath = getJAVAPath(methodURL);
        String timeStamp = System.currentTimeMillis() + "";
        String sign = SignUtil.getSign(rawUrl, getPath, jsonStr, timeStamp);
        paramsMap.put("sign", sign);
        paramsMap.put("timestamp", timeStamp);
        if (parameterMap != null) {
            for (HashMap.Entry<String, Object> entry : parameterMap.entrySet()) {
                paramsMap.put(entry.getKey(), entry.getValue());
            }
        }

        return paramsMap;
    }


    /**
     * Signs BASEURL + methodURL + "?is_android=1", using methodURL unchanged as the path and
     * jsonStr as the body. No session, skeyver or caller parameter goes into the URL or the
     * returned map, which holds only is_android, appId, sign and timestamp.
     */
    public static Map<String, Object> getPHPPostMap(Context context, String methodURL, String jsonStr) {
        Map<String, Object> paramsMap = new HashMap<>();
        StringBuffer sb = new StringBuffer();
        sb.append(API.BASEURL);
        sb.append(methodURL);
        sb.append("?is_android=1");

        paramsMap.put("is_android", 1);
        paramsMap.put("appId", "YOUR_PHP_APP_ID");


        String rawUrl = sb.toString();
        String timeStamp = System.currentTimeMillis() + "";
        String sign = SignUtil.getSign(rawUrl, methodURL, jsonStr, timeStamp);
        paramsMap.put("sign", sign);
        paramsMap.put("timestamp", timeStamp);
        return paramsMap;
    }


    // ---------------------------------- 工具方法 -------------------------------------- //
    public static int hex2Int(char hexChar) {
        // Accepts only '0'-'9' and uppercase 'A'-'F', giving 0-15; a lowercase letter throws,
        // which is why hexString2Bytes upper-cases its input first.
        if (hexChar >= '0' && hexChar <= '9') {
            return hexChar - '0';
        } else if (hexChar >= 'A' && hexChar <= 'F') {
            return hexChar - 'A' + 10;
        } else {
            throw new IllegalArgumentException();
        }
    }


    /**
     * The pattern uses * and matches() must cover the whole string, so the empty string counts as
     * numeric. Only ASCII digits pass: a sign, a space or a decimal point gives false.
     */
    public static boolean isNumeric(String str) {
        return Pattern.compile("[0-9]*").matcher(str).matches();
    }

}
