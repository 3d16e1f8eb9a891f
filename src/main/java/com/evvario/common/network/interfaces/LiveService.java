package com.evvario.common.network.interfaces;

import com.evvario.common.network.entity.BaseRep;
import com.evvario.entity.ApplyMicroInfo;
import com.evvario.entity.AudienceListInfo;
import com.evvario.entity.BackpackGiftInfo;
import com.evvario.entity.EnterRoomInfo;
import com.evvario.entity.FollowInfo;
import com.evvario.entity.GiftListInfo;
import com.evvario.entity.GiftResponseInfo;
import com.evvario.entity.InSeatRoomInfo;
import com.evvario.entity.ManagerListInfo;
import com.evvario.entity.MemberInfo;
import com.evvario.entity.MicroInfo;
import com.evvario.entity.PreEnterRoomInfo;
import com.evvario.entity.RoomNoticeInfo;
import com.evvario.entity.RoomUserProfileInfo;
import com.evvario.entity.StartLiveInfo;
import com.evvario.entity.UserIsManagerInfo;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * 直播相关接口
 *
 */
public interface LiveService {

    /**
     * This GET has no path variable, so every input reaches the server only as query parameters
     * from paramsMap. Retrofit throws IllegalArgumentException for a null map, key or value.
     */
    @GET("v2/yrooms/preEnter")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<PreEnterRoomInfo>> preEnterRoom(@QueryMap Map<String, Object> paramsMap);

    @FormUrlEncoded
    @POST("v2/yrooms/approve")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<StartLiveInfo>> startLive(@QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String jsonstr);

    /**
     * The int roomId is converted to text and URL-encoded into {roomid}, so roomId 1024 requests
     * v2/yrooms/1024/enter relative to the base URL. The reply is parsed as EnterRoomInfo inside
     * BaseRep.
     */
    @FormUrlEncoded
    @POST("v2/yrooms/{roomid}/enter")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<EnterRoomInfo>> enterRoom(@Path("roomid") int roomId, @QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String jsonstr);

    /**
     * uid and fuid fill two separate path segments, and both are int. Swapping the arguments
     * therefore compiles and requests v2/users/<fuid>/follow/<uid> instead.
     */
    @FormUrlEncoded
    @POST("v2/users/{uid}/follow/{fuid}")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<FollowInfo>> follow(@Path("uid") int uId, @Path("fuid") int fuid, @QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String jsonstr);

    @DELETE("v2/users/{uid}/follow/{fuid}")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<FollowInfo>> unfollow(@Path("uid") int uId, @Path("fuid") int fuid, @QueryMap Map<String, Object> paramsMap);

    /**
     * getUserProfile and getAnchorProfile both return RoomUserProfileInfo and differ only in the
     * user versus anchor path segment. The caller picks the endpoint, and both results parse
     * through the same type.
     */
    @GET("v2/yrooms/{roomid}/user/{uid}")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<RoomUserProfileInfo>> getUserProfile(@Path("roomid") int roomId, @Path("uid") int uId, @QueryMap Map<String, Object> paramsMap);

    /**
     * The parameters are bound by name, so {roomid} and {uid} match their arguments whatever their
     * order in the template. The first int is still the room and the second the user.
     */
    @GET("v2/yrooms/{roomid}/anchor/{uid}")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<RoomUserProfileInfo>> getAnchorProfile(@Path("roomid") int roomId, @Path("uid") int uId, @QueryMap Map<String, Object> paramsMap);

    /**
     * The path carries only the room id, so any further selection of members can only be passed
     * through paramsMap.
     */
    @GET("v2/yrooms/{roomid}/members")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<MemberInfo>> getRoomMembers(@Path("roomid") int roomId, @QueryMap Map<String, Object> paramsMap);

    /**
     * The result is BaseRep<Object>, so the payload is not mapped to a model class. Callers that
     * need its fields must inspect it themselves.
     */
    @FormUrlEncoded
    @POST("v2/yrooms/{roomid}/stoplive")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> stopLive(@Path("roomid") int roomId, @QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String jsonstr);

    /**
     * This read-only GET is parsed into RoomNoticeInfo, the same response type getRoomNotice uses,
     * although this path takes no room id.
     */
    @GET("v2/yrooms/ofpwd")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<RoomNoticeInfo>> getOpenfireNewPwd(@QueryMap Map<String, Object> paramsMap);
    /**
     * Unlike most room calls here, roomid is a String. Retrofit still URL-encodes it into the
     * path, so a value containing a slash is escaped rather than adding a path segment.
     */
    @FormUrlEncoded
    @POST("v2/yrooms/{roomid}/arAnimation")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> beautyUploadPropinfo(@Path("roomid")String roomid,@QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String jsonstr);

