/*
 * Joins a room as a listener, plays every stream in it, and can optionally publish the user's own
 * audio. setUserInfo must run first, since it builds the user id, sets the global SDK user and
 * config, fetches the shared API and installs room and player callbacks. loginZeGoRoom leaves any
 * current room, joins the given channel with role 2 and plays the streams already present. After
 * that, the room callback plays added streams and stops removed ones; this class keeps no stream
 * list of its own. logoutRoom stops the sound-level monitor that setUserInfo started.
 */
package com.media.zego.kit;

import android.os.Build;
import android.text.TextUtils;

import com.media.zego.common.ZGManager;
import com.evvario.utils.CommonData;
import com.evvario.utils.DLog;
import com.evvario.utils.Utils;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public class ZegoAudioUserManager {
    /**
     * Null until setUserInfo runs. The public methods check it first; pullStream and the room
     * callback assume it is set.
     */
    public ZegoLiveRoom mZegoApi;
    /**
     * Built as "<roomId>_<uid>", for example room 88 and uid 5 give "88_5". startZegoPublish uses
     * it as both the stream id and the title.
     */
    public String mUserID;
    public String channel;

    /**
     * Logs out first so that switching channels leaves the previous room. A synchronous login
     * failure and an asynchronous nonzero error code each show their own toast. Nothing happens if
     * setUserInfo has not provided an API.
     */
    public void loginZeGoRoom(String channel) {
        this.channel = channel;
        if (mZegoApi != null) {
            mZegoApi.logoutRoom();
            if (!mZegoApi.loginRoom(this.channel, this.channel, 2, (errorCode, streamList) -> {
                if (errorCode == 0) {
                    DLog.i("---既构sdk--流地址---onLoginCompletion-->>");
                    pullStream(streamList);
                    setRemoteVolume(ZGManager.PK_VOICE);
                } else {
                    Utils.showToast("login room fail, err:" + errorCode);
                }
            })) {
                Utils.showToast("login room fail(sync)");
            }
        }
    }

    public void setUserInfo(int roomId) {
        mUserID = roomId + "_" + CommonData.newInstance().getLoginInfo().getUid();
        String userName = String.format("", android.os.Build.MODEL.replaceAll(",", "."), mUserID);
        // Static SDK settings applied before the API instance is fetched below.
        ZegoLiveRoom.setConfig("prefer_play_ultra_source=1");
        ZegoLiveRoom.setUser(mUserID, userName);


        mZegoApi = ZGManager.sharedInstance().api();
        if (mZegoApi != null) {
            mZegoApi.setZegoRoomCallback(new ZegoRoomCallback());
            mZegoApi.enableCamera(false);
            mZegoApi.enableAGC(true);//音频增益控制(Automatic Gain Control)
            mZegoApi.enableNoiseSuppress(true);
            // Only logs play-state changes; the other player events are ignored.
            mZegoApi.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
                @Override
                public void onPlayStateUpdate(int state, String streamID) {
                    DLog.i((state != 0 ? "" : "") + state + "" + streamID);
                }

                @Override
                public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality streamQuality) {
                }

                @Override
                public void onVideoSizeChangedTo(String s, int i, int i1) {

                }

                @Override
                public void onInviteJoinLiveRequest(int seq, String fromuserid, String formname, String roomid) {

                }

                @Override
                public void onRecvEndJoinLiveCommand(String userFromId, String userFromName, String roomID) {

                }
            });
            // Started here and stopped only in logoutRoom.
            ZegoSoundLevelMonitor.getInstance().start();
        }
    }

    /**
     * Uses video level 1 at 15 fps and 300000 bps. Publishing under mUserID requires setUserInfo
     * first, and a synchronous failure shows a toast.
     */
    public void startZegoPublish() {
        ZegoAvConfig zegoAvConfig = new ZegoAvConfig(1);
        zegoAvConfig.setVideoBitrate(300000);
        zegoAvConfig.setVideoFPS(15);
        if (mZegoApi != null) {
            mZegoApi.setAVConfig(zegoAvConfig);
            boolean isSuccess = mZegoApi.startPublishing(mUserID, mUserID, 0, "android");
            if (!isSuccess) {
                Utils.showToast("publish stream fail");
            }
        }
    }

    public void stopZegoPublish() {
        if (mZegoApi != null) {
            mZegoApi.stopPublishing();
        }
    }

    /**
     * Skips a null or empty array and any stream with an empty id. It logs each play result but
     * retries none.
     */
    private void pullStream(ZegoStreamInfo[] streamList) {
        if (streamList != null && streamList.length > 0) {
            for (ZegoStreamInfo info : streamList) {
                if (!TextUtils.isEmpty(info.streamID)) {
                    boolean isSuccess = mZegoApi.startPlayingStream(info.streamID, null);
                    DLog.i(isSuccess + "" + info.streamID);

                }
            }
        }
    }

    /**
     * Always returns 0.
     */
    public int setRemoteVolume(int rate) {
        if (mZegoApi != null) {
            mZegoApi.setPlayVolume(rate);
        }
        return 0;
    }


    /**
     * true sets capture volume to 0 and false restores it to 100.
     */
    public void setMute(boolean isEnable) {
        if (mZegoApi != null) {
            mZegoApi.setCaptureVolume(isEnable ? 0 : 100);
        }
    }

    public void logoutRoom()
    {
        // Runs even when the API is null, so the monitor is always stopped.
        ZegoSoundLevelMonitor.getInstance().stop();
        if (mZegoApi != null)
        {
            mZegoApi.logoutRoom();
        }
    }

    public void pauseModule(int module) {
        if (mZegoApi != null) {
            mZegoApi.pauseModule(module);
        }
    }

    public void resumeModule(int module) {
        if (mZegoApi != null) {
            mZegoApi.resumeModule(module);
        }
    }

    /**
     * Only onStreamUpdated acts; the other room events are ignored.
     */
    public class ZegoRoomCallback implements IZegoRoomCallback {

        private ZegoRoomCallback() {
        }

        @Override
        public void onKickOut(int reason, String roomId, String customReason) {

        }

        @Override
        public void onDisconnect(int errorCode, String roomId) {

        }

        @Override
        public void onReconnect(int errorCode, String roomId) {

        }

        @Override
        public void onTempBroken(int errorCode, String roomId) {

        }

        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamInfo, String roomId) {
            // Reads streamInfo.length before any check, so it depends on receiving a non-null
            // array.
            DLog.i(type + "--既构sdk---流地址--onStreamUpdated->>" + streamInfo.length);
            // Type 2001 starts playing the new streams and type 2002 stops the listed ones. Any
            // other type is only logged.
            if (type == 2001) {
                pullStream(streamInfo);
            } else if (type == 2002) {
                if (streamInfo.length > 0) {
                    for (ZegoStreamInfo info : streamInfo) {
                        mZegoApi.stopPlayingStream(info.streamID);
                    }
                }
            }
        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        @Override
        public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

        }
    }

}
