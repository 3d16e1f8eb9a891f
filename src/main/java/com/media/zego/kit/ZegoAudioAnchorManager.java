/*
 * Drives an anchor's audio-only broadcast. It publishes the anchor's own stream into a room, plays
 * other users' streams, and mixes all of them into one output sent to a target URL. The
 * constructor takes the shared live-room API, enables the mic and disables the camera. Callers
 * must then call setPublishConfig and setCallBack before startRTC, because the login callback
 * reads the mix config, publish params and callback. Room and live-event callbacks keep the list
 * of remote stream ids current, rebuild the mix and count retries. Results are reported through
 * ZegoCallBack.publishStart as 0 or a negative error code, and onDestroy undoes the setup.
 */
package com.media.zego.kit;

import android.os.Handler;
import android.util.Log;

import com.media.laifeng.PublishParams;
import com.media.zego.common.ZGManager;
import com.evvario.ui.EvvaRioApp;
import com.evvario.utils.Utils;
import com.zego.zegoavkit2.mixstream.IZegoMixStreamExCallback;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamOutput;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamResultEx;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import app.base.helper.util.ResponseHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZegoAudioAnchorManager {
    /**
     * Raw user id as passed to startRTC; changeStreamUrl reuses it to restart.
     */
    public String uid;
    /**
     * Keeps the room id without the "liveroom_" prefix, because startRTC adds the prefix only to
     * its parameter. Passing this field back into startRTC therefore adds the prefix once, not
     * twice.
     */
    public String roomId;
    /**
     * Used as the room user id, the anchor's own stream id and input 0 of every mix.
     */
    public String mUserID;
    public String channel;
    public ZegoLiveRoom mZegoApi;
    public MyZegoLiveEventCallback liveEventCallback;
    public com.zego.zegoavkit2.mixstream.ZegoStreamMixer zegoStreamMixer = null;
    public com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig mixStreamConfig = null;
    public String targetUrl;
    /**
     * Stopped during teardown and set to null whenever a stream-removal update arrives.
     */
    public String mRemoteStreamId;

    public int reChangeStream = 0;

    public PublishParams publishParams;
    public ZegoCallBack callBack;

    /**
     * Stream ids of the other users, kept without duplicates. Copy-on-write iteration works on a
     * snapshot, so deleteStreamInfo can remove entries inside its loop and SDK callbacks can
     * iterate while the list changes.
     */
    public CopyOnWriteArrayList<String> mMixStreamInfos = new CopyOnWriteArrayList<>();

    //规定时间后检测一次网络是否正常
    public static final int CHECK_NET_DELAY = 5000;
    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that builds this
     * manager; that thread must have one.
     */
    public Handler checkNetHandler = new Handler();
    public CheckNetRunnable checkNetRunnable = new CheckNetRunnable();

    //记录重试次数

    public boolean isRequestingUrl = true;
    /**
     * Counts live events with state 3 while no URL request is pending. It resets on state 4 or
     * after a retry failure is reported.
     */
    public int zegoRetryCount = 0;
    /**
     * The check is ">", so the sixth counted event reports the failure: counts 1 to 5 pass, and 6
     * > 5 fires ERROR_CODE_ZEGO_RETRY_FAIL.
     */
    public static final int RETRY_MAX_COUNT = 5;//最大重试次数5次

    /**
     * Negative codes passed to ZegoCallBack.publishStart; success is reported as 0.
     */
    public static final int ERROR_CODE_PUBLISH_FAIL=-105;
    public static final int ERROR_CODE_CHANGE_STREAM_FAIL=-106;
    public static final int ERROR_CODE_NET_NO_CONNECT=-107;
    public static final int ERROR_CODE_ZEGO_RETRY_FAIL=-108;

    /**
     * Registers with EventBus on construction; onDestroy must run to unregister it.
     */
    public ZegoAudioAnchorManager() {
        init();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSettingVolune(PkVoiceSettingItem event) {
    }

    /**
     * If the shared API is null, the manager stays inert, because the API-using methods check
     * mZegoApi first.
     */
    private void init() {
        liveEventCallback = new MyZegoLiveEventCallback();
        mZegoApi = ZGManager.sharedInstance().api();
        if (mZegoApi != null) {
            mZegoApi.enableMic(true);
            mZegoApi.enableCamera(false);
            ZegoSoundLevelMonitor.getInstance().start();
        }
    }

    /**
     * Requests mono capture at 44100 Hz. It runs only after a successful login and before
     * publishing starts.
     */
    private void enableAudioRecord() {
        if (mZegoApi != null) {
            ZegoAudioRecordConfig config = new ZegoAudioRecordConfig();
            config.mask = 4;
            config.sampleRate = 44100;
            config.channels = 1;
            mZegoApi.enableSelectedAudioRecord(config);
        }
    }

    /**
     * Must run before startRTC and before any teardown, since mixStream and stopPublishSelf use
     * the mixer and config created here. Output video bitrate is fixed at 300000, and the input
     * and output lists are filled later by mixStream.
     */
    public void setPublishConfig(PublishParams params) {
        this.publishParams = params;
        zegoStreamMixer = new ZegoStreamMixer();
        mixStreamConfig = new com.zego.zegoavkit2.mixstream.ZegoMixStreamConfig();
        mixStreamConfig.channels = publishParams.getAudioChannels();
        mixStreamConfig.outputBitrate = 300000;
        mixStreamConfig.outputFps = publishParams.getFps();
        mixStreamConfig.outputAudioBitrate = publishParams.getAudioBitRate();
        mixStreamConfig.outputRateControlMode = 0;
        mixStreamConfig.outputWidth = publishParams.getOutputWidth();
        mixStreamConfig.outputHeight = publishParams.getOutputHeight();
        mixStreamConfig.outputBackgroundImage = "preset-id://APP_ID_live_showself_audio_mai_bg.jpg";
        mixStreamConfig.outputAudioConfig = 1;
        mixStreamConfig.withSoundLevel = false;
    }

    /**
     * Stops playing every remote stream, then re-sends the mix with an empty input list to the
     * same target before clearing the list. It then stops publishing, stops the remote stream and
     * logs out. A null targetUrl is replaced by an empty string before the mix call.
     */
    private void stopPublishSelf() {
        if (mZegoApi == null) return;

        //停止播放所有推流
        if (mMixStreamInfos.size() > 0) {
            for (String acode : mMixStreamInfos) {
                mZegoApi.stopPlayingStream(acode);
            }
        }

        //停止混流发布
        mixStreamConfig.inputStreamList = new ZegoMixStreamInfo[0];
        if (null == targetUrl) {
            targetUrl = "";
        }
        zegoStreamMixer.mixStreamEx(mixStreamConfig, targetUrl);
        mMixStreamInfos.clear();
        mZegoApi.stopPublishing();
        mZegoApi.stopPlayingStream(mRemoteStreamId);
        mZegoApi.logoutRoom();
    }

    /**
     * Appends only ids not already present. For example, a list of [a] with incoming [a, b]
     * becomes [a, b]. The array must not be null, or the for-each throws.
     */
    private void addStreamInfos(ZegoStreamInfo[] streamInfos) {
        for (ZegoStreamInfo info : streamInfos) {
            boolean isInfor = false;
            for (String temp : mMixStreamInfos) {
                if (temp.equals(info.streamID)) {
                    isInfor = true;
                    break;
                }
            }
            if (!isInfor) {
                mMixStreamInfos.add(info.streamID);
            }

        }
    }

    /**
     * Removes at most one matching entry per incoming stream id. Ids that are absent are ignored.
     */
    private void deleteStreamInfo(ZegoStreamInfo[] streamInfos) {
        for (ZegoStreamInfo info : streamInfos) {
            for (String temp : mMixStreamInfos) {
                if (info.streamID.equals(temp)) {
                    mMixStreamInfos.remove(temp);
                    break;
                }
            }
        }
    }

    /**
     * Builds the mix inputs with the anchor's own stream first, followed by the remote streams in
     * list order. Remotes [b, c] give [mUserID, b, c]. The mix has a single URL output, targetUrl.
     * Each call replaces the mix callback, and a successful result starts playing every listed
     * remote stream.
     */
    private void mixStream() {
        ZegoMixStreamInfo[] input = new ZegoMixStreamInfo[mMixStreamInfos.size() + 1];
        ZegoMixStreamInfo preInfo = new ZegoMixStreamInfo();
        preInfo.streamID = mUserID;
        input[0] = preInfo;

        for (int i = 0; i < mMixStreamInfos.size(); i++) {
            ZegoMixStreamInfo info = new ZegoMixStreamInfo();
            info.streamID = mMixStreamInfos.get(i);
            input[i + 1] = info;
        }

        mixStreamConfig.inputStreamList = input;

        ZegoMixStreamOutput output = new ZegoMixStreamOutput();
        output.isUrl = true;
        output.target = targetUrl;
        mixStreamConfig.outputList = new ZegoMixStreamOutput[]{output};
        //回调结果
        zegoStreamMixer.setMixStreamExCallback(new IZegoMixStreamExCallback() {
            @Override
            public void onMixStreamExConfigUpdate(int errorCode, String mixStreamID, ZegoMixStreamResultEx streamEx) {
                if (errorCode == 0) {//混流成功
                    for (String streamid : mMixStreamInfos) {
                        mZegoApi.startPlayingStream(streamid, null);
                    }
                }
            }
        });
        //混流发布
        zegoStreamMixer.mixStreamEx(mixStreamConfig, targetUrl);
    }

    /**
     * 更换推流地址
     */
    public void changeStreamUrl(String streamUrl) {
        isRequestingUrl = false;//停止请求推流地址
        if (!streamUrl.equals(targetUrl)) {
            stopPublishSelf();
            startRTC(uid, roomId, streamUrl);
        } else {
            Log.d("ZEGO_DEBUG", "Same stream URL, won't change anything");
        }
    }

    /**
     * Set publish configs
     */
    public void enablePublishParams() {
        if (mZegoApi == null) return;
        //设置音频码率
        mZegoApi.setAudioBitrate(publishParams.getAudioBitRate());
        //设置音频通道(单/双通道)
        mZegoApi.setAudioChannelCount(publishParams.getAudioChannels());
        mZegoApi.setVideoKeyFrameInterval(publishParams.getKeyFrameInterval());
        ZegoAvConfig zegoAvConfig = new ZegoAvConfig(publishParams.getPublishVideoLevel());
        zegoAvConfig.setVideoBitrate(300000);
        mZegoApi.setAVConfig(zegoAvConfig);
    }

    public void startRTC(String uid, String roomId, String targetUrl) {
        if (mZegoApi == null) {
            return;
        }
        isRequestingUrl = false;//已经获取完推流地址
        this.uid = uid;
        mUserID = ResponseHelper.buildUserId(roomId, "", uid);
        this.roomId = roomId;
        this.targetUrl = targetUrl;
        //配置推流配置信息
        enablePublishParams();
        // 设置推流地址
        Map<String, Object> extraConfig = new HashMap<String, Object>();
        extraConfig.put("publish_cdn_target", targetUrl);
        mZegoApi.setPublishConfig(extraConfig);
        // Installs both callbacks before login, so stream updates and live events from this
        // session reach this manager.
        mZegoApi.setZegoRoomCallback(new ZegoRoomCallback());
        mZegoApi.setZegoLiveEventCallback(liveEventCallback);

        mZegoApi.setLatencyMode(2);
        // Echo cancellation is switched on outright only when Utils reports a USB audio device.
        // Otherwise only headset-triggered echo cancellation is turned off.
        if (Utils.detectUsbAudioDevice()) {
            mZegoApi.enableAECWhenHeadsetDetected(true);
            mZegoApi.enableAEC(true);
        } else {
            mZegoApi.enableAECWhenHeadsetDetected(false);
        }

        // Copied into a local so the login callback publishes under the id from this call.
        String userID = mUserID;
        ZegoLiveRoom.setUser(userID, userID);
        // Reassigns only the parameter; for example, "123" logs in as "liveroom_123" while
        // this.roomId stays "123".
        roomId = "liveroom_" + roomId;
        // On success the steps run in order: enable recording, start publishing, record the
        // streams already in the room, set playback volume, mix, then report. Any nonzero login
        // result reports ERROR_CODE_PUBLISH_FAIL. callBack must already be set.
        mZegoApi.loginRoom(roomId, roomId, 1, (i, streamInfos) ->
        {
            if (i == 0) {
                enableAudioRecord();
                boolean isSuccess = mZegoApi.startPublishing(userID, userID, 0, "android");
                addStreamInfos(streamInfos);
                setRemoteVolume(ZGManager.PK_VOICE);
                mixStream();
                callBack.publishStart(isSuccess ? 0 : ERROR_CODE_PUBLISH_FAIL);
            } else {
                callBack.publishStart(ERROR_CODE_PUBLISH_FAIL);
            }
        });
    }

    /**
     * Cancels every pending network check so CheckNetRunnable cannot report after teardown. It
     * also releases the shared SDK instance and unregisters from EventBus.
     */
    public void onDestroy() {
        stopPublishSelf();
        ZegoSoundLevelMonitor.getInstance().stop();
        checkNetHandler.removeCallbacks(checkNetRunnable);
        ZGManager.sharedInstance().unInitSDK();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Always returns 0, whether or not the API exists.
     */
    public int setRemoteVolume(int rate) {
        if (mZegoApi != null) {
            mZegoApi.setPlayVolume(rate);
        }
        return 0;
    }

    /**
     * true sets capture volume to 0 (muted) and false sets it to 100.
     */
    public void setMute(boolean isEnable) {
        if (mZegoApi != null) {
            mZegoApi.setCaptureVolume(isEnable ? 0 : 100);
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
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamInfos, String roomId) {
            // Type 2001 records the new streams and rebuilds the mix. Type 2002 stops playing the
            // listed streams, drops them from the list, rebuilds the mix without them and clears
            // mRemoteStreamId.
            if (type == 2001) {
                addStreamInfos(streamInfos);
                mixStream();
            } else if ((2002 == type)) {
                if (streamInfos != null && streamInfos.length > 0) {
                    for (ZegoStreamInfo info : streamInfos) {
                        mZegoApi.stopPlayingStream(info.streamID);
                    }
                }
                deleteStreamInfo(streamInfos);
                mixStream();
                mRemoteStreamId = null;
            }

        }

        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {

        }

        @Override
        public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

        }

    }

    /**
     * Handles three states. State 3 counts a retry while no URL request is pending. State 4 resets
     * the count and cancels pending network checks. State 6 schedules a network check
     * CHECK_NET_DELAY ms later.
     */
    public class MyZegoLiveEventCallback implements IZegoLiveEventCallback {

        private MyZegoLiveEventCallback() {
        }

        /**
         * 直播状态通知
         */
        @Override
        public void onLiveEvent(int stateCode, HashMap<String, String> streamID) {
            switch (stateCode) {
                case 3:
                    if (!isRequestingUrl) {//尝试重新连接
                        zegoRetryCount++;

                        if (zegoRetryCount > RETRY_MAX_COUNT) {
                            callBack.publishStart(ERROR_CODE_ZEGO_RETRY_FAIL);
                            // Marks a URL request as pending so further state-3 events stop
                            // counting until startRTC or changeStreamUrl clears it.
                            isRequestingUrl = true;
                            zegoRetryCount = 0;
                        }
                    }
                    break;
                case 4:
                    zegoRetryCount = 0;
                    checkNetHandler.removeCallbacks(checkNetRunnable);
                    break;
                case 6:
                    //延迟检测网络连接
                    checkNetHandler.postDelayed(checkNetRunnable, CHECK_NET_DELAY);
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Reports ERROR_CODE_NET_NO_CONNECT only when no connection is found; when connected it does
     * nothing.
     */
    public class CheckNetRunnable implements Runnable {

        private CheckNetRunnable() {
        }

        @Override
        public void run() {
            // 检测网络连接状态
            if (!Utils.isNetworkConnected(EvvaRioApp.getContext())) {
                callBack.publishStart(ERROR_CODE_NET_NO_CONNECT);
            }
        }
    }

    /**
     * Must be set before startRTC's login completes or any live event arrives, since those paths
     * call it without a null check.
     */
    public void setCallBack(ZegoCallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * Receives 0 on successful publishing or one of the ERROR_CODE_* values.
     */
    public interface ZegoCallBack {
        void publishStart(int result);
    }
}
