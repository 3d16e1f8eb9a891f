// Backend replacement: a stand-in for the app's server, NOT the real server.
// Login, SMS codes, the resource bundle, system settings and the IM password.
package backend;

import static backend.BackendServer.FAIL;
import static backend.BackendServer.WRONG_CODE;
import static backend.BackendServer.obj;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import java.util.Map;

/** Endpoints of LoginService, MsgService and the resource calls of CommonRequestManager. */
class LoginRoutes {

    static void register(BackendServer s) {
        s.open("GET", "v2/users/smscode", LoginRoutes::sendSmsCode);
        s.open("POST", "v2/users/login/mobile", LoginRoutes::loginWithVerCode);
        s.open("POST", "v2/users/login/qq", LoginRoutes::loginWithQQ);
        s.open("POST", "v2/users/login/weixin", LoginRoutes::loginWithWeChat);
        s.open("POST", "v2/users/login/thirdpart/mobile", LoginRoutes::loginWithAliOneKey);
        s.open("POST", "v2/users/login/auto", LoginRoutes::autoLogin);
        s.open("GET", "v2/resource/version", LoginRoutes::resourceVersion);
        s.open("GET", "v2/resource/{newVersion}", LoginRoutes::resourceData);
        s.on("GET", "v2/sys/settings", LoginRoutes::sysSettings);
        s.on("GET", "v2/yrooms/impwd", LoginRoutes::imPassword);
    }

    /** The LoginInfo reply of every login. */
    static Map<String, Object> loginInfo(State.User u) {
        long hours = (System.currentTimeMillis() - u.createdAt) / 3600000L;
        return obj("uid", u.uid, "avatar", u.avatar, "nickname", u.nickname, "openid", u.openid,
                "accessToken", u.accessToken, "expires_time", String.valueOf(30L * 24 * 3600),
                "loginToken", u.loginToken, "regHours", String.valueOf(hours), "gender", u.gender,
                "credit_level", u.creditLevel, "showId", u.showId, "spvswitch", u.spvswitch,
                "roomPosterDisplay", 0);
    }

    /** Issues a 6-digit code for the phone and "sends" it: the code is printed to the log. */
    static String issueCode(String phone) throws ApiError {
        if (!phone.matches("1\\d{10}")) {
            throw new ApiError(FAIL, "请输入正确的手机号");
        }
        State st = State.get();
        String code = st.randomDigits(6);
        synchronized (st) {
            st.smsCodes.put(phone, code);
        }
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return code;
    }

    /** Checks and uses up the code issued for the phone. */
    static void checkCode(String phone, String code) throws ApiError {
        State st = State.get();
        synchronized (st) {
            String issued = st.smsCodes.get(phone);
            if (issued == null || !issued.equals(code)) {
                throw new ApiError(WRONG_CODE, "验证码错误，请重新输入");
            }
            st.smsCodes.remove(phone);
        }
    }

    static Object sendSmsCode(Req r) throws ApiError {
        issueCode(r.need("phone"));
        r.okMessage = "验证码已发送";
        return null;
    }

    static Object loginWithVerCode(Req r) throws ApiError {
        String phone = r.need("phone");
        checkCode(phone, r.need("smscode"));
        return loginInfo(State.get().login("mb:" + phone, 0, phone));
    }

    /** The QQ sign-in hands back openid and access token; the account is the openid. */
    static Object loginWithQQ(Req r) throws ApiError {
        String openid = r.need("openid");
        r.need("token");
        State.User u = State.get().login("qq:" + openid, 2, null);
        u.openid = openid;
        return loginInfo(u);
    }

    /** The WeChat sign-in hands back an authorization code; the account is made from it. */
    static Object loginWithWeChat(Req r) throws ApiError {
        String code = r.need("code");
        State.User u = State.get().login("wx:" + code, 5, null);
        u.openid = code;
        return loginInfo(u);
    }

    /** The one-key token starts with the SIM's number: the account of that number, as the SMS login's. */
    static Object loginWithAliOneKey(Req r) throws ApiError {
        String token = r.need("token");
        String phone = token.substring(0, Math.max(0, token.indexOf('.')));
        boolean known = phone.matches("1\\d{10}");
        return loginInfo(State.get().login(known ? "mb:" + phone : "cm:" + token, 8, known ? phone : null));
    }

    /** Logs in again by the loginToken of an earlier login; a new session replaces the old one. */
    static Object autoLogin(Req r) throws ApiError {
        String loginToken = r.need("loginToken");
        State st = State.get();
        synchronized (st) {
            Integer uid = st.loginTokens.get(loginToken);
            State.User u = uid == null ? null : st.user(uid);
            if (u == null) {
                throw new ApiError(FAIL, "登录已过期，请重新登录");
            }
            return loginInfo(st.login(u.account, u.loginType, u.phone));
        }
    }

    static Object resourceVersion(Req r) {
        return obj("version", Resources.servedVersion());
    }

    static Object resourceData(Req r) throws ApiError {
        int v = r.var("newVersion");
        if (v != Resources.servedVersion()) {
            throw new ApiError(FAIL, "资源版本不存在");
        }
        return Resources.data(v, r.baseUrl);
    }

    static Object sysSettings(Req r) {
        return obj("minSendmsgAlertmessage", "", "flyScreenAlertmessage", "", "clientTimeout", 30,
                "shallOtherSwitch", "1", "maxMsglengthLimitation", 100, "minWealthCredit", 0,
                "xmppClientTimeout", 30, "ofServerIp", "127.0.0.1", "ofServerPort", xmppPort(),
                "getUserSignalMilliseconds", 5000, "h5Url", Resources.constant("h5.base.url", ""));
    }

    static int xmppPort() {
        return Integer.parseInt(System.getProperty("evvario.xmpp.port", "15222"));
    }

    static Object imPassword(Req r) {
        return obj("str", State.get().imPassword(r.user));
    }
}
