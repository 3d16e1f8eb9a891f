/*
 * One row of the charm or contribution board. Rank, uid, avatar, avatar frame and contribution
 * have setters, so a row can be adjusted after parsing.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 魅力/贡献榜中的一项
 */
public class GiftListBean implements Serializable {

    public int rank;
    public int uid;
    public String nickname;
    public String avatar;
    public String avatarFrameUrl;
    public int gender;
    public String levelUrl;
    /**
     * The contribution amount is text, so it can be shown as received but must be parsed before it
     * is compared or summed.
     */
    public String contribute;
    /**
     * Only a setter exists and no getter, so the value can be read only through the public field.
     */
    public int roomId;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }

    public void setAvatarFrameUrl(String avatarFrameUrl) {
        this.avatarFrameUrl = avatarFrameUrl;
    }

    public int getGender() {
        return gender;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public String getContribute() {
        return contribute;
    }

    public void setContribute(String contribute) {
        this.contribute = contribute;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }
}
