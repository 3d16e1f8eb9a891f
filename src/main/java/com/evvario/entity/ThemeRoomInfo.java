/*
 * Describes one room entry as listed under a tab or in search results; ThemeRoom and SearchInfo
 * both hold lists of it. Fields are public and paired with plain accessors that store and return
 * values without checks, so an unset int reads 0 and an unset String reads null.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 各tab标签栏下的房间列表详细信息内容
 */

public class ThemeRoomInfo  implements Serializable {


    /**
     * avatar and big_avatar are separate strings; neither is filled from the other.
     */
    public String avatar;

    /**
     * 类别
     */
    public int category;

    /**
     * 直播状态
     */
    public int live_status;

    /**
     * 用户等级
     */
    public int level;

    /**
     * roomid，房间id
     */
    public int roomid;

    /**
     * nickname，昵称名字
     */
    public String nickname;

    /**
     * showid，展示id
     */
    public int showid;

    /**
     * level_url，等级对应的图片url
     */
    public String level_url;

    /**
     * location，用于确定位置
     */
    public int location;

    /**
     * member_num，当前房间人数。
     */
    public int member_num;

    /**
     * 角标id
     */
    public int cornerMarkId;

    /**
     * big_avatar，大图像url
     */
    public String big_avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * roomid is an int like StartLiveInfo.roomid, so room ids from the two classes compare without
     * conversion.
     */
    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getShowid() {
        return showid;
    }

    public void setShowid(int showid) {
        this.showid = showid;
    }

    /**
     * level_url is kept apart from level, so changing level does not update the URL.
     */
    public String getLevel_url() {
        return level_url;
    }

    public void setLevel_url(String level_url) {
        this.level_url = level_url;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    /**
     * member_num is stored as given with no lower bound enforced, so the count is whatever the
     * caller set.
     */
    public int getMember_num() {
        return member_num;
    }

    public void setMember_num(int member_num) {
        this.member_num = member_num;
    }

    public int getCornerMarkId() {
        return cornerMarkId;
    }

    public void setCornerMarkId(int cornerMarkId) {
        this.cornerMarkId = cornerMarkId;
    }

    public String getBig_avatar() {
        return big_avatar;
    }

    public void setBig_avatar(String big_avatar) {
        this.big_avatar = big_avatar;
    }

}