    /*
        文字消息发礼物（同未进房间直接发礼物接口一致）
     */
    @FormUrlEncoded
    @POST("inf/serv_sendgiftwithoutroom.php")
    Observable<BaseRep<Object>> sendChatGift(
            @QueryMap Map<String, Object> paramsMap,
            @Field("jsonstr") String json
    );
    /*
        聊天室属性
    */
    @GET("v2/yrooms/audio/{roomid}/notice")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<RoomNoticeInfo>> getRoomNotice(
            @Path("roomid") int roomId,
            @QueryMap Map<String,Object> paramsMap
    );

    /*
        获取房间管理员列表
    */
    @GET("v2/yrooms/audio/{roomid}/managers")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<ManagerListInfo>> getManagerList(
            @Path("roomid") int roomId,
            @QueryMap Map<String,Object> paramsMap
    );

    /*
        此接口主持接管，开启语聊PK
    */
    @FormUrlEncoded
    @POST("v2/yrooms/audio/{roomid}/pk")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> startChatRoomPK(
            @Path("roomid") int roomId,
            @QueryMap Map<String,Object> paramsMap,
            @Field("jsonstr")String json
    );

    /*
        PK 创建后心跳
    */
    @FormUrlEncoded
    @POST("v2/ygames/{pkid}/report/")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> pkReport(
            @Path("pkid") String pkId,
            @QueryMap Map<String,Object> paramsMap,
            @Field("jsonstr")String json
    );

    /**
     * stopChatRoomPK pairs with startChatRoomPK on the same path. It uses DELETE with no form
     * body, so only the room id and paramsMap reach the server.
     */
    @DELETE("v2/yrooms/audio/{roomid}/pk")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> stopChatRoomPK(
            @Path("roomid") int roomId,
            @QueryMap Map<String,Object> paramsMap
    );


    /*
        清除pk收礼物和贡献值
    */
    @DELETE("v2/yrooms/audio/{roomid}/giftCoinAmount")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> clearGiftCoinAmount(
            @Path("roomid") int roomId,
            @QueryMap Map<String,Object> paramsMap
    );
    /*
        用户上下推流
    */
    @FormUrlEncoded
    @POST("v2/yrooms/audio/{roomid}/seat/action")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> changeMicroAction(
            @Path("roomid") int roomId,
            @QueryMap Map<String,Object> paramsMap,
            @Field("jsonstr") String json
    );

    /*
        获取房间内用户是否为群主、管理员信息
    */
    @GET("v2/yrooms/audio/{roomid}/manager")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<UserIsManagerInfo>> getUserIsManager(
            @Path("roomid") int roomId,
            @QueryMap Map<String,Object> paramsMap
    );

    /*
        麦位列表
    */
    @GET("v2/yrooms/audio/{roomid}/seat/list")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<MicroInfo>> getSeatList(@Path("roomid") int roomId,@QueryMap Map<String, Object> paramsMap);


    /*
        设置直播间/声音直播间背景
    */
    @FormUrlEncoded
    @POST("v2/yrooms/{roomid}/background")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> setAudioRoomBg(
            @Path("roomid") int roomId,
            @QueryMap Map<String,Object> paramsMap,
            @Field("jsonstr") String json
    );


    /*
        背包礼物列表
    */
    @GET("v2/yrooms/gifts/bag")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<BackpackGiftInfo>> getBackpackGift(@QueryMap Map<String, Object> paramsMap);

    /*
        更新公告图文
    */
    @FormUrlEncoded
    @POST("v2/yrooms/audio/{roomid}/notice")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> updateRoomNotice(
            @Path("roomid") int roomid,
            @QueryMap Map<String,Object> paramsMap,
            @Field("jsonstr") String json
    );

    /*
        上下麦申请列表
    */
    @GET("v2/yrooms/audio/{roomid}/apply/list")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<ApplyMicroInfo>> getMicroApplyList(
            @Path("roomid") int roomid,
            @QueryMap Map<String,Object> paramsMap
    );

    /*
        连续送礼接口礼物信息
    */
    @FormUrlEncoded
    @POST("inf/serv_getgift_detail.php")
    Observable<BaseRep<Object>> getChatGiftInfo(
            @QueryMap Map<String,Object> paramsMap,
            @Field("jsonstr") String json
    );

    @FormUrlEncoded
    @POST("inf/serv_auctiongift.php")
    Observable<BaseRep<Object>> auctionGift(
            @QueryMap Map<String,Object> paramsMap,
            @Field("jsonstr") String json
    );

    /*
        聊天室魅力值列表
    */
    @GET("v2/yrooms/audio/{roomId}/income/list")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<GiftListInfo>> getCharmList(
            @Path("roomId") int roomid,
            @QueryMap Map<String,Object> paramsMap
    );

