// Stand-in for the Zego LiveRoom SDK (not the SDK): rooms and streams exist only in this process, no audio is sent or received.
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLogHookCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rooms are keyed by room id across every instance of this process: a stream published by one
 * instance is handed to the others that log into the same room, and those already in it hear of
 * it through IZegoRoomCallback.onStreamUpdated (2001 added, 2002 removed). Every callback runs on
 * the main thread.
 */
public class ZegoLiveRoom {
    private static final int STREAM_ADDED = 2001;
    private static final int STREAM_DELETED = 2002;
    /** Play state of a stream that nobody in this process publishes. */
    private static final int PLAY_STATE_STREAM_NOT_FOUND = 1;

    private static final Object LOCK = new Object();
    /** Initialized instances. */
    private static final List<ZegoLiveRoom> sInstances = new ArrayList<>();
    /** Published streams per room id, with the instance publishing each. */
    private static final Map<String, Map<String, ZegoLiveRoom>> sRoomStreams = new LinkedHashMap<>();

    private static SDKContextEx sContext;
    private static boolean sTestEnv;
    private static final Map<String, String> sConfig = new LinkedHashMap<>();
    private static int sAudioDeviceMode;
    private static int sBusinessType;
    private static String sUserID;
    private static String sUserName;

    private boolean mInited;
    private long mAppID;
    private byte[] mSignKey;
    private boolean mAEC;
    private int mAECMode;
    private boolean mAECWhenHeadsetDetected;
    private boolean mAGC;
    private boolean mNoiseSuppress;
    private boolean mTransientNoiseSuppress;
    private int mNoiseSuppressMode;
    private boolean mMicEnabled = true;
    private boolean mCameraEnabled = true;
    private ZegoAudioRecordConfig mAudioRecordConfig;
    private int mAudioBitrate;
    private int mAudioChannelCount;
    private int mVideoKeyFrameInterval;
    private ZegoAvConfig mAvConfig;
    private Map<String, Object> mPublishConfig;
    private int mLatencyMode;
    private int mPlayVolume = 100;
    private int mCaptureVolume = 100;
    private int mPausedModules;

    private IZegoRoomCallback mRoomCallback;
    private IZegoLiveEventCallback mLiveEventCallback;
    private IZegoLivePlayerCallback mPlayerCallback;

    private String mRoomID;
    private String mRoomName;
    private int mRole;
    private String mPublishStreamID;
    private String mPublishTitle;
    private final Set<String> mPlayingStreams = new LinkedHashSet<>();

    public interface SDKContextEx {
        String getSoFullPath();

        String getLogPath();

        Application getAppContext();

        IZegoLogHookCallback getLogHookCallback();

        long getLogFileSize();

        String getSubLogFolder();
    }

    public static void setSDKContext(SDKContextEx context) {
        sContext = context;
    }

    public static void setTestEnv(boolean testEnv) {
        sTestEnv = testEnv;
    }

