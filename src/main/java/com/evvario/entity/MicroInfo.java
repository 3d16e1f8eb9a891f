/*
 * A full seat snapshot for a room: the anchor seat in its own type, the numbered seats as a
 * MicroBean list, and the PK state, so a single reply describes all three.
 */
package com.evvario.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 麦位列表：主播麦位、麦位、房间 PK 状态
 */
public class MicroInfo implements Serializable {

    public AnchorMicroBean anchorSeat;
    public ArrayList<MicroBean> entities;
    public AudioRoomPKBean audioRoomPK;

    public AnchorMicroBean getAnchorSeat() {
        return anchorSeat;
    }

    public ArrayList<MicroBean> getEntities() {
        return entities;
    }

    public AudioRoomPKBean getAudioRoomPK() {
        return audioRoomPK;
    }

    /**
     * Unlike MicroBean, it has no seat number, status or uid and no setters; it only says who sits
     * on the anchor seat and gives their voice flag and gift coin amount.
     */
    public static class AnchorMicroBean implements Serializable {
        public String memberNickname;
        public String memberAvatar;
        public String avatarFrameUrl;
        public boolean voiceOpen;
        public int giftCoinAmount;

        public String getMemberNickname() {
            return memberNickname;
        }

        public String getMemberAvatar() {
            return memberAvatar;
        }

        public String getAvatarFrameUrl() {
            return avatarFrameUrl;
        }

        public boolean isVoiceOpen() {
            return voiceOpen;
        }

        public int getGiftCoinAmount() {
            return giftCoinAmount;
        }
    }

    /**
     * PK state of the room; every field has a setter, so status, scores, the remaining seconds and
     * the animation key can each be changed on the same object.
     */
    public static class AudioRoomPKBean implements Serializable {
        public int status;
        /**
         * A list of boxed Integers: reading a null entry into an int throws NullPointerException.
         */
        public ArrayList<Integer> scores;
        /**
         * Remaining PK time in whole seconds.
         */
        public int pkRestSecond;
        public String animationKey;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public ArrayList<Integer> getScores() {
            return scores;
        }

        public void setScores(ArrayList<Integer> scores) {
            this.scores = scores;
        }

        public int getPkRestSecond() {
            return pkRestSecond;
        }

        public void setPkRestSecond(int pkRestSecond) {
            this.pkRestSecond = pkRestSecond;
        }

        public String getAnimationKey() {
            return animationKey;
        }

        public void setAnimationKey(String animationKey) {
            this.animationKey = animationKey;
        }
    }
}
