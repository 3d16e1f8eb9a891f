/*
 * Holds a room id, a large avatar string and a quality parameter, each exposed both as a public
 * field and through accessors. Like RoomUserProfileInfo, it does not implement Serializable.
 */
package com.evvario.entity;

/**
 * 开启直播权限返回RoomID信息
 */

public class StartLiveInfo  {


    public String big_avatar;
    /**
     * param_quality is kept as an opaque String; nothing here parses it.
     */
    public String param_quality;
    public int roomid;

    public String getBig_avatar() {
        return big_avatar;
    }

    public void setBig_avatar(String big_avatar) {
        this.big_avatar = big_avatar;
    }

    public String getParam_quality() {
        return param_quality;
    }

    public void setParam_quality(String param_quality) {
        this.param_quality = param_quality;
    }

    public int getRoomid() {
        return roomid;
    }

    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }
}
