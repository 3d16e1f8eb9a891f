/*
 * Serializable message part whose JSON form uses one-letter property names and leaves out null
 * fields, while column is kept only in the Java object. The public fields and the getter/setter
 * pairs expose the same values.
 */
package com.galvavik.core.domain;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * NON_NULL drops only null references, so the primitive type and subType are always written, as 0
 * when unset.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MessageFragment implements Serializable {

    @JsonProperty("t")
    public int type;

    /**
     * Boxed Long, so an unset user id stays null and is left out of the JSON, unlike type.
     */
    @JsonProperty("u")
    public Long uid;

    @JsonProperty("g")
    public String tag;

    @JsonProperty("c")
    public String content;

    /**
     * Ignored in both directions: never written to JSON and never read from it.
     */
    @JsonIgnore
    public String column;

    @JsonProperty("a")
    public String avatar;

    @JsonProperty("h")
    public String url;
    //子类型
    @JsonProperty("s")
    public int subType;


    public String getAvatar() {
        return avatar;
    }

    public String getColumn() {
        return column;
    }

    public String getContent() {
        return content;
    }

    public int getSubType() {
        return subType;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public Long getUid() {
        return uid;
    }

    public String getUrl() {
        return url;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(Long uId) {
        this.uid = uId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Leaves out url and subType.
     */
    @Override
    public String toString() {
        return new StringBuilder("MessageFragment [type=").append(type)
                .append(", tag=").append(tag).append(", content=")
                .append(content).append(", column=").append(column)
                .append(", avatar=").append(avatar).append(", uid=")
                .append(uid).append("]").toString();
    }

}
