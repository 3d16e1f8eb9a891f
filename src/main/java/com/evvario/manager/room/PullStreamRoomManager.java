/*
 * Acts as a process-wide hub for the pull-stream room that the user is currently in. It holds the
 * host activity, the login and room info, and three sub-managers (OpenFire connection, public
 * messages, audio), which it swaps or tears down as the room changes. Incoming OpenFire packets
 * are moved onto the UI thread and parsed as JSON. Messages for other rooms are dropped, and the
 * rest go first to the public message manager, then by type to the audio manager or to EventBus
 * events. initManager must run before the other calls, since it creates the sub-managers they use.
 */
package com.evvario.manager.room;

import android.text.TextUtils;
import android.view.View;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.manager.ActivityManager;
import com.evvario.common.manager.ResourceManager;
import com.evvario.entity.LoginInfo;
import com.evvario.entity.PreEnterRoomInfo;
import com.evvario.event.PullStreamMsgEvent;
import com.evvario.ui.activity.room.PullStreamActivity;
import com.evvario.utils.CommonData;
import com.evvario.utils.Utils;
import com.evvario.xmpp.IQCallback;

import org.greenrobot.eventbus.EventBus;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

/**
 * 所有房间相关信息从这转发
 */
public class PullStreamRoomManager {

    /**
     * The JVM initializes this holder once, on first access, under its class-init lock, so
     * getInstance always yields the same instance.
     */
    public static class PullStreamRoomManagerHolder {
        public static PullStreamRoomManager instance = new PullStreamRoomManager();
    }

    public static PullStreamRoomManager getInstance() {
        return PullStreamRoomManagerHolder.instance;
    }

    private PullStreamRoomManager() {
    }

    public BaseActivity activity;
    public LoginInfo loginInfo;
    public PreEnterRoomInfo mRoomInfo;//进入直播间时领取的一部分数据
    public PullStreamOpenFireManager openFireManager;//openFire连接管理
    public PullStreamPublicMsgManager publicMsgManager;//公共区域信息管理
    public PullStreamAudioManager audioManager;//语音相关管理


    public ShowPacketListener packetListener;//openFire消息监听接口

    /**
     * The value -1 means "not in a room"; isConnectRoom, exitRoom and the packet filter all
     * compare against it.
     */
    public int roomId = -1;//当前房间的Id，判断是否在房间内

    /**
     * The listener is built first because the OpenFire manager takes it at construction.
     * setRoomInfo, exitRoom, sendIQ and onResume call the sub-managers without null checks, so
     * they depend on this having run.
     */
    public void initManager(BaseActivity activity) {
        this.activity = activity;
        packetListener = new ShowPacketListener();
        openFireManager = new PullStreamOpenFireManager(activity, packetListener);
        publicMsgManager = new PullStreamPublicMsgManager(activity);
        audioManager = new PullStreamAudioManager(activity);
    }

    /**
     * The room info is replaced on every call, but the reconnect only happens when the id differs.
     * For example, calling with 5 twice only refreshes the info, while switching from 5 to 7
     * clears the invite flag and drops the old connection before clearing messages and
     * reconnecting. It then shows the system message and reinitializes audio.
     */
    public void setRoomInfo(int roomId, PreEnterRoomInfo mRoomInfo) {
        loginInfo = CommonData.newInstance().getLoginInfo();
        setRoomInfo(mRoomInfo);
        if (this.roomId != roomId) {
            this.roomId = roomId;
            setUserInvited(false);
            openFireManager.disconnectOpenFire();
            publicMsgManager.clearMsg();
            openFireManager.connectOpenFire();
            publicMsgManager.showSystemMsg();
            audioManager.initZegoInfo();
        }
    }

    /**
     * 退出房间 清除消息
     */
    public void exitRoom() {
        // Resetting roomId first makes repeated calls no-ops, and isConnectRoom reports false from
        // here on.
        if (roomId != -1) {
            roomId = -1;
            openFireManager.closeManager();
            publicMsgManager.clearMsg();
            audioManager.clearTelephoneListener();
            audioManager.logoutRoom();
            setUserInvited(false);
        }
    }

    public void sendIQ(IQCallback callback) {
        openFireManager.sendIQ(callback);
    }

    public View getPublicMsgView() {
        return publicMsgManager != null ? publicMsgManager.getView() : null;
    }

    public void getRsVersion() {
        if (publicMsgManager != null) {
            publicMsgManager.getRsVersion();
        }
    }

    public void setRoomInfo(PreEnterRoomInfo mRoomInfo) {
        this.mRoomInfo = mRoomInfo;
    }

    /**
     * 用户是否被邀请登麦,用于后续处理逻辑
     */
    public boolean userInvited;

    public boolean isUserInvited() {
        return userInvited;
    }

    public void setUserInvited(boolean userInvited) {
        this.userInvited = userInvited;
    }

    public boolean isConnectRoom() {
        return roomId != -1;
    }

    public void onResume() {
        audioManager.onResume();
    }

    public void setRemoteVolume(int remoteVolume) {
        if (audioManager != null) {
            audioManager.setRemoteVolume(remoteVolume);
        }
    }

    /**
     * Packets arrive on the connection's thread, so they are posted to the activity's UI thread.
     * Without an activity, the packet is discarded.
     */
    public class ShowPacketListener implements PacketListener {

        @Override
        public void processPacket(Packet packet) {
            if (activity != null) {
                activity.runOnUiThread(new PacketRunnable(packet));
            }
        }
    }

    public class PacketRunnable implements Runnable {

        public Packet packet;

        public PacketRunnable(Packet packet) {
            this.packet = packet;
        }

