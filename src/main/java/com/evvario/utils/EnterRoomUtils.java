/*
 * Opens live room screens once the server agrees. The listener path asks preEnterRoom, makes sure
 * the PullStreamRoomManager singleton has a usable host, gives it the room info and starts
 * PullStreamActivity. The host path leaves any room being listened to, calls startLive, then
 * preEnterPushRoom with the room number the server returns, and starts PushStreamActivity. Both
 * screens receive the same two extras, and each failure is shown as a toast through showError or
 * showThrowable.
 */
package com.evvario.utils;

import android.app.Activity;
import android.content.Intent;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.manager.ActivityManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.LiveModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.entity.PreEnterRoomInfo;
import com.evvario.entity.StartLiveInfo;
import com.evvario.event.GlobalMsgEvent;
import com.evvario.manager.room.PullStreamRoomManager;
import com.evvario.ui.R;
import com.evvario.ui.activity.room.PullStreamActivity;
import com.evvario.ui.activity.room.PushStreamActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

/**
 * 进入直播间：先取房间预进入信息(preEnter)，再带着 roomid、roomInfo 打开房间页面
 * RoomActivity.onCreate 读取这两个 extra，房间的 Fragment 要求 roomInfo 已经存在
 */
public class EnterRoomUtils {

    /**
     * 语音房
     */
    public static final int SHOW_TYPE_AUDIO = 1;

    /**
     * 以观众身份进入房间
     */
    public static void toPullStreamActivity(final Activity activity, final int roomId) {
        // A null activity or a room id of zero or below is ignored without a message.
        if (activity == null || roomId <= 0) {
            return;
        }
        // 自己正在直播时不能去听别人的房间
        if (ActivityManager.getInstance().isOpenActivity(PushStreamActivity.class)) {
            return;
        }
        LiveModel.newInstance().preEnterRoom(roomId, SHOW_TYPE_AUDIO, 0).subscribe(new Observer<BaseRep<PreEnterRoomInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseRep<PreEnterRoomInfo> rep) {
                // A null reply, a missing status, a non-zero code or missing data all count as
                // failure; showError prefers the server's own message.
                if (rep == null || rep.getStatus() == null || rep.getStatus().statuscode != 0 || rep.data == null) {
                    showError(activity, rep);
                    return;
                }
                // The caller may have closed while the request ran; then nothing opens and no
                // toast is shown.
                if (!Utils.isActivityUseable(activity)) {
                    return;
                }
                // 房间管理器(消息连接、公聊、语音)在打开房间页面前就绪，页面创建时取用它的公聊视图
                PullStreamRoomManager manager = PullStreamRoomManager.getInstance();
                // The manager is rebuilt only when it has no host or its host is no longer usable;
                // otherwise its existing connection is reused and only the room info changes.
                if (manager.activity == null || !Utils.isActivityUseable(manager.activity)) {
                    // Falls back to the current top activity when the caller is not a
                    // BaseActivity; if that is not one either, nothing opens.
                    BaseActivity host = activity instanceof BaseActivity ? (BaseActivity) activity : currentBaseActivity();
                    if (host == null) {
                        return;
                    }
                    // 换宿主前先退出旧的房间，新的管理器重新连接
                    manager.exitRoom();
                    manager.initManager(host);
                }
                // Set before the page starts so the room page finds the room info already in
                // place.
                manager.setRoomInfo(roomId, rep.data);

                Intent intent = new Intent(activity, PullStreamActivity.class);
                intent.putExtra("roomid", roomId);
                intent.putExtra("roomInfo", rep.data);
                activity.startActivity(intent);
            }

            @Override
            public void onError(Throwable e) {
                showThrowable(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 以主播身份打开自己的房间：先申请开播(approve)，再取预进入信息
     */
    public static void toPushStreamActivity(final Activity activity, final int roomId) {
        // roomId is not checked here because startLive may supply its own.
        if (activity == null) {
            return;
        }
        // 开播前退出正在收听的房间，关闭小窗口
        if (PullStreamRoomManager.getInstance().isConnectRoom()) {
            EventBus.getDefault().post(new GlobalMsgEvent(GlobalMsgEvent.Type.EXIT_ROOM));
            PullStreamRoomManager.getInstance().exitRoom();
        }
        LiveModel.newInstance().startLive().subscribe(new Observer<BaseRep<StartLiveInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseRep<StartLiveInfo> rep) {
                // Unlike the listener path, missing data is not a failure here; it only means the
                // caller's roomId is used.
                if (rep == null || rep.getStatus() == null || rep.getStatus().statuscode != 0) {
                        showError(activity, rep);
                    return;
                }
                // 以服务器分配的房间号为准
                int rid = rep.data != null && rep.data.getRoomid() > 0 ? rep.data.getRoomid() : roomId;
                preEnterPushRoom(activity, rid);
            }

            @Override
            public void onError(Throwable e) {
                showThrowable(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Host counterpart of the pre-enter step, without any PullStreamRoomManager setup.
     */
    private static void preEnterPushRoom(final Activity activity, final int roomId) {
        LiveModel.newInstance().preEnterRoom(roomId, SHOW_TYPE_AUDIO, 0).subscribe(new Observer<BaseRep<PreEnterRoomInfo>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseRep<PreEnterRoomInfo> rep) {
                if (rep == null || rep.getStatus() == null || rep.getStatus().statuscode != 0 || rep.data == null) {
                    showError(activity, rep);
                    return;
                }
                if (!Utils.isActivityUseable(activity)) {
                    return;
                }
                Intent intent = new Intent(activity, PushStreamActivity.class);
                intent.putExtra("roomid", roomId);
                intent.putExtra("roomInfo", rep.data);
                activity.startActivity(intent);
            }

            @Override
            public void onError(Throwable e) {
                showThrowable(e);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private static BaseActivity currentBaseActivity() {
        // Returns null when the top activity is not a BaseActivity, which stops the listener path.
        Activity current = ActivityManager.getInstance().currentActivity();
        return current instanceof BaseActivity ? (BaseActivity) current : null;
    }

    private static void showError(Activity activity, BaseRep<?> rep) {
        // The server message is used only when present and non-empty; otherwise the generic
        // enter_room_failed text is shown.
        if (rep != null && rep.getStatus() != null && rep.getStatus().getMessage() != null
                && rep.getStatus().getMessage().length() > 0) {
            Utils.showToast(rep.getStatus().getMessage());
        } else {
            Utils.showToast(activity.getString(R.string.enter_room_failed));
        }
    }

    private static void showThrowable(Throwable e) {
        // ResponseThrowable carries a message fit for display; any other error gets the generic
        // network text.
        if (e instanceof ResponseThrowable) {
            Utils.showToast(((ResponseThrowable) e).message);
        } else {
            Utils.showToast(R.string.net_not_work);
        }
    }
}
