package com.evvario.common.network.interfaces;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.entity.LoginInfo;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 登录相关接口
 *
 */
public interface LoginService {
    /*
     login with VerCode
     */
    @FormUrlEncoded
    @POST("v2/users/login/mobile")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<LoginInfo>> loginWithVerCode(@QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String jsonstr);

    /*
        login with wechat
     */
    @FormUrlEncoded
    @POST("v2/users/login/weixin")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<LoginInfo>> loginWithWeChat(@QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String jsonstr);

    /*
       login with QQ
    */
    @FormUrlEncoded
    @POST("v2/users/login/qq")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<LoginInfo>> loginWithQQ(@QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String json);

    /*
        auto login
     */
    @FormUrlEncoded
    @POST("v2/users/login/auto")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<LoginInfo>> autoLogin(@QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String json);

    /*
        sendSmsCode
     */
    @GET("v2/users/smscode")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> sendSmsCode(@QueryMap Map<String, Object> paramsMap);

    /*
        login with ali one key
    */
    @FormUrlEncoded
    @POST("v2/users/login/thirdpart/mobile")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<LoginInfo>> loginWithAliOneKey(@QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String jsonstr);

}
