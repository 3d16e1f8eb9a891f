// Stand-in for the Zego LiveRoom SDK (not the SDK): rooms and streams exist only in this process, no audio is sent or received.
package com.zego.zegoavkit2.soundlevel;

import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Once started, reports every cycle on the main thread: a capture level for each stream published
 * from this process, and the levels of the streams being played. There is no microphone here, so
 * a published stream's level is its capture volume while the mic is on and no module is paused,
 * and 0 otherwise; a played stream has the level of its publisher (0 when nobody publishes it).
 */
public class ZegoSoundLevelMonitor {
    private static ZegoSoundLevelMonitor sInstance;

    private int mCycle = 200;
    private IZegoSoundLevelCallback mCallback;
    private Handler mHandler;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            report();
            if (mHandler != null) {
                mHandler.postDelayed(this, mCycle);
            }
        }
    };

    public static synchronized ZegoSoundLevelMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new ZegoSoundLevelMonitor();
        }
        return sInstance;
    }

    public void setCycle(int ms) {
        mCycle = ms;
    }

    public void setCallback(IZegoSoundLevelCallback callback) {
        mCallback = callback;
    }

    /**
     * Starts the cycle again from now.
     */
    public boolean start() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.removeCallbacks(mReport);
        mHandler.postDelayed(mReport, mCycle);
        return true;
    }

    public boolean stop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mReport);
            mHandler = null;
        }
        return true;
    }

    private void report() {
        IZegoSoundLevelCallback callback = mCallback;
        if (callback == null) {
            return;
        }
        Map<String, Float> published = ZegoLiveRoom.publishedSoundLevels();
        for (Map.Entry<String, Float> entry : published.entrySet()) {
            callback.onCaptureSoundLevelUpdate(info(entry.getKey(), entry.getValue()));
        }
        List<ZegoSoundLevelInfo> played = new ArrayList<>();
        for (String streamID : ZegoLiveRoom.playingStreams()) {
            Float level = published.get(streamID);
            played.add(info(streamID, level == null ? 0f : level));
        }
        if (!played.isEmpty()) {
            callback.onSoundLevelUpdate(played.toArray(new ZegoSoundLevelInfo[0]));
        }
    }

    private static ZegoSoundLevelInfo info(String streamID, float level) {
        ZegoSoundLevelInfo info = new ZegoSoundLevelInfo();
        info.streamID = streamID;
        info.soundLevel = level;
        return info;
    }
}
