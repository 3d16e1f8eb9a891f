// Stand-in for the Zego LiveRoom SDK (not the SDK): rooms and streams exist only in this process, no audio is sent or received.
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    private final int mLevel;
    private int mVideoBitrate;
    private int mVideoFPS;

    public ZegoAvConfig(int level) {
        mLevel = level;
    }

    public void setVideoBitrate(int bitrate) {
        mVideoBitrate = bitrate;
    }

    public void setVideoFPS(int fps) {
        mVideoFPS = fps;
    }
}
