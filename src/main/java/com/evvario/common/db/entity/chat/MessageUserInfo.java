/*
 * Holds one row of a conversation list: the latest message's sender, receiver, text and time, with
 * the other user's nickname, avatar and relation, plus counters such as unread messages and money.
 * Three constructors cover an empty object, a short text message and a full row, and the other
 * fields are filled by setters.
 */
package com.evvario.common.db.entity.chat;

public class MessageUserInfo {
    public String avatar;
    public long dateline;//消息时间戳
    public int from;//发送者UID
    public int gender;
    public int to;//接受者UID
    public String message;// 消息
    public int type;
    public int state;// 消息状态
    public int uid;
    /**
     * The full constructor sets this separately from uid and from, so it can hold a third user id.
     */
    public int fuid;
    public String nickname;
    public int relation;
    /**
     * This is kept as a String although the other flags, such as is_vip, are ints.
     */
    public String isOfficial;
    public int is_vip;//是否会员

    /**
     * No constructor sets it, so it stays 0 until setTimeFlag.
     */
    public int timeFlag;

    /**
     * Starts at 0 under every constructor and changes only through setNotReadNum.
     */
    public int notReadNum;//未读消息数

    public int money;


    /**
     * Sets only message, from, to and type. nickname and avatar stay null and every number stays
     * 0.
     */
    public MessageUserInfo(String message,int from,int to,int type){
        this.message = message;
        this.from = from;
        this.to = to;
        this.type = type;
    }

    /**
     * Sets 12 of the 17 fields. isOfficial, is_vip, timeFlag, notReadNum and money keep their
     * defaults, so isOfficial is null and the others are 0.
     */
    public MessageUserInfo(int from, int to, String message, int type, int state, long dateline, int uid,  String avatar, int gender,String nickname, int relation, int fuid) {
        this.fuid = fuid;
        this.nickname = nickname;
        this.relation = relation;
        this.from = from;
        this.to = to;
        this.message = message;
        this.type = type;
        this.state = state;
        this.dateline = dateline;
        this.uid = uid;
        this.avatar = avatar;
        this.gender = gender;
    }

    /**
     * Leaves every field at its default, so an object made with new MessageUserInfo() has a null
     * nickname and a notReadNum of 0 until its setters run.
     */
    public MessageUserInfo() {

    }

    public String getAvatar() {
        return this.avatar;
    }

    public long getDateline() {
        return this.dateline;
    }

    public int getFrom() {
        return this.from;
    }

    public int getFuid() {
        return this.fuid;
    }

    public int getGender() {
        return this.gender;
    }

    public String getIsOfficial() {
        return this.isOfficial;
    }

    public int getIs_vip() {
        return this.is_vip;
    }

    public String getMessage() {
        return this.message;
    }

    public int getMoney() {
        return this.money;
    }

    public String getNickname() {
        return this.nickname;
    }

    public int getNotReadNum() {
        return this.notReadNum;
    }

    public int getRelation() {
        return this.relation;
    }

    public int getState() {
        return this.state;
    }

    public int getTimeFlag() {
        return this.timeFlag;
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

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setFuid(int fuid) {
        this.fuid = fuid;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNotReadNum(int notReadNum) {
        this.notReadNum = notReadNum;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTimeFlag(int timeFlag) {
        this.timeFlag = timeFlag;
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
}
