/*
 * Serializable push payload for a room or user. It carries message type and subtype, the sender,
 * several text forms (plain message, rich text, web rich text, v2 and Base64 rich text), an
 * animation URL and duration, style, JSON data and money. Public fields come with getters and
 * setters. Only richtextWeb has an explicit JSON name, and this class sets no null-exclusion rule.
 */
package com.galvavik.core.domain;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Every field is a reference type, so each can be null to mean unset. PushDataMessage hides
 * nickname and roomid, and its overrides bypass the fields declared here.
 */
public class PushMessage implements Serializable {

    /**
     * 消息类型
     */
    public Integer type;

    /**
     * 房间id
     */
    public Long roomid;

    /**
     * 用户id
     */
    public Long uid;

    /**
     * 用户昵称
     */
    public String nickname;

    /**
     * 横幅消息
     */
    public String richtext;

    /**
     * 消息内容(文字聊天)
     */
    public String message;

    /**
     * 素材地址
     */
    public String animationUrl;

    /**
     * 动画时长
     */
    public Integer duration;

    /**
     * WEB横幅消息
     */
    @JsonProperty("richtext_web")
    public String richtextWeb;

    /**
     * 消息子类型
     */
    public Integer subtype;

    /**
     * 横幅风格
     */
    public String style;

    /**
     * 数据json
     */
    public String dataJson;

    /**
     * 富文本消息v2
     */
    public String richTextV2;

    /**
     * 富文本消息base64
     */
    public String base64RichText;

    /**
     * 金额
     */
    public Integer money;

    public String getAnimationUrl() {
        return animationUrl;
    }

    public String getBase64RichText() {
        return base64RichText;
    }

    public String getDataJson() {
        return dataJson;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getMessage() {
        return message;
    }

    public Integer getMoney() {
        return money;
    }

    /**
     * Overridden in PushDataMessage to return that class's own nickname field.
     */
    public String getNickname() {
        return nickname;
    }

    public String getRichTextV2() {
        return richTextV2;
    }

    public String getRichtext() {
        return richtext;
    }

    /**
     * Jackson pairs this getter with the field annotated richtext_web, so the property is written
     * under that name rather than richtextWeb. It is a separate value from richtext.
     */
    public String getRichtextWeb() {
        return richtextWeb;
    }

    /**
     * Overridden in PushDataMessage, like getNickname.
     */
    public Long getRoomid() {
        return roomid;
    }

    public String getStyle() {
        return style;
    }

    public Integer getSubtype() {
        return subtype;
    }

    public Integer getType() {
        return type;
    }

    public Long getUid() {
        return uid;
    }

    public void setAnimationUrl(String animationUrl) {
        this.animationUrl = animationUrl;
    }

    public void setBase64RichText(String base64RichText) {
        this.base64RichText = base64RichText;
    }

    public void setDataJson(String dataJson) {
        this.dataJson = dataJson;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMoney(Integer money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRichTextV2(String richTextV2) {
        this.richTextV2 = richTextV2;
    }

    public void setRichtext(String richtext) {
        this.richtext = richtext;
    }

    public void setRichtextWeb(String richtextWeb) {
        this.richtextWeb = richtextWeb;
    }

    /**
     * On a PushDataMessage this call reaches the subclass field, leaving the field here null.
     */
    public void setRoomid(Long roomid) {
        this.roomid = roomid;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setSubtype(Integer subtype) {
        this.subtype = subtype;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    /**
     * Lists every field except style, richTextV2 and money.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PushMessage{");
        builder.append("type=").append(type);
        builder.append(", roomid=").append(roomid);
        builder.append(", uid=").append(uid);
        builder.append(", nickname='").append(nickname).append('\'');
        builder.append(", richtext='").append(richtext).append('\'');
        builder.append(", message='").append(message).append('\'');
        builder.append(", animationUrl='").append(animationUrl).append('\'');
        builder.append(", duration=").append(duration);
        builder.append(", richtextWeb='").append(richtextWeb).append('\'');
        builder.append(", subtype=").append(subtype);
        builder.append(", dataJson='").append(dataJson).append('\'');
        builder.append(", base64RichText='").append(base64RichText).append('\'')
               .append('}');
        return builder.toString();
    }
}
