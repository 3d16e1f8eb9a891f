/*
 * Retrofit contract for user-account calls: profile and detail reads, follow and block lists,
 * wealth, account removal, avatar upload, payment orders and a supervision mode. Each call returns
 * a cold RxJava Observable of BaseRep, with user ids as Strings in the path, shared parameters in
 * a query map, and a body that is a jsonstr form field or a multipart part. Detailinfo and follow
 * are read and written through one path template each, differing only in HTTP method.
 */
package com.evvario.common.network.interfaces;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.entity.AliPayBean;
import com.evvario.entity.BlockListBean;
import com.evvario.entity.FollowBean;
import com.evvario.entity.UserAchievementInfo;
import com.evvario.entity.UserDetailBean;
import com.evvario.entity.UserInfoBean;
import com.evvario.entity.WealthBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.PUT;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 个人信息、屏蔽列表
 *
 */
public interface MyService {
    /**
     * uid is a String here, unlike the int ids in LiveService. Retrofit URL-encodes it into {uid}.
     */
    @GET("v2/users/{uid}/baseinfo")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<UserInfoBean>> getUserInfo(@Path("uid") String uid, @QueryMap Map<String, Object> paramsMap);

    /**
     * Followings and fans share FollowBean as their response type and differ only in the last path
     * segment.
     */
    @GET("v2/users/{uid}/followings")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<FollowBean>> getFollowings(@Path("uid") String uid, @QueryMap Map<String, Object> paramsMap);

    @GET("v2/users/{uid}/fans")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<FollowBean>> getFans(@Path("uid") String uid, @QueryMap Map<String, Object> paramsMap);

    /**
     * This is the read side of v2/users/{uid}/block. removeBlockList uses the same path with
     * DELETE.
     */
    @GET("v2/users/{uid}/block")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<BlockListBean>> getBlockList(@Path("uid") String uid, @QueryMap Map<String, Object> paramsMap);

    @GET("v2/users/{uid}/achievement")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<UserAchievementInfo>> getUserAchievement(@Path("uid") String uid, @QueryMap Map<String, Object> paramsMap);

    /**
     * Only the uid is in the path, so every other input reaches the server as query parameters.
     */
    @GET("v2/users/{uid}/detailinfo")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<UserDetailBean>> getUserDetailInfo(@Path("uid") String uid, @QueryMap Map<String, Object> paramsMap);

    /**
     * This PUTs to the path getUserDetailInfo reads. The edited fields travel as the JSON string
     * in the jsonstr form field, while the query parameters stay on the URL.
     */
    @FormUrlEncoded
    @PUT("v2/users/{uid}/detailinfo")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> changeUserDetailInfo(@Path("uid") String uid, @QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String json);

    /**
     * The path shape matches LiveService.follow, but the ids are Strings and the result is an
     * untyped BaseRep<Object>.
     */
    @FormUrlEncoded
    @POST("v2/users/{uid}/follow/{targetUid}")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> followUser(@Path("uid") String uid, @Path("targetUid") String targetUid, @QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String json);

    /**
     * The blocked user goes in {fuid}. The matching removal call has no such segment.
     */
    @FormUrlEncoded
    @POST("v2/users/{uid}/block/{fuid}")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> addBlockUser(@Path("uid") String uid, @Path("fuid") String fuid, @QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String json);

    /*
        获取个人钻石和鸽子
    */
    @GET("v2/users/delete/{uid}/userWealth")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<WealthBean>> getUserWealth(@Path("uid") String uid, @QueryMap Map<String, Object> paramsMap);

    /**
     * This shares the v2/users/delete/ prefix with getUserWealth and removeAccountGetVerCode. It
     * puts the uid in the path and everything else in jsonstr.
     */
    @FormUrlEncoded
    @POST("v2/users/delete/{uid}/delete")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> removeAccount(@Path("uid") String uid, @QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String jsonstr);

    /**
     * This call takes no path variables, so its only inputs are paramsMap and the jsonstr form
     * field.
     */
    @FormUrlEncoded
    @POST("v2/users/delete/smsVerify/send")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> removeAccountGetVerCode(@QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String json);

    @Multipart
    @POST("v2/users/avatar")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> changeUserAvatar(@QueryMap Map<String, Object> paramsMap, @Part MultipartBody.Part avatarPart);

    /**
     * This DELETE has only the uid in the path and no body, so which blocked entries to remove can
     * only be expressed through paramsMap.
     */
    @DELETE("v2/users/{uid}/block")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> removeBlockList(@Path("uid") String uid, @QueryMap Map<String, Object> paramsMap);

    /**
     * This is the DELETE counterpart of followUser on the same template. It sends no body, so
     * there is no jsonstr.
     */
    @DELETE("v2/users/{uid}/follow/{targetUid}")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> unFollowUser(@Path("uid") String uid, @Path("targetUid") String targetUid, @QueryMap Map<String, Object> paramsMap);

    /*
        adm实名认证
    */
    @GET
    Observable<BaseRep<Object>> getAuthen(@Url String url);
    /*
        支付宝支付
     */
    @FormUrlEncoded
    @POST("v2/pay/order")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<AliPayBean>> payOrder(@QueryMap Map<String, Object> paramsMap,@Field("jsonstr")String json);

    /*
        开启青少年模式
     */
    @FormUrlEncoded
    @POST("v2/users/usersupervisions/supervise")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> openJuvenileMode(@QueryMap Map<String, Object> paramsMap,
                                                 @Field("jsonstr") String json);
    /*
        授权密码验证
     */
    @FormUrlEncoded
    @POST("v2/users/usersupervisions/authentation")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> authenticatePasswordJuvenileMode(@QueryMap Map<String, Object> paramsMap,
                                                                 @Field("jsonstr") String json);
    /*
        修改密码
     */
    @FormUrlEncoded
    @POST("v2/users/usersupervisions/changePassword")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> changePasswordJuvenileMode(@QueryMap Map<String, Object> paramsMap,
                                                           @Field("jsonstr") String json);
    /*
        授权密码找回，关闭青少年
     */
    @FormUrlEncoded
    @POST("v2/users/usersupervisions/cancelSupervision")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> closeJuvenileMode(@QueryMap Map<String, Object> paramsMap,
                                                  @Field("jsonstr") String json);
}
