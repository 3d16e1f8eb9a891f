/*
 * One voice seat. JsonTobean builds it from a room message's JSON, setters let code change its
 * occupant and its voice and speaking flags, and toString gives the text used to compare seat
 * states.
 */
package com.evvario.entity;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 麦位：seatStatus 1 有人，2 锁麦，3 空闲
 */
public class MicroBean implements Serializable {

    public int seatNumber;
    public int seatStatus;
    public int memberUid;
    public String memberNickname;
    public String memberAvatar;
    public String avatarFrameUrl;
    public boolean voiceOpen;
    public int giftCoinAmount;
    public int heatType;
    public boolean speaking;
    //头像挂件未变化，保持当前挂件
    public boolean keepAvatarFrame;
    //由用户资料卡发起
    public boolean fromUserCard;

    /**
     * 解析房间消息中的麦位数据
     */
    public static MicroBean JsonTobean(JSONObject jsonObject) {
        // The bean is created before the null check, so a null input still returns a bean with all
        // numbers 0, all strings null and all flags false; a seatStatus of 0 is none of the listed
        // states.
        MicroBean bean = new MicroBean();
        if (jsonObject == null) {
            return bean;
        }
        // optInt returns 0 for a key that is absent or can't be read as a number, so such fields
        // become 0 without an exception.
        bean.seatNumber = jsonObject.optInt("seatNumber");
        bean.seatStatus = jsonObject.optInt("seatStatus");
        bean.memberUid = jsonObject.optInt("memberUid");
        // optString gives an empty string for an absent key rather than null.
        bean.memberNickname = jsonObject.optString("memberNickname");
        bean.memberAvatar = jsonObject.optString("memberAvatar");
        bean.avatarFrameUrl = jsonObject.optString("avatarFrameUrl");
        // optBoolean gives false for an absent key, so the seat reads as voice closed.
        bean.voiceOpen = jsonObject.optBoolean("voiceOpen");
        bean.giftCoinAmount = jsonObject.optInt("giftCoinAmount");
        bean.heatType = jsonObject.optInt("heatType");
        // keepAvatarFrame and fromUserCard are not read from JSON, so a freshly parsed bean has
        // both false until their setters are called.
        bean.speaking = jsonObject.optBoolean("speaking");
        return bean;
    }

    public int getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(int seatNumber) {
        this.seatNumber = seatNumber;
    }

    public int getSeatStatus() {
        return seatStatus;
    }

    public int getMemberUid() {
        return memberUid;
    }

    public void setMemberUid(int memberUid) {
        this.memberUid = memberUid;
    }

    public String getMemberNickname() {
        return memberNickname;
    }

    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }

    public boolean isVoiceOpen() {
        return voiceOpen;
    }

    public void setVoiceOpen(boolean voiceOpen) {
        this.voiceOpen = voiceOpen;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void setSpeaking(boolean speaking) {
        this.speaking = speaking;
    }

    public boolean isKeepAvatarFrame() {
        return keepAvatarFrame;
    }

    public void setKeepAvatarFrame(boolean keepAvatarFrame) {
        this.keepAvatarFrame = keepAvatarFrame;
    }

    public boolean isFromUserCard() {
        return fromUserCard;
    }

    public void setFromUserCard(boolean fromUserCard) {
        this.fromUserCard = fromUserCard;
    }

    public int getGiftCoinAmount() {
        return giftCoinAmount;
    }

    public int getHeatType() {
        return heatType;
    }

    /**
     * 麦位数据相同则文本相同(用于判断麦位是否需要刷新)
     */
    @Override
    public String toString() {
        // speaking, keepAvatarFrame and fromUserCard are left out. Two beans for seat 3 with the
        // same member, where only speaking differs (false versus true), produce the same text and
        // so compare as unchanged.
        return "MicroBean{seatNumber=" + seatNumber + ", seatStatus=" + seatStatus + ", memberUid=" + memberUid
                + ", memberNickname=" + memberNickname + ", memberAvatar=" + memberAvatar
                + ", avatarFrameUrl=" + avatarFrameUrl + ", voiceOpen=" + voiceOpen
                + ", giftCoinAmount=" + giftCoinAmount + ", heatType=" + heatType + "}";
    }
}
