/*
 * Holds audio and video settings for publishing a stream, with defaults set on the fields and
 * plain accessors. setQuality overwrites frame rate, video bit rate and audio bit rate from one
 * underscore-separated string.
 */
package com.media.laifeng;

import android.text.TextUtils;

import java.io.Serializable;

public class PublishParams implements Serializable{
    public int mAudioBitRate = 56000;//码率
    public int mAudioChannels = 1;//声道
    public int mKeyFrameInterval = 2;//关键帧间隔
    public int mOutputWidth = 720;//分辨率宽
    public int mOutputHeight = 1280;//分辨率高
    public int mFps = 15;//帧率
    public int mPublishVideoLevel = MID_LEVEL;//直播默认档次
    public int mPublishVideoBitRate = 1500000;//码率
    public int mLianMaiVideoLevel = LOW_LEVEL;//连麦默认档次
    public int mLianMaiVideoBitRate = 500000;//码率

    /**
     * Level codes used only as the defaults of mPublishVideoLevel and mLianMaiVideoLevel; as
     * compile-time constants they are ready before the fields above them.
     */
    private static final int LOW_LEVEL = 2;
    private static final int MID_LEVEL = 4;

    public int getAudioBitRate() {
        return mAudioBitRate;
    }

    public int getAudioChannels() {
        return mAudioChannels;
    }

    public int getFps() {
        return mFps;
    }

    public int getKeyFrameInterval() {
        return mKeyFrameInterval;
    }

    public int getLianMaiVideoBitRate() {
        return mLianMaiVideoBitRate;
    }

    public int getLianMaiVideoLevel() {
        return mLianMaiVideoLevel;
    }

    public int getOutputHeight() {
        return mOutputHeight;
    }

    public int getOutputWidth() {
        return mOutputWidth;
    }

    public int getPublishVideoBitRate() {
        return mPublishVideoBitRate;
    }

    public int getPublishVideoLevel() {
        return mPublishVideoLevel;
    }

    public void setAudioBitRate(int audioBitRate) {
        mAudioBitRate = audioBitRate;
    }

    public void setAudioChannels(int audioChannels) {
        mAudioChannels = audioChannels;
    }

    public void setFps(int fps) {
        mFps = fps;
    }

    public void setKeyFrameInterval(int keyFrameInterval) {
        mKeyFrameInterval = keyFrameInterval;
    }

    public void setLianMaiVideoBitRate(int lianMaiVideoBitRate) {
        mLianMaiVideoBitRate = lianMaiVideoBitRate;
    }

    public void setLianMaiVideoLevel(int lianMaiVideoLevel) {
        mLianMaiVideoLevel = lianMaiVideoLevel;
    }

    public void setOutputHeight(int outputHeight) {
        mOutputHeight = outputHeight;
    }

    public void setOutputWidth(int outputWidth) {
        mOutputWidth = outputWidth;
    }

    public void setPublishVideoBitRate(int publishVideoBitRate) {
        mPublishVideoBitRate = publishVideoBitRate;
    }

    public void setPublishVideoLevel(int publishVideoLevel) {
        mPublishVideoLevel = publishVideoLevel;
    }

    /**
     * Expects at least five underscore-separated fields, and the first and fourth are not read.
     * For "video_30_10_2_48" this gives fps 30, a video bit rate of 10*14*100 = 14000 and audio
     * 48, which the clamp keeps at 48 and the scaling turns into 48000.
     */
    public void setQuality(String level){
        // Null, empty or fewer than five fields leave every setting unchanged.
        if (!TextUtils.isEmpty(level)){//video_30_10_2_48
            String[] levels = level.split("_");
            if (levels.length >= 5){
                // A non-numeric field throws NumberFormatException out of this method, and any
                // field already assigned keeps its new value.
                mFps = Integer.parseInt(levels[1]);
                mPublishVideoBitRate = Integer.parseInt(levels[2])*14*100;
                // An audio field of 0 or less keeps the current audio bit rate, such as the 56000
                // default.
                if (Integer.parseInt(levels[4]) > 0){
                    mAudioBitRate = Integer.parseInt(levels[4]);
                    // Clamping before scaling keeps the result between 48000 and 196000, so 300
                    // becomes 196000.
                    if(mAudioBitRate<48){
                        mAudioBitRate=48;
                    }
                    if(mAudioBitRate>196){
                        mAudioBitRate=196;
                    }

                    mAudioBitRate *= 1000;
                }
            }
        }
    }
}