    /**
     * Keeps each "key=value" setting; a later value for the same key replaces the earlier one.
     */
    public static void setConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        int index = config.indexOf('=');
        if (index < 0) {
            sConfig.put(config, "");
        } else {
            sConfig.put(config.substring(0, index), config.substring(index + 1));
        }
    }

    public static void setAudioDeviceMode(int mode) {
        sAudioDeviceMode = mode;
    }

    public static void setBusinessType(int type) {
        sBusinessType = type;
    }

    public static void setUser(String userID, String userName) {
        sUserID = userID;
        sUserName = userName;
    }

    /**
     * Unlike the SDK, which checks the app ID and sign key and can answer with an error code, this
     * stub keeps both unchecked and always answers 0.
     */
    public boolean initSDK(long appID, byte[] signKey, final IZegoInitSDKCompletionCallback callback) {
        mAppID = appID;
        mSignKey = signKey;
        synchronized (LOCK) {
            if (!mInited) {
                mInited = true;
                sInstances.add(this);
            }
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onInitSDK(0);
                }
            });
        }
        return true;
    }

    public boolean unInitSDK() {
        logoutRoom();
        synchronized (LOCK) {
            mInited = false;
            sInstances.remove(this);
        }
        return true;
    }

    /**
     * Only stores the flag, as do the other audio-processing setters below; the SDK applies these
     * settings to captured audio, and this stub never captures any.
     */
    public boolean enableAEC(boolean enable) {
        mAEC = enable;
        return true;
    }

    public boolean setAECMode(int mode) {
        mAECMode = mode;
        return true;
    }

    public boolean enableAECWhenHeadsetDetected(boolean enable) {
        mAECWhenHeadsetDetected = enable;
        return true;
    }

    public boolean enableAGC(boolean enable) {
        mAGC = enable;
        return true;
    }

    public boolean enableNoiseSuppress(boolean enable) {
        mNoiseSuppress = enable;
        return true;
    }

    public boolean enableTransientNoiseSuppress(boolean enable) {
        mTransientNoiseSuppress = enable;
        return true;
    }

    public boolean setNoiseSuppressMode(int mode) {
        mNoiseSuppressMode = mode;
        return true;
    }

    /**
     * The SDK turns microphone capture on or off; here the flag only decides whether
     * publishedSoundLevels reports the capture volume or 0.
     */
    public boolean enableMic(boolean enable) {
        mMicEnabled = enable;
        return true;
    }

    public boolean enableCamera(boolean enable) {
        mCameraEnabled = enable;
        return true;
    }

    public boolean enableSelectedAudioRecord(ZegoAudioRecordConfig config) {
        mAudioRecordConfig = config;
        return true;
    }

    public boolean setAudioBitrate(int bitrate) {
        mAudioBitrate = bitrate;
        return true;
    }

    public boolean setAudioChannelCount(int count) {
        mAudioChannelCount = count;
        return true;
    }

    public boolean setVideoKeyFrameInterval(int interval) {
        mVideoKeyFrameInterval = interval;
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        mAvConfig = config;
        return true;
    }

    public void setPublishConfig(Map<String, Object> config) {
        mPublishConfig = config;
    }

    public boolean setLatencyMode(int mode) {
        mLatencyMode = mode;
        return true;
    }

    /**
     * The SDK changes how loud played streams are; this stub only stores the value, and the
     * reported sound levels ignore it.
     */
    public boolean setPlayVolume(int volume) {
        mPlayVolume = volume;
        return true;
    }

    /**
     * In this stub the volume itself is reported as the published stream's sound level, where the
     * SDK applies it as a gain to microphone input.
     */
    public boolean setCaptureVolume(int volume) {
        mCaptureVolume = volume;
        return true;
    }

    /**
     * Kept as a bit mask: while any bit is set, whatever module it names, the reported capture
     * level is 0, whereas the SDK pauses only the module named.
     */
    public void pauseModule(int moduleType) {
        mPausedModules |= moduleType;
    }

    public void resumeModule(int moduleType) {
        mPausedModules &= ~moduleType;
    }

    public boolean setZegoRoomCallback(IZegoRoomCallback callback) {
        mRoomCallback = callback;
        return true;
    }

    public boolean setZegoLiveEventCallback(IZegoLiveEventCallback callback) {
        mLiveEventCallback = callback;
        return true;
    }

    public boolean setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        mPlayerCallback = callback;
        return true;
    }

    /**
     * Needs an initialized SDK and a room id. Leaves the room this instance was in, joins the new
     * one and answers 0 with the streams that other instances publish there.
     */
    public boolean loginRoom(final String roomID, String roomName, int role, final IZegoLoginCompletionCallback callback) {
        // No server is asked, unlike the SDK: an initialized instance with a room id always logs
        // in and gets code 0.
        if (!mInited || TextUtils.isEmpty(roomID)) {
            return false;
        }
        logoutRoom();
        final ZegoStreamInfo[] streams;
        synchronized (LOCK) {
            mRoomID = roomID;
            mRoomName = roomName;
            mRole = role;
            streams = streamsOf(roomID, this);
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoginCompletion(0, streams);
                }
            });
        }
        return true;
    }

    /**
     * Stops publishing and playing, then leaves the room.
     */
    public boolean logoutRoom() {
        if (mRoomID == null) {
            return true;
        }
        stopPublishing();
        synchronized (LOCK) {
            mPlayingStreams.clear();
            mRoomID = null;
            mRoomName = null;
        }
        return true;
    }

    /**
     * Needs a room and a stream id, and one stream at a time. The others in the room hear of the
     * new stream.
     */
    public boolean startPublishing(String streamID, String title, int flag, String params) {
        String roomID;
        synchronized (LOCK) {
            roomID = mRoomID;
            if (roomID == null || TextUtils.isEmpty(streamID) || mPublishStreamID != null) {
                return false;
            }
            Map<String, ZegoLiveRoom> streams = sRoomStreams.get(roomID);
            if (streams == null) {
                streams = new LinkedHashMap<>();
                sRoomStreams.put(roomID, streams);
            }
            streams.put(streamID, this);
            mPublishStreamID = streamID;
            mPublishTitle = title;
        }
        notifyRoom(roomID, STREAM_ADDED, streamID);
        return true;
    }

    public boolean stopPublishing() {
        String roomID;
        String streamID;
        synchronized (LOCK) {
            roomID = mRoomID;
            streamID = mPublishStreamID;
            if (roomID == null || streamID == null) {
                return true;
            }
            Map<String, ZegoLiveRoom> streams = sRoomStreams.get(roomID);
            if (streams != null) {
                streams.remove(streamID);
                if (streams.isEmpty()) {
                    sRoomStreams.remove(roomID);
                }
            }
            mPublishStreamID = null;
            mPublishTitle = null;
        }
        notifyRoom(roomID, STREAM_DELETED, streamID);
        return true;
    }

    /**
     * Answers through onPlayStateUpdate: 0 when the stream is published in this process, a failure
     * code when it is not. Nothing is drawn, so the view is not used.
     */
    public boolean startPlayingStream(final String streamID, View view) {
        if (TextUtils.isEmpty(streamID)) {
            return false;
        }
        final int state;
        synchronized (LOCK) {
            mPlayingStreams.add(streamID);
            state = publisherOf(streamID) != null ? 0 : PLAY_STATE_STREAM_NOT_FOUND;
        }
        final IZegoLivePlayerCallback callback = mPlayerCallback;
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onPlayStateUpdate(state, streamID);
                }
            });
        }
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        if (streamID == null) {
            return false;
        }
        synchronized (LOCK) {
            return mPlayingStreams.remove(streamID);
        }
    }

    /**
     * Stand-in internal, read by ZegoSoundLevelMonitor: every stream published in this process
     * with its level (the capture volume while the mic is on and no module is paused, else 0).
     */
    public static Map<String, Float> publishedSoundLevels() {
        Map<String, Float> levels = new LinkedHashMap<>();
        synchronized (LOCK) {
            for (ZegoLiveRoom room : sInstances) {
                if (room.mPublishStreamID != null) {
                    boolean capturing = room.mMicEnabled && room.mPausedModules == 0;
                    levels.put(room.mPublishStreamID, capturing ? (float) room.mCaptureVolume : 0f);
                }
            }
        }
        return levels;
    }

    /**
     * Stand-in internal, read by ZegoSoundLevelMonitor: the streams played in this process.
     */
    public static List<String> playingStreams() {
        List<String> streams = new ArrayList<>();
        synchronized (LOCK) {
            for (ZegoLiveRoom room : sInstances) {
                streams.addAll(room.mPlayingStreams);
            }
        }
        return streams;
    }

    private static ZegoLiveRoom publisherOf(String streamID) {
        for (Map<String, ZegoLiveRoom> streams : sRoomStreams.values()) {
            ZegoLiveRoom room = streams.get(streamID);
            if (room != null) {
                return room;
            }
        }
        return null;
    }

    private static ZegoStreamInfo[] streamsOf(String roomID, ZegoLiveRoom except) {
        List<ZegoStreamInfo> list = new ArrayList<>();
        Map<String, ZegoLiveRoom> streams = sRoomStreams.get(roomID);
        if (streams != null) {
            for (Map.Entry<String, ZegoLiveRoom> entry : streams.entrySet()) {
                if (entry.getValue() != except) {
                    list.add(streamInfo(entry.getKey()));
                }
            }
        }
        return list.toArray(new ZegoStreamInfo[0]);
    }

    private static ZegoStreamInfo streamInfo(String streamID) {
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.streamID = streamID;
        return info;
    }

    /**
     * Tells every other instance in the room, through its room callback, that a stream came or went.
     */
    private void notifyRoom(final String roomID, final int type, String streamID) {
        final ZegoStreamInfo[] changed = new ZegoStreamInfo[]{streamInfo(streamID)};
        synchronized (LOCK) {
            for (ZegoLiveRoom room : sInstances) {
                if (room == this || !roomID.equals(room.mRoomID)) {
                    continue;
                }
                final IZegoRoomCallback callback = room.mRoomCallback;
                if (callback != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onStreamUpdated(type, changed, roomID);
                        }
                    });
                }
            }
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
