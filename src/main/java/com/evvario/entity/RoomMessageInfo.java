/*
 * Holds one chat message, built field by field through the long constructor or from a JSON string
 * by jsonToRoomMessageInfo, and saved and loaded by RoomDao. The id field holds the JSON _seq
 * value when parsed and is stored in the _seq column by RoomDao.insertMessage, but
 * RoomDao.getRoomMessage fills it with the local row _id. isProgress and isShow are set by neither
 * the constructor nor the parser.
 */
package com.evvario.entity;

import org.json.JSONObject;

/**
 * 聊天消息
 */
public class RoomMessageInfo {

    /**
     * RoomDao.setStateById rewrites this only when it is 2 or 4, or when it equals the expected
     * value passed in.
     */
    public int state;// 发送状态
    public String message;// 消息简要描述
    public String url;// 语音或图片的地址
    public int familyid;// 家族ＩＤ
    public int uid;// 所发送的用户ＩＤ
    public long dateline;// 消息的发送时间
    public String avatar;// 头像路径
    public int duration;// 语音时长
    public String thumburl;// 图片缩略图
    public String username;// 用户名
    public int loginuserid;// 登录的用户ＩＤ
    public int type;// 业务类型
    public double latitude;// 纬度
    public double longitude;// 经度
    public String id; // 消息id
    /**
     * RoomDao.getRoomMessage orders messages ascending by this value.
     */
    public long sysdateline;// 系统时间
    public boolean isProgress;//本地自定义状态
    /**
     * Kept as the raw string of the JSON key isOfficial; empty when the key is absent.
     */
    public String isOfficial;
    public boolean isShow;//是否显示官方标识
    /**
     * Read from JSON only; RoomDao neither stores nor restores it, so it is 0 on messages loaded
     * from the database, and the same holds for ispopup.
     */
    public long expiretime;//过期时间
    public int ispopup; // 是否弹窗提示

    public RoomMessageInfo() {
    }

    /**
     * Sets every field except state, id, isOfficial, expiretime, ispopup, isProgress and isShow,
     * which keep their Java defaults.
     */
    public RoomMessageInfo(int loginuserid, int familyid, String message, int type,
            long dateline, int uid, String url, double latitude, double longitude, String avatar,
            int duration, String thumburl, String username, long sysdateline) {

        this.loginuserid = loginuserid;
        this.familyid = familyid;
        this.message = message;
        this.type = type;
        this.dateline = dateline;
        this.uid = uid;
        this.url = url;
        this.latitude = latitude;
        this.longitude = longitude;
        this.avatar = avatar;
        this.duration = duration;
        this.thumburl = thumburl;
        this.username = username;
        this.sysdateline = sysdateline;

    }

    /**
     * Never returns null: null or empty input gives a blank instance, and malformed JSON gives the
     * same blank instance because parsing fails before any field is set.
     */
    public static RoomMessageInfo jsonToRoomMessageInfo(String json) {
        RoomMessageInfo info = new RoomMessageInfo();
        if (json == null || json.equals(""))
            return info;
        try {
            JSONObject obj = new JSONObject(json);
            // optString yields an empty string for a missing key, so parsed string fields are
            // empty rather than the null of a blank instance.
            info.setUsername(obj.optString("username"));
            info.setUrl(obj.optString("url"));
            info.setUid(obj.optInt("uid"));
            info.setType(obj.optInt("type"));
            info.setState(obj.optInt("state"));
            info.setDateline(obj.optLong("dateline"));
            info.setLoginuserid(obj.optInt("loginuserid"));
            info.setThumburl(obj.optString("thumburl"));
            info.setFamilyid(obj.optInt("familyid"));
            info.setAvatar(obj.optString("avatar"));
            info.setMessage(obj.optString("message"));
            // The JSON key is duration, while RoomDao stores the value in the audioduration
            // column.
            info.setDuration(obj.optInt("duration"));
            // The message id comes from the key _seq, matching the column RoomDao.isExist
            // searches.
            info.setId(obj.optString("_seq"));
            // Explicit default 0, since optDouble without one gives NaN for a missing key.
            info.setLongitude(obj.optDouble("longitude", 0));
            info.setLatitude(obj.optDouble("latitude", 0));
            info.setSysdateline(obj.optLong("sysdateline"));
            info.setIsOfficial(obj.optString("isOfficial"));
            info.setExpiretime(obj.optLong("expiretime"));
            info.setIspopup(obj.optInt("ispopup"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getDateline() {
        return dateline;
    }

    public int getDuration() {
        return duration;
    }

    public long getExpiretime() {
        return expiretime;
    }

    public int getFamilyid() {
        return familyid;
    }

    public String getId() {
        return id;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public int getIspopup() {
        return ispopup;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLoginuserid() {
        return loginuserid;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getMessage() {
        return message;
    }

    public int getState() {
        return state;
    }

    public long getSysdateline() {
        return sysdateline;
    }

    public String getThumburl() {
        return thumburl;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public String getUsername() {
        return username;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setExpiretime(long expiretime) {
        this.expiretime = expiretime;
    }

    public void setFamilyid(int familyid) {
        this.familyid = familyid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public void setIspopup(int ispopup) {
        this.ispopup = ispopup;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLoginuserid(int loginuserid) {
        this.loginuserid = loginuserid;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSysdateline(long sysdateline) {
        this.sysdateline = sysdateline;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
