/*
 * Creates and configures one ZegoLiveRoom on demand and turns its sound-level reports into
 * EventBus events that mark microphones as speaking or silent. api() builds the room on first use,
 * with an app ID and sign key read from resource strings and decrypted with CipherUtil, and then
 * installs a new sound-level callback on every call. The callback compares each level with
 * soundLevel and keeps speakingStreams, userSpeaking and current_anchor_speaking, so speaking and
 * silent events are posted once per change. Callers take the manager from sharedInstance() and
 * call api() before use; unInitSDK() drops the room, so the next api() call builds a new one.
 */
package com.media.zego.common;

import android.text.TextUtils;

import com.evvario.common.manager.ResourceManager;
import com.evvario.common.network.encrypt.CipherUtil;
import com.evvario.event.GlobalMsgEvent;
import com.evvario.event.RoomUIMainEvent;
import com.evvario.ui.R;
import com.evvario.utils.DLog;
import com.evvario.utils.Utils;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.HashSet;
import java.util.Set;

public class ZGManager {

    public static int PK_VOICE = 100;

    public static int SOUND_RATE = 500;


    public static ZGManager zgManager;

    /**
     * Returns null when initSDK reports failure, so callers must check the result.
     */
    public ZegoLiveRoom api() {

        if (zegoliveRoom == null) {

            // Stays 0 if the resource is missing or cannot be decrypted and parsed; the exception
            // is only printed.
            long appID = 0;

            String zegoID = ResourceManager.getResourceString("constants", "key", "mic.link.app.id", "value");
            if (!TextUtils.isEmpty(zegoID)) {
                try {
                    String zgAppID = CipherUtil.decryptData(zegoID, Utils.getAesKey());
                    appID = Long.parseLong(zgAppID);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            byte[] signkey = null;

            String zegoKey = ResourceManager.getResourceString("constants", "key", "mic.link.app.key", "value");
            if (!TextUtils.isEmpty(zegoKey)) {
                try {
                    String decryptKey = CipherUtil.decryptData(zegoKey, Utils.getAesKey());
                    String[] array = null;
                    if (!TextUtils.isEmpty(decryptKey)) {
                        // Strips every "0x" and splits on commas, then reads each item as hex, so
                        // "0x1A,0x2B" becomes the bytes 26 and 43; items above 7F wrap to negative
                        // bytes.
                        array = decryptKey.replaceAll("0x", "").split(",");
                    }
                    if (array != null) {
                        signkey = new byte[array.length];
                    }
                    // Any failure in this block, including empty decrypted text that leaves array
                    // null, is caught and leaves signkey null or partly filled.
                    for (int i = 0; i < array.length; i++) {
                        signkey[i] = (byte) Integer.valueOf(array[i], 16).intValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            zegoliveRoom = new ZegoLiveRoom();
            ZegoLiveRoom.setTestEnv(false);
            ZegoLiveRoom.setConfig("init_domain_name=ze-conf.streaming.example");
            ZegoLiveRoom.setAudioDeviceMode(2);
            zegoliveRoom.enableAEC(true);
            zegoliveRoom.setAECMode(2);
            zegoliveRoom.enableAGC(true);
            zegoliveRoom.enableNoiseSuppress(true);
            zegoliveRoom.enableTransientNoiseSuppress(true);//突发噪声抑制
            zegoliveRoom.setNoiseSuppressMode(1);
            ZegoLiveRoom.setBusinessType(0);
            //设置最大重试时间
            ZegoLiveRoom.setConfig("room_retry_time=3600");
            //设置CDN播放拉流缓冲延时
            ZegoLiveRoom.setConfig("play_buffer_level_ms_for_cdn_stream=3000");

            // The completion callback logs its code at error level whatever the value.
            boolean isOK = zegoliveRoom.initSDK(appID, signkey, new IZegoInitSDKCompletionCallback() {
                @Override
                public void onInitSDK(int errorCode) {
                    DLog.e("Zego", "zego init err: " + errorCode);
                }
            });
            if (!isOK) {
                Utils.showToast(R.string.sound_init_error);
                // Clearing the field makes the next api() call retry the whole setup.
                zegoliveRoom = null;
                return null;
            }
        }

        // Runs on every api() call, not only the first, and replaces the monitor's callback with a
        // new one each time.
        ZegoSoundLevelMonitor.getInstance().setCycle(SOUND_RATE);
        ZegoSoundLevelMonitor.getInstance().setCallback(new IZegoSoundLevelCallback() {
            @Override
            public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo zegoSoundLevelInfo) {
                // Local capture level: MICRO_SPEAKING and MICRO_SILENT are posted only when
                // crossing the threshold flips current_anchor_speaking, and a level exactly equal
                // to soundLevel changes nothing.
                if (zegoSoundLevelInfo.soundLevel > soundLevel && !current_anchor_speaking) {
                    EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.MICRO_SPEAKING, zegoSoundLevelInfo.streamID));
                    current_anchor_speaking = true;
                } else if (zegoSoundLevelInfo.soundLevel < soundLevel && current_anchor_speaking) {
                    EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.MICRO_SILENT, zegoSoundLevelInfo.streamID));
                    current_anchor_speaking = false;
                }
                // USER_SPEAK true is posted on every report above the threshold; false is posted
                // only while no remote stream has set userSpeaking.
                if (zegoSoundLevelInfo.soundLevel > soundLevel) {

                    EventBus.getDefault().post(new GlobalMsgEvent(GlobalMsgEvent.Type.USER_SPEAK, new GlobalMsgEvent.Data(true)));
                } else if (!userSpeaking) {
                    EventBus.getDefault().post(new GlobalMsgEvent(GlobalMsgEvent.Type.USER_SPEAK, new GlobalMsgEvent.Data(false)));
                }
            }

            @Override
            public void onSoundLevelUpdate(ZegoSoundLevelInfo[] zegoSoundLevelInfos) {
                for (int i = 0; i < zegoSoundLevelInfos.length; i++) {
                    ZegoSoundLevelInfo info = zegoSoundLevelInfos[i];
                    // speakingStreams makes these events fire once per change for each stream.
                    // With soundLevel 1, stream A at 3 posts MICRO_SPEAKING once, and later
                    // reports at 3 post nothing until A falls below 1.
                    if (zegoSoundLevelInfos[i].soundLevel > soundLevel && !speakingStreams.contains(info.streamID)) {
                        EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.MICRO_SPEAKING, info.streamID));
                        speakingStreams.add(info.streamID);
                        isSpeaking = true;
                    } else if (info.soundLevel < soundLevel && speakingStreams.contains(info.streamID)) {
                        EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.MICRO_SILENT, info.streamID));
                        speakingStreams.remove(info.streamID);
                        isSpeaking = !speakingStreams.isEmpty();
                    }
                }
                // Stops at the first stream above the threshold; userSpeaking becomes false only
                // when the last stream is reached without one, and an empty array changes nothing.
                for (int i = 0; i < zegoSoundLevelInfos.length; i++) {
                    if (zegoSoundLevelInfos[i].soundLevel > soundLevel) {
                        EventBus.getDefault().post(new GlobalMsgEvent(GlobalMsgEvent.Type.USER_SPEAK, new GlobalMsgEvent.Data(true)));
                        userSpeaking = true;
                        break;
                    } else if (i == zegoSoundLevelInfos.length - 1 ) {
                        userSpeaking = false;
                        if(current_anchor_speaking) {
                            EventBus.getDefault().post(new GlobalMsgEvent(GlobalMsgEvent.Type.USER_SPEAK, new GlobalMsgEvent.Data(false)));
                        }
                    }
                }

            }


        });

        return zegoliveRoom;
    }

    /**
     * Threshold read fresh by both callbacks, so a new value applies from the next report.
     */
    public float soundLevel = 1;
    public ZegoLiveRoom zegoliveRoom;

    /**
     * Does nothing when no room exists; the sound-level monitor keeps its callback.
     */
    public void unInitSDK() {
        if (zegoliveRoom != null) {
            zegoliveRoom.unInitSDK();
            zegoliveRoom = null;
        }

    }
    public boolean userSpeaking;
    public boolean isSpeaking = false;
    /**
     * IDs of remote streams last reported above the threshold; isSpeaking is true while the set is
     * non-empty.
     */
    private final Set<String> speakingStreams = new HashSet<>();
    public boolean current_anchor_speaking = false;

    /**
     * Creates the shared instance on the first call, under the class lock, so concurrent first
     * calls get the same object.
     */
    public static ZGManager sharedInstance() {

        synchronized (ZGManager.class) {
            if (zgManager == null) {
                zgManager = new ZGManager();
            }
        }
        return zgManager;
    }

}