    /*
        聊天室贡献值列表
    */
    @GET("v2/yrooms/audio/{roomId}/contribute/list")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<GiftListInfo>> getContributionList(
            @Path("roomId") int roomid,
            @QueryMap Map<String,Object> paramsMap
    );

    /*
        用户所在的声音直播间
    */
    @GET("v2/users/audio/room/{uid}")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<InSeatRoomInfo>> getInSeatRoom(
            @Path("uid") int uid,
            @QueryMap Map<String,Object> paramsMap
    );

    /*
        贡献值列表
    */
    @FormUrlEncoded
    @POST("inf/serv_getfans_contribution.php")
    Observable<BaseRep<Object>> getFansContribution(
            @QueryMap Map<String,Object> paramsMap,
            @Field("jsonstr") String json
    );

    /*
       推荐
   */
    @FormUrlEncoded
    @POST("inf/serv_getprop_shall.php")
    Observable<BaseRep<Object>> getShowDrop(
            @QueryMap Map<String,Object> paramsMap,
            @Field("jsonstr") String json
    );

    /*
    免費礼物列表
    礼物
 */
    @GET("v2/yrooms/giftsgroupidlistbyroomid/{id}")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> getDynamicGift(
            @Path("id")String roomid,
            @QueryMap Map<String,Object> paramsMap
    );
    /*
      修改粉丝值
  */
    @FormUrlEncoded
    @POST("inf/serv_updatefriendship.php")
    Observable<BaseRep<Object>> updateFriendship(
            @QueryMap Map<String,Object> paramsMap,
            @Field("jsonstr") String json
    );
    /*
           观众列表
       */
    @GET("v2/yrooms/{roomid}/members/visitors/{type}")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<AudienceListInfo>> getAudienceList(@Path("roomid")int roomId, @Path("type")int type, @QueryMap Map<String, Object> paramsMap);

    /*
        取消主播随机匹配
    */
    @FormUrlEncoded
    @POST("v2/yrooms/pks/cancel")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> applyRandomMatchingCancelAnchor(@QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String jsonstr);
    /*
             主播状态
         */
    @FormUrlEncoded
    @POST("v2/yrooms/{roomid}/pushStatus")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> sendPushStatus(@Path("roomid")String roomId,
                                               @Query("pushStatus")String pushStatus,
                                               @Query("liveType")String liveType,
                                               @QueryMap Map<String, Object> paramsMap,
                                               @Field("jsonstr")String jsonstr);

    /**
     * This overload of sendPushStatus uses the same path but takes an int roomId and no explicit
     * pushStatus or liveType query parameters. Those values, if sent, must travel in paramsMap or
     * jsonstr. Java picks the overload from the arguments, so an int room id with three arguments
     * resolves here and a String id with five resolves to the other.
     */
    @FormUrlEncoded
    @POST("v2/yrooms/{roomid}/pushStatus")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> sendPushStatus(
            @Path("roomid") int roomId, @QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String json);

    /*
     刮刮卡
     */
    @FormUrlEncoded
    @POST("v2/scratchCard/sendCard")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> sendShowGuaguaka(@QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String json);
    /*
         历史
     */
    @FormUrlEncoded
    @POST("inf/serv_get_visitroom_history.php")
    Observable<BaseRep<Object>> showHistory(@QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String jsonstr);
    /*
       主播随机匹配
    */
    @FormUrlEncoded
    @POST("v2/yrooms/pks/send")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> applyRandomMatchingAnchor(@QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String jsonstr);

    /*
      video连麦
  */
    @FormUrlEncoded
    @POST("v2/yrooms/audio/{roomid}/seat/invite")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<Object>> inviteUserList(@Path("roomid")int roomId, @QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String jsonstr);

    /*
         video
     */
    @FormUrlEncoded
    @POST("inf/serv_get_shalllist.php")
    Observable<BaseRep<Object>> getShowRoomList(@QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String jsonstr);

    /**
     * This is a form POST to a php route with no url_name header. As with every Observable here,
     * nothing is sent until subscription, and subscribing twice sends the request twice.
     */
    @FormUrlEncoded
    @POST("inf/serv_rewardhalltaskext.php")
    Observable<BaseRep<Object>> commitAward(@QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String json);

    @FormUrlEncoded
    @POST("v2/yrooms/{roomid}/sendGift")
    @Headers({"url_name:JAVA"})
    Observable<BaseRep<GiftResponseInfo>> sendMaiGifts(@Path("roomid") int roomId, @QueryMap Map<String, Object> paramsMap, @Field("jsonstr") String json);

}
