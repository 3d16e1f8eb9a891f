/*
 * Holds a room's name, cover image URL and numeric id, and builds itself from a JSON string
 * through jsonToBean.
 */
package com.evvario.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智聊列表 的 聊过的房间
 * 
 */
public class RoomBean implements Serializable {

    public String nickname;//房间名

    public String big_avatar;//大封面

    public int roomid;//房间id

    public static RoomBean jsonToBean(String json) {
        RoomBean roomBean = null;
        // Returns null for null input and also for malformed JSON, because the bean is created
        // only after the JSONObject has parsed; callers must check for null in both cases.
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                roomBean = new RoomBean();
                // Missing keys do not throw: nickname and big_avatar become empty strings and
                // roomid becomes 0.
                roomBean.setNickname(jsonObject.optString("nickname"));
                roomBean.setBig_avatar(jsonObject.optString("big_avatar"));
                roomBean.setRoomid(jsonObject.optInt("roomid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return roomBean;
    }

    /**
     * @return
     * 房间图片
     */
    public String getBig_avatar() {
        return big_avatar;
    }
    /**
     * @return
     * 昵称
     */
    public String getNickname() {
        return nickname;
    }
    /**
     * @return
     * 房间id
     */
    public int getRoomid() {
        return roomid;
    }
    /**
     * @param big_avatar
     * 房间图片地址
     */
    public void setBig_avatar(String big_avatar) {
        this.big_avatar = big_avatar;
    }
    /**
     * @param nickname
     * 昵称
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
    /**
     * @param roomid
     * 房间id
     */
    public void setRoomid(int roomid) {
        this.roomid = roomid;
    }
    

}
