/*
 * Holds a login token and an access token, each paired with its own TTL field, along with the
 * user's id, nickname, avatar and gender; it is plain data with no logic.
 */
package com.galvavik.core.api.result.data;

import com.galvavik.core.api.result.ResultData;

/**
 * token 信息对象实体
 * <p/>
 */
public class TokenResultData implements ResultData {

    public String loginToken;
    public String accessToken;
    /**
     * TTL values are stored as given, and the class neither computes nor checks them or their
     * unit, so callers must set each token together with its TTL.
     */
    public Long loginTokenTTL;
    public Long accessTokenTTL;
    /**
     * All numeric fields are boxed, so an unset uid or gender reads as null rather than zero.
     */
    public Long uid;
    public String nickname;
    public String avatar;
    public Integer gender;

    public String getAccessToken() {
        return accessToken;
    }

    public Long getAccessTokenTTL() {
        return accessTokenTTL;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getGender() {
        return gender;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public Long getLoginTokenTTL() {
        return loginTokenTTL;
    }

    public String getNickname() {
        return nickname;
    }

    public Long getUid() {
        return uid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAccessTokenTTL(Long accessTokenTTL) {
        this.accessTokenTTL = accessTokenTTL;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public void setLoginToken(String loginToken) {
        this.loginToken = loginToken;
    }

    public void setLoginTokenTTL(Long loginTokenTTL) {
        this.loginTokenTTL = loginTokenTTL;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }
}
