/*
 * Sends the voice room's seat, notice, invite, apply-list, gift-coin and PK requests to the server
 * and hands results back through IMicroCallback. Every method follows the same path. A
 * CommonUtils.Builder gets the request type, a path whose {roomid} placeholder is filled through
 * setQuery, and its parameters. The matching LiveService call from RetrofitManager is then passed
 * through RxAdapter's exception, schedulers and session transformers, in that order, and
 * subscribed with an Observer. In onNext a statuscode of 0 counts as success, and any other code
 * shows the server's message in a toast. Most methods take the room id from the shared
 * RoomActivity field, while the two PK methods take it as an argument.
 */
package com.evvario.model;

import android.app.Activity;

import com.evvario.common.network.RetrofitManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.interfaces.LiveService;
import com.evvario.common.network.util.CommonUtils;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.ApplyMicroInfo;
import com.evvario.entity.MicroInfo;
import com.evvario.entity.RoomNoticeInfo;
import com.evvario.ui.activity.room.RoomActivity;
import com.evvario.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class MicroModel {

    /**
     * One result hook shared by all requests. The type of the Object depends on the caller: the
     * action type or error code from changeMicroAction, the notice string, a MicroInfo, an
     * ApplyMicroInfo, or the integer 0.
     */
    public interface IMicroCallback {
        void result(Object obj);
    }

    /**
     * changeMicroAction hands this code to the callback instead of toasting it, so a caller can
     * tell it apart from a normal action type by its value.
     */
    public static final int ERROR_CODE_UNBIND_PHONE = -92113; //未绑定手机提示码

    /**
     * Supplies the room id for every request except the two PK calls; each method reads
     * getRoomId() from it while building the request.
     */
    public RoomActivity activity;

    public MicroModel(RoomActivity activity) {
        this.activity = activity;
    }

    /**
     * The callback must be non-null, because it is invoked without a check both on success and on
     * ERROR_CODE_UNBIND_PHONE. Only this method reports transport failures: it casts the throwable
     * to ResponseThrowable and toasts its message, while the other methods leave onError empty.
     */
    public void changeMicroAction(final int actionType, int seatNumber, int uid,final IMicroCallback callback,boolean is) {
        // The room id goes into the body as roomId and also into the path through the {roomid}
        // query substitution.
        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_POST, "v2/yrooms/audio/{roomid}/seat/action")
                .setParams("actionType", actionType)
                .setParams("roomId", activity.getRoomId())
                .setQuery("{roomid}", activity.getRoomId() + "");
        // A uid of 0 means no user, so the key is left out of the request instead of being sent as
        // 0.
        if (uid != 0) {
            builder.setParams("uid", uid);
        }
        // Only the value -2 drops the seatNumber key; any other number, including -1 or 0, is sent
        // as given.
        if(seatNumber != -2){
            builder.setParams("seatNumber", seatNumber);
        }
        // build() runs after the optional params are added, so getResultMap and getJsonStr below
        // include them.
        builder.build();
        RetrofitManager.getInstance().getService(LiveService.class).changeMicroAction(activity.getRoomId(), builder.getResultMap(), builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer())
                .compose(RxAdapter.sessionTransformer())
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> rep) {
                        // On success the callback gets back the actionType this call was made
                        // with, so a call with actionType 3 yields result(3) and one callback can
                        // serve several actions.
                        if (rep.getStatus().statuscode == 0) {
                            callback.result(actionType);
                        } else if (rep.getStatus().statuscode == ERROR_CODE_UNBIND_PHONE) {
                            callback.result(rep.getStatus().statuscode);
                        }else {
                            Utils.showToast(rep.getStatus().getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Utils.showToast(((ResponseThrowable) throwable).message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取房间公告
     */
    public void getRoomNotice(final IMicroCallback callback) {
        // On success the callback, if given, receives the notice text taken from
        // RoomNoticeInfo.getStr(). Request failures are dropped without any message.
        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_GET, "v2/yrooms/audio/{roomid}/notice").setQuery("{roomid}", activity.getRoomId() + "").build();

        RetrofitManager.getInstance().getService(LiveService.class)
                .getRoomNotice(activity.getRoomId(), builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer())
                .compose(RxAdapter.sessionTransformer())
                .subscribe(new Observer<BaseRep<RoomNoticeInfo>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseRep<RoomNoticeInfo> rep) {
                        if (rep.getStatus().statuscode == 0) {
                            if (callback != null) {
                                callback.result(rep.data.getStr());
                            }
                        }else {
                            Utils.showToast(rep.getStatus().getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * The whole MicroInfo payload goes to the optional callback unchanged.
     */
    public void getSeatList(final IMicroCallback callback){
        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_GET, "v2/yrooms/audio/{roomid}/seat/list")
                .setQuery("{roomid}", activity.getRoomId() + "").build();

        RetrofitManager.getInstance().getService(LiveService.class)
                .getSeatList(activity.getRoomId(),  builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer())
                .compose(RxAdapter.sessionTransformer())
                .subscribe(new Observer<BaseRep<MicroInfo>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseRep<MicroInfo> rep) {
                        if (rep.getStatus().statuscode == 0) {
                            if (callback != null) {
                                callback.result(rep.data);
                            }
                        }else {
                            Utils.showToast(rep.getStatus().getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * index counts from zero on the caller's side and goes out as seatNumber index + 1, so index 0
     * invites to seat 1. userIds is sent as one string exactly as passed. The callback is required
     * and receives 0 on success.
     */
    public void inviteUserList(String userIds,int index,final IMicroCallback callback){
        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_POST, "v2/yrooms/audio/{roomid}/seat/invite")
                .setParams("seatNumber", index+1)
                .setParams("inviteUids", userIds)
                .setParams("roomId", activity.getRoomId())
                .setQuery("{roomid}", activity.getRoomId() + "");
        builder.build();
        RetrofitManager.getInstance().getService(LiveService.class).inviteUserList(activity.getRoomId(), builder.getResultMap(), builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer())
                .compose(RxAdapter.sessionTransformer())
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> rep) {
                        if (rep.getStatus().statuscode == 0) {
                            callback.result(0);
                        }else {
                            Utils.showToast(rep.getStatus().getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A DELETE with no callback: success needs no follow-up, and only a non-zero statuscode gives
     * visible feedback, as a toast.
     */
    public void clearGiftCoinAmount(){
        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_DELETE,"v2/yrooms/audio/{roomid}/giftCoinAmount")
                .setQuery("{roomid}", activity.getRoomId() + "").build();
        RetrofitManager.getInstance().getService(LiveService.class).clearGiftCoinAmount(activity.getRoomId(),builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer())
                .compose(RxAdapter.sessionTransformer())
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> rep) {
                        if (rep.getStatus().statuscode == 0) {
                        }else {
                            Utils.showToast(rep.getStatus().getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The ApplyMicroInfo payload of pending seat applications goes to the optional callback.
     */
    public void getMicroApplyList(final IMicroCallback callback){
        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_GET,"v2/yrooms/audio/{roomid}/apply/list")
                .setQuery("{roomid}", activity.getRoomId() + "").build();
        RetrofitManager.getInstance().getService(LiveService.class).getMicroApplyList(activity.getRoomId(),builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer())
                .compose(RxAdapter.sessionTransformer())
                .subscribe(new Observer<BaseRep<ApplyMicroInfo>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseRep<ApplyMicroInfo> rep) {
                        if (rep.getStatus().statuscode == 0) {
                            if(callback != null){
                                callback.result(rep.data);
                            }
                        }else {
                            Utils.showToast(rep.getStatus().getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * 开始房间PK
     */
    public void startChatRoomPK(int roomId, int signPkId){
        // Uses the roomId argument for both the path and the service call instead of the
        // activity's room. signPkId is sent under the key minutes through setSignParams rather
        // than setParams. No callback is taken, so a failure shows up only as a toast.
        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_POST,"v2/yrooms/audio/{roomid}/pk")
                .setSignParams("minutes", signPkId)
                .setQuery("{roomid}", roomId + "")
                .build();
        RetrofitManager.getInstance().getService(LiveService.class).startChatRoomPK(roomId,builder.getResultMap(),builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer())
                .compose(RxAdapter.sessionTransformer())
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> rep) {
                        if (rep.getStatus().statuscode == 0) {
                        }else {
                            Utils.showToast(rep.getStatus().getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The room id comes from the roomId argument, not from the RoomActivity field. The callback is
     * optional and receives 0 once the server returns statuscode 0.
     */
    public void stopChatRoomPK(Activity activity, int roomId,final IMicroCallback callback){
        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_DELETE,"v2/yrooms/audio/{roomid}/pk")
                .setQuery("{roomid}", roomId + "").build();
        RetrofitManager.getInstance().getService(LiveService.class).stopChatRoomPK(roomId,builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer())
                .compose(RxAdapter.sessionTransformer())
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> rep) {
                        if (rep.getStatus().statuscode == 0) {
                            if (callback != null) {
                                callback.result(0);
                            }
                        }else {
                            Utils.showToast(rep.getStatus().getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
