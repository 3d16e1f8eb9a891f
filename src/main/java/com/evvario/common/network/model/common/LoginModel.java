/*
 * Lazily created singleton that builds login requests and sends them through the LoginService from
 * RetrofitManager. Each method fills a CommonUtils.Builder with its path and parameters and
 * returns the service Observable with RxAdapter's exceptionTransformer and schedulersTransformer
 * composed on. None of them adds sessionTransformer, unlike every returned LiveModel call. Nothing
 * is sent until the caller subscribes.
 */
package com.evvario.common.network.model.common;

import com.evvario.common.network.RetrofitManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.interfaces.LoginService;
import com.evvario.common.network.util.CommonUtils;
import com.evvario.common.network.util.CommonUtils.Builder;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.LoginInfo;

import io.reactivex.Observable;

public class LoginModel {
    /**
     * Volatile for the double-checked lock in newInstance; null until the first call.
     */
    public static volatile LoginModel INSTANCE = null;
    public LoginService mLoginService;
    {
        this.mLoginService = RetrofitManager.getInstance().getService(LoginService.class);
    }
    /**
     * Double-checked locking, as in the other models: a second null test inside the lock keeps
     * racing threads from building two instances.
     */
    public static LoginModel newInstance() {
        if (INSTANCE == null) {
            synchronized (LoginModel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LoginModel();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The three arguments become the type, username and loginToken parameters unchanged; like
     * every POST here, it passes getJsonStr() alongside the map.
     */
    public Observable<BaseRep<LoginInfo>> autoLogin(int type, String name, String token) {
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_POST, "v2/users/login/auto")
                .setParams("type", type)
                .setParams("username", name)
                .setParams("loginToken", token)
                .build();
        return mLoginService.autoLogin(builder.getResultMap(),builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer());
    }

    /**
     * Sends only the str argument, as the token parameter.
     */
    public Observable<BaseRep<LoginInfo>> loginWithAliOneKey(String str) {
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_POST, "v2/users/login/thirdpart/mobile")
                .setParams("token", str)
                .build();
        return mLoginService.loginWithAliOneKey(builder.getResultMap(),builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer());
    }

    /**
     * The four strings map by position to username, token, tokenExpire and openid; tokenExpire
     * stays a string, so no parsing happens here.
     */
    public Observable<BaseRep<LoginInfo>> loginWithQQ(String str, String str2, String str3, String str4) {
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_POST, "v2/users/login/qq")
                .setParams("username", str)
                .setParams("token", str2)
                .setParams("tokenExpire", str3)
                .setParams("openid", str4)
                .build();
        return mLoginService.loginWithQQ(builder.getResultMap(),builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer());
    }

    /**
     * Arguments map by position to phone, smscode and nationCode, the same phone and nationCode
     * names that sendSmsCode uses.
     */
    public Observable<BaseRep<LoginInfo>> loginWithVerCode(String phone, String code,String country) {
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_POST, "v2/users/login/mobile")
                .setParams("phone", phone)
                .setParams("smscode", code)
                .setParams("nationCode", country)
                .build();
        return mLoginService.loginWithVerCode(builder.getResultMap(),builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer());
    }

    /**
     * Only code comes from the caller; type and account are fixed values set on every call.
     */
    public Observable<BaseRep<LoginInfo>> loginWithWeChat(String code) {
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_POST, "v2/users/login/weixin")
                .setParams("code", code)
                .setParams("type", 5)
                .setParams("account", "1111")
                .build();
        return mLoginService.loginWithWeChat(builder.getResultMap(),builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer());
    }

    /**
     * The only GET here, so it passes just the map and no JSON body; the code argument is sent as
     * nationCode, not as an SMS code.
     */
    public Observable<BaseRep<Object>> sendSmsCode(String phone, String code) {
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/users/smscode")
                .setParams("phone", phone)
                .setParams("nationCode", code)
                .build();
        return mLoginService.sendSmsCode(builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer());
    }
}
