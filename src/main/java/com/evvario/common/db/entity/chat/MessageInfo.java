/*
 * Holds a single chat message as plain public fields: who sent it, who receives it, its text or
 * media, its position, its timing and its gift or lottery details. It has no no-arg constructor,
 * so every instance comes from one of the two constructors below. Fields that neither constructor
 * sets are filled later through setters or direct field access.
 */
package com.evvario.common.db.entity.chat;

public class MessageInfo {
    /**
     * A string, probably an address or path, since the class neither loads nor checks it.
     */
    public String avatar;
    public long dateline;//消息时间戳
    public int duration;
    public int from;//发送者UID
    public int gender;
    public int to;//接受者UID
    public String message;// 消息
    /**
     * A plain int with no fixed set of values in this class, so its meaning depends on the code
     * that reads it.
     */
    public int type;
    public int state;// 消息状态
    public int uid;
    public String url;
    public double latitude;// 纬度
    public double longitude;// 经度
    public String thumburl;
    /**
     * Kept apart from dateline, and the full constructor sets both from separate arguments.
     */
    public long sysdateline;

    /**
     * A String id, unlike the int ids used for from, to and uid, and no constructor sets it, so it
     * stays null until setId.
     */
    public String id;
    public int lotteryCount;
    /**
     * This is an int and not a boolean, so callers compare it against numbers.
     */
    public int isProgress;// 是否正在进行中

    public int ispopup; // 是否弹窗
    public int giftNum; // 礼物数量
    public String mGiftNote; // 礼物文字描述
    public long expiretime; // 到期时间

    /**
     * Set only through its setter, so it stays 0 after either constructor.
     */
    public int lotteryGold;

    /**
     * No getter or setter exists for this flag, so it can only be read and written as a public
     * field, and it starts false.
     */
    public boolean isShow;

    /**
     * Sets 16 of the 24 fields. The other eight, namely id, lotteryCount, isProgress, ispopup,
     * giftNum, expiretime, lotteryGold and isShow, keep their defaults of null, 0 or false.
     */
    public MessageInfo(int from, int to, String message, int type, int state, long dateline, int uid, String url, double latitude, double longitude, String avatar, int gender, int duration, String thumburl, String mGiftNote, long sysdateline) {
        this.from = from;
        this.to = to;
        this.message = message;
        this.type = type;
        this.state = state;
        this.dateline = dateline;
        this.uid = uid;
        this.url = url;
        this.latitude = latitude;
        this.longitude = longitude;
        this.avatar = avatar;
        this.gender = gender;
        this.duration = duration;
        this.thumburl = thumburl;
        this.mGiftNote = mGiftNote;
        this.sysdateline = sysdateline;
    }

    /**
     * A short form for outgoing text. Every field except message, from, to and type keeps its
     * default, so dateline and sysdateline are 0 and latitude and longitude are 0.0.
     */
    public MessageInfo(String message, int from, int to, int type) {
        this.message = message;
        this.from = from;
        this.to = to;
        this.type = type;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public long getDateline() {
        return this.dateline;
    }

    public int getDuration() {
        return this.duration;
    }

    public long getExpiretime() {
        return this.expiretime;
    }

    public int getFrom() {
        return this.from;
    }

    public int getGender() {
        return this.gender;
    }

    public int getGiftNum() {
        return this.giftNum;
    }

    public String getId() {
        return this.id;
    }

    public int getIsProgress() {
        return this.isProgress;
    }

    public int getIspopup() {
        return this.ispopup;
    }

    public double getLatitude() {
        return this.latitude;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public int getLotteryCount() {
        return this.lotteryCount;
    }

    public int getLotteryGold() {
        return this.lotteryGold;
    }

    public String getMessage() {
        return this.message;
    }

    public int getState() {
        return this.state;
    }

    public long getSysdateline() {
        return this.sysdateline;
    }

    public String getThumburl() {
        return this.thumburl;
    }

    public int getTo() {
        return this.to;
    }

    public int getType() {
        return this.type;
    }

    public int getUid() {
        return this.uid;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * The accessor names keep the m prefix of the field, getmGiftNote and setmGiftNote, instead of
     * the usual bean capitalisation.
     */
    public String getmGiftNote() {
        return this.mGiftNote;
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

    public void setFrom(int from) {
        this.from = from;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsProgress(int isProgress) {
        this.isProgress = isProgress;
    }

    public void setIspopup(int ispopup) {
        this.ispopup = ispopup;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLotteryCount(int lotteryCount) {
        this.lotteryCount = lotteryCount;
    }

    public void setLotteryGold(int lotteryGold) {
        this.lotteryGold = lotteryGold;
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

    public void setTo(int to) {
        this.to = to;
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

    public void setmGiftNote(String mGiftNote) {
        this.mGiftNote = mGiftNote;
    }
}
