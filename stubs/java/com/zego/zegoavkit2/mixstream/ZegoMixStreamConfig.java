// Stand-in for the Zego LiveRoom SDK (not the SDK): rooms and streams exist only in this process, no audio is sent or received.
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamConfig {
    public int channels;
    public int outputBitrate;
    public int outputFps;
    public int outputAudioBitrate;
    public int outputRateControlMode;
    public int outputWidth;
    public int outputHeight;
    public int outputAudioConfig;
    public String outputBackgroundImage;
    public boolean withSoundLevel;
    public ZegoMixStreamInfo[] inputStreamList;
    public ZegoMixStreamOutput[] outputList;
}
