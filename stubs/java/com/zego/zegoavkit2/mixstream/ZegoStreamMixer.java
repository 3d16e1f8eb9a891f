// Stand-in for the Zego LiveRoom SDK (not the SDK): rooms and streams exist only in this process, no audio is sent or received.
package com.zego.zegoavkit2.mixstream;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ZegoStreamMixer {
    private IZegoMixStreamExCallback mCallback;

    public void setMixStreamExCallback(IZegoMixStreamExCallback callback) {
        mCallback = callback;
    }

    /**
     * Takes a config with a mix stream id and answers 0 for that id through the callback on the
     * main thread; an empty input list ends the mix. Without a config or an id it refuses.
     */
    public boolean mixStreamEx(ZegoMixStreamConfig config, final String mixStreamID) {
        if (config == null || TextUtils.isEmpty(mixStreamID)) {
            return false;
        }
        final IZegoMixStreamExCallback callback = mCallback;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMixStreamExConfigUpdate(0, mixStreamID, new ZegoMixStreamResultEx());
                }
            });
        }
        return true;
    }
}