        @Override
        public void run() {
            try {
                // Any non-Message packet fails this cast and ends up in the catch below.
                String body = ((Message) packet).getBody();
                if (!TextUtils.isEmpty(body)) {
                    // CDATA markers are stripped so that the remaining body parses as plain JSON.
                    String json = body.replaceAll("<!\\[CDATA\\[", "").replaceAll("\\]\\]>", "");
                    JSONObject object = new JSONObject(json);
                    int type = object.optInt("type");
                    // Type 222 passes for any room, and all other types need a matching roomid.
                    // For example, a type 202 with roomid 7 while roomId is 5 is ignored. A
                    // missing roomid reads as 0, which never matches a real room.
                    if (type != 222 && object.optInt("roomid") != roomId) {
                        return;
                    }
                    // Every accepted message reaches the public message manager before the
                    // type-specific handling below.
                    publicMsgManager.analysisMessage(object.optInt("roomid"), object, json, roomId);
                    switch (type) {
                        case 221:
                        case 201://用户LiveStatus推送 0-非直播间人员 1-连麦主播以外的人员 2-连麦或上麦的主播 3-PK方成员
                            // The status is applied only when it changes, so repeated pushes of
                            // the same value do not retrigger audio handling. A missing liveStatus
                            // reads as 0.
                            int liveStatus = object.optInt("liveStatus");
                            if (liveStatus != mRoomInfo.getLive_status()) {
                                mRoomInfo.setLive_status(liveStatus);
                                setLiveStatus(mRoomInfo.getLive_status());
                            }
                            break;
                        case 202://房间成员处理 数据刷新
                            EventBus.getDefault().post(new PullStreamMsgEvent(PullStreamMsgEvent.Type.UPDATE_ROOM_MEMBER, object));
                            break;
                        case 252://移除房间成员
                            EventBus.getDefault().post(new PullStreamMsgEvent(PullStreamMsgEvent.Type.REMOVE_ROOM_MEMBER, object));
                            break;
                        case 232://直播间暂停
                            audioManager.preEnterRoom();
                            break;
                        case 240://直播间背景图发生了变化
                            EventBus.getDefault().post(new PullStreamMsgEvent(PullStreamMsgEvent.Type.ROOM_BG_CHANGE, object));
                            break;
                        case 238://主播身份变化
                            EventBus.getDefault().post(new PullStreamMsgEvent(PullStreamMsgEvent.Type.ROOM_IDENTITY_CHANGE, object));
                            break;
                        case 237://pk消息
                            EventBus.getDefault().post(new PullStreamMsgEvent(PullStreamMsgEvent.Type.ROOM_AUDIO_PK_MESSAGE, object));
                            break;
                        case 236://管理员操作推送（闭麦，解麦, 被邀请上麦, 上麦, 下麦)
                            String subType = object.optString("subtype");
                            String messageTextKey = object.optString("messageTextKey");
                            // The text "null" counts as absent as well, because optString turns a
                            // JSON null into that string.
                            if (!TextUtils.isEmpty(messageTextKey) && !"null".equals(messageTextKey)) {
                                JSONObject data = object.optJSONObject("data");
                                String name = "";
                                if (data != null && !data.isNull("nickname")) {
                                    name = data.optString("nickname");
                                }
                                // The nickname, when present, is prefixed to the localized text;
                                // otherwise the toast shows the text alone.
                                String msg = name + ResourceManager.getConstantStr(messageTextKey);
                                Utils.showToast(msg);
                            }
                            // A missing subtype becomes "", which matches no case, but the event
                            // below is still posted.
                            switch (subType) {
                                case "2"://上麦
                                    // Mute is set before publishing starts, so the stream begins
                                    // in the requested state. A missing voiceOpen reads as false
                                    // and starts muted.
                                    boolean voiceOpen = object.optBoolean("voiceOpen");
                                    audioManager.setMute(!voiceOpen);
                                    audioManager.startZegoPublish();
                                    break;
                                case "3"://下麦
                                    audioManager.stopZegoPublish();
                                    break;
                                case "4"://闭麦
                                    audioManager.setMute(true);
                                    break;
                                case "5"://解麦
                                    audioManager.setMute(false);
                                    break;
                                case "6"://被邀请连麦
                                    //管理员邀请了用户上麦后,将该状态拟态给用户,等待后续处理逻辑
                                    if (!ActivityManager.getInstance().isOpenActivity(PullStreamActivity.class)) {//拉流界面未打开时记录邀请状态
                                        // The flag is recorded only when the pull-stream screen is
                                        // not open. setRoomInfo on a new room and exitRoom clear
                                        // it again.
                                        setUserInvited(true);
                                    }

                                    break;
                            }
                            // This event is posted for every type 236 message after the audio
                            // handling, whatever the subtype.
                            EventBus.getDefault().post(new PullStreamMsgEvent(PullStreamMsgEvent.Type.ROOM_AUDIO_MESSAGE, object));
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception ex) {
                // A cast, JSON or null error drops just this one message, and later packets are
                // still processed.
                ex.printStackTrace();
            }
        }
    }

    //根据liveStatus的变化进行对应的处理
    private void setLiveStatus(int liveStatus) {
        // Status 1 calls preEnterRoom, statuses 2 and 3 post a stop event carrying the status, and
        // 0 or any other value does nothing.
        switch (liveStatus) {
            case 1:
                audioManager.preEnterRoom();
                break;
            case 2:
            case 3:
                EventBus.getDefault().post(new PullStreamMsgEvent(PullStreamMsgEvent.Type.ROOM_AUDIO_STOP_MESSAGE, liveStatus));
                break;
        }
    }
}
