/*
 * Lazily created singleton that sends live-room requests through the LiveService taken from
 * RetrofitManager: entering rooms, follow and unfollow, member, audience, manager and seat lists,
 * profiles, gifts, and starting or stopping a show. Each method fills a CommonUtils.Builder with
 * the request type, a path whose placeholders such as {roomid} or {uid} are filled by setQuery,
 * and its parameters. It then hands the result map, plus getJsonStr() for POST requests, to the
 * matching service call. Every returned Observable carries RxAdapter's exception, scheduler and
 * session transformers and is sent only when the caller subscribes; sendPushStatus, setAudioRoomBg
 * and stopLive subscribe themselves and report, if at all, only through toasts.
 */
package com.evvario.common.network.model.common;

import com.evvario.common.network.RetrofitManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.interfaces.LiveService;
import com.evvario.common.network.util.CommonUtils;
import com.evvario.common.network.util.CommonUtils.Builder;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.AudienceListInfo;
import com.evvario.entity.BackpackGiftInfo;
import com.evvario.entity.EnterRoomInfo;
import com.evvario.entity.FollowInfo;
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
import com.evvario.ui.R;
import com.evvario.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.json.JSONArray;

public class LiveModel {
    /**
     * Volatile for the double-checked lock in newInstance; null until the first call.
     */
    public static volatile LiveModel INSTANCE = null;
    public LiveService mLiveService;
    {
        // Set on each construction, so the service exists before any request method runs.
        this.mLiveService = RetrofitManager.getInstance().getService(LiveService.class);
    }
    /**
     * Same double-checked locking as HomeModel.newInstance: the inner null test keeps two racing
     * threads from building two instances.
     */
    public static LiveModel newInstance() {
        if (INSTANCE == null) {
            synchronized (LiveModel.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LiveModel();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * The room id is used three ways: as a body parameter, as the {roomid} path value, and as the
     * service call's first argument. isApp is always true.
     */
    public Observable<BaseRep<EnterRoomInfo>> enterRoom(int i){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_POST, "v2/yrooms/{roomid}/enter")
                .setParams("roomid", i)
                .setParams("isApp", true)
                .setQuery("{roomid}", i + "")
                .build();
        return mLiveService.enterRoom(i,builder.getResultMap(), builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    /**
     * Same path and service method as the one-argument enterRoom, adding uid from i2, start_show
     * fixed at 1, and greetings from str.
     */
    public Observable<BaseRep<EnterRoomInfo>> enterRoom(int i, int i2, String str){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_POST, "v2/yrooms/{roomid}/enter")
                .setParams("roomid", i)
                .setParams("uid", i2)
                .setParams("start_show", 1)
                .setParams("isApp", true)
                .setParams("greetings", str)
                .setQuery("{roomid}", i + "")
                .build();
        return mLiveService.enterRoom(i,builder.getResultMap(), builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    /**
     * No body parameters are set: i goes into {uid} and i2 into {fuid}, and both are also passed
     * to the service call; unfollow uses the same path with JAVA_DELETE.
     */
    public Observable<BaseRep<FollowInfo>> follow(int i, int i2){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_POST, "v2/users/{uid}/follow/{fuid}")
                .setQuery("{uid}", i + "")
                .setQuery("{fuid}", i2 + "")
                .build();
        return mLiveService.follow(i, i2,builder.getResultMap(), builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    /**
     * Arguments in order: room id for {roomid}, i2 for {type}, then start and count as query
     * parameters; the two path values are also passed to the service call.
     */
    public Observable<BaseRep<AudienceListInfo>> getAudienceList(int i, int i2, int i3, int i4){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/yrooms/{roomid}/members/visitors/{type}")
                .setQuery("{roomid}", i + "")
                .setQuery("{type}", i2 + "")
                .setParams("start", i3)
                .setParams("count", i4)
                .build();
        return mLiveService.getAudienceList(i, i2, builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    public Observable<BaseRep<BackpackGiftInfo>> getBackpackGift(){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/yrooms/gifts/bag").build();
        return mLiveService.getBackpackGift(builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    /**
     * i is the user id for {uid}; no other parameters are set.
     */
    public Observable<BaseRep<InSeatRoomInfo>> getInSeatRoom(int i){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/users/audio/room/{uid}")
                .setQuery("{uid}", i + "")
                .build();
        return mLiveService.getInSeatRoom(i, builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    /**
     * i is the room id in the path; i2 and i3 are start and count.
     */
    public Observable<BaseRep<ManagerListInfo>> getManagerList(int i, int i2, int i3){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/yrooms/audio/{roomid}/managers")
                .setQuery("{roomid}", i + "")
                .setParams("start", i2)
                .setParams("count", i3)
                .build();
        return mLiveService.getManagerList(i, builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    public Observable<BaseRep<RoomNoticeInfo>> getOpenfireNewPwd(){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "").build();
        return mLiveService.getOpenfireNewPwd(builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    /**
     * Like getSeatList and the one-argument getUserIsManager, only the room id is sent, as the
     * {roomid} placeholder and as the service call's argument.
     */
    public Observable<BaseRep<MemberInfo>> getRoomMembers(int i){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/yrooms/{roomid}/members")
                .setQuery("{roomid}", i + "")
                .build();
        return mLiveService.getRoomMembers(i, builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    public Observable<BaseRep<MicroInfo>> getSeatList(int i){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/yrooms/audio/{roomid}/seat/list")
                .setQuery("{roomid}", i + "")
                .build();
        return mLiveService.getSeatList(i, builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    public Observable<BaseRep<UserIsManagerInfo>> getUserIsManager(int i){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/yrooms/audio/{roomid}/manager")
                .setQuery("{roomid}", i + "")
                .build();
        return mLiveService.getUserIsManager(i, builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    /**
     * Same path and service method as the one-argument form, with i2 added as the uid parameter;
     * the one-argument form names no uid.
     */
    public Observable<BaseRep<UserIsManagerInfo>> getUserIsManager(int i, int i2){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/yrooms/audio/{roomid}/manager")
                .setParams("uid", i2)
                .setQuery("{roomid}", i + "")
                .build();
        return mLiveService.getUserIsManager(i, builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    public Observable<BaseRep<RoomUserProfileInfo>> getUserProfile(int i, int i2, int i3){
        // Both branches fill {roomid} with i and {uid} with i2 and differ only in path and service
        // method; for example, i3 = 1 takes the anchor path, while i3 = 0 or 2 takes the user
        // path.
        Observable<BaseRep<RoomUserProfileInfo>> anchorProfile;
        // role 1 is the anchor, everything else is an ordinary user
        if (i3 == 1) {
            Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/yrooms/{roomid}/anchor/{uid}")
                    .setQuery("{roomid}", i + "")
                    .setQuery("{uid}", i2 + "")
                    .build();
            anchorProfile = mLiveService.getAnchorProfile(i, i2, builder.getResultMap());
        } else {
            Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/yrooms/{roomid}/user/{uid}")
                    .setQuery("{roomid}", i + "")
                    .setQuery("{uid}", i2 + "")
                    .build();
            anchorProfile = mLiveService.getUserProfile(i, i2, builder.getResultMap());
        }
        // The transformers are applied once here, to whichever Observable the branch chose.
        return anchorProfile.compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    /**
     * i and i2 are sent as the roomid and showType query parameters on a path with no placeholder.
     */
    public Observable<BaseRep<PreEnterRoomInfo>> preEnterRoom(int i, int i2, int i3){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_GET, "v2/yrooms/preEnter")
                .setParams("roomid", i)
                .setParams("showType", i2)
                .build();
        return mLiveService.preEnterRoom(builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    /**
     * receiveUserList carries the JSONArray as given; giftNum is i3 and giftId is i4. The room id
     * appears as roomId in the body and as {roomid} in the path. i2 is reduced to whether it is
     * positive: 3 becomes true, and 0 or -1 becomes false.
     */
    public Observable<BaseRep<GiftResponseInfo>> sendMaiGifts(int i, int i2, JSONArray jSONArray, int i3, int i4, int i5){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_POST, "v2/yrooms/{roomid}/sendGift")
                .setParams("", i2 > 0)
                .setParams("giftId", i4)
                .setParams("", i5)
                .setParams("receiveUserList", jSONArray)
                .setParams("giftNum", i3)
                .setParams("roomId", i)
                .setQuery("{roomid}", i + "")
                .build();
        return mLiveService.sendMaiGifts(i, builder.getResultMap(),builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    /**
     * Keeps no Disposable, so the request cannot be cancelled, and onError is empty; only a
     * delivered response with a non-zero status code is shown, as a toast.
     */
    public void sendPushStatus(int i, boolean z) {
        // Body values go through setSignParams, and both are strings: z becomes "true" or "false",
        // and liveType is the fixed "1".
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_POST, "v2/yrooms/{roomid}/pushStatus")
                .setSignParams("pushStatus", z + "")
                .setSignParams("liveType", "1")
                .setQuery("{roomid}", i + "")
                .build();
        mLiveService.sendPushStatus(i, builder.getResultMap(), builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer())
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(BaseRep<Object> rep) {
                        if (rep.getStatus().statuscode!=0){
                            Utils.showToast(rep.status.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {}
                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * roomid goes in through setParams and the path, while only backgroundDefId goes through
     * setSignParams. It subscribes itself like sendPushStatus, but here status 0 also shows a
     * success toast.
     */
    public void setAudioRoomBg(int i, int i2) {
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_POST, "v2/yrooms/{roomid}/background")
                .setParams("roomid", i)
                .setSignParams("backgroundDefId", i2)
                .setQuery("{roomid}", i + "")
                .build();
        mLiveService.setAudioRoomBg(i, builder.getResultMap(), builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer())
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<Object> baseRep) {
                        if (baseRep.getStatus().getStatuscode() == 0) {
                            Utils.showToast(R.string.audio_room_bg_modify_success);
                        } else {
                            Utils.showToast(baseRep.getStatus().getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * No parameters are set: a POST to the approve path carrying only what the builder was created
     * with.
     */
    public Observable<BaseRep<StartLiveInfo>> startLive(){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_POST, "v2/yrooms/approve").build();
        return mLiveService.startLive(builder.getResultMap(), builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }

    /**
     * Subscribes itself; a delivered response produces no visible effect, while onError casts the
     * throwable to ResponseThrowable and toasts its message field.
     */
    public void stopLive(int i){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_POST, "v2/yrooms/{roomid}/stoplive")
                .setQuery("{roomid}", i + "")
                .build();
        mLiveService.stopLive(i,builder.getResultMap(), builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer())
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onNext(BaseRep<Object> rep) {
                        int statuscode = rep.status.statuscode;
                    }

                    @Override
                    public void onError(Throwable t) {
                        Utils.showToast(((ResponseThrowable) t).message);
                    }
                    @Override
                    public void onComplete() {}
                });
    }

    /**
     * Same path as follow but with JAVA_DELETE, and the service call gets only the map, with no
     * JSON body.
     */
    public Observable<BaseRep<FollowInfo>> unfollow(int i, int i2){
        Builder builder = new Builder(CommonUtils.RequestType.JAVA_DELETE, "v2/users/{uid}/follow/{fuid}")
                .setQuery("{uid}", i + "")
                .setQuery("{fuid}", i2 + "")
                .build();
        return mLiveService.unfollow(i, i2,builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer()).compose(RxAdapter.schedulersTransformer()).compose(RxAdapter.sessionTransformer());
    }
}
