/*
 * Holds one user's profile as a flat set of values for a room view. Every field is public and also
 * reachable through a getter and setter pair, so direct field writes and setter calls change the
 * same state. No logic runs here: nothing is checked, converted or defaulted beyond Java's own
 * defaults, so an unset int reads as 0 and an unset String as null. Unlike most sibling entities,
 * it does not implement Serializable.
 */
package com.evvario.entity;

/**
 * 功能：用户资料
 */

public class RoomUserProfileInfo  {

    /**
     * avatar, thumbAvatar and fansAvatar are three separate String slots. None is derived from
     * another, so a caller that fills one leaves the others null.
     */
    public String avatar;

    public String avatarFrameUrl;

    public int credit;

    public String fansAvatar;

    /**
     * followers and followings are plain ints with no check, so negative or stale counts pass
     * through unchanged.
     */
    public int followers;

    public int followings;

    /**
     * gender, province, relation, role and verified are numeric codes stored as given; their
     * meaning lies with whoever fills and reads them, not in this class.
     */
    public int gender;

    public String intro;

    public int level;

    public int managers;

    public String nickname;

    public int oldRankBeauty;

    public int province;

    public int relation;

    public int role;

    public int showid;

    public String thumbAvatar;

    /**
     * uid is an int, the same type UserBean uses for its identity, but this class defines no
     * equals or hashCode of its own.
     */
    public int uid;

    /**
     * verified sits beside verified_reason and verified_url, but nothing ties them together:
     * setting verified leaves the two strings untouched.
     */
    public int verified;

    public String verified_reason;

    public String verified_url;

    public int vip;

    public int wards;

    public int wealthValue;

    public String getAvatar() {
        return avatar;
    }

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
    }

    public int getCredit() {
        return credit;
    }

    public String getFansAvatar() {
        return fansAvatar;
    }

    public int getFollowers() {
        return followers;
    }

    public int getFollowings() {
        return followings;
    }

    public int getGender() {
        return gender;
    }

    public String getIntro() {
        return intro;
    }

    public int getLevel() {
        return level;
    }

    public int getManagers() {
        return managers;
    }

    public String getNickname() {
        return nickname;
    }

    public int getOldRankBeauty() {
        return oldRankBeauty;
    }

    public int getProvince() {
        return province;
    }

    public int getRelation() {
        return relation;
    }

    public int getRole() {
        return role;
    }

    public int getShowid() {
        return showid;
    }

    public String getThumbAvatar() {
        return thumbAvatar;
    }

    public int getUid() {
        return uid;
    }

    public int getVerified() {
        return verified;
    }

    /**
     * The underscore in getVerified_reason and getVerified_url mirrors the field names, so
     * bean-style property names keep the underscore too.
     */
    public String getVerified_reason() {
        return verified_reason;
    }

    public String getVerified_url() {
        return verified_url;
    }

    public int getVip() {
        return vip;
    }

    public int getWards() {
        return wards;
    }

    public int getWealthValue() {
        return wealthValue;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarFrameUrl(String avatarFrameUrl) {
        this.avatarFrameUrl = avatarFrameUrl;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setFansAvatar(String fansAvatar) {
        this.fansAvatar = fansAvatar;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public void setFollowings(int followings) {
        this.followings = followings;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setManagers(int managers) {
        this.managers = managers;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOldRankBeauty(int oldRankBeauty) {
        this.oldRankBeauty = oldRankBeauty;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setShowid(int showid) {
        this.showid = showid;
    }

    public void setThumbAvatar(String thumbAvatar) {
        this.thumbAvatar = thumbAvatar;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setVerified(int verified) {
        this.verified = verified;
    }

    public void setVerified_reason(String verified_reason) {
        this.verified_reason = verified_reason;
    }

    public void setVerified_url(String verified_url) {
        this.verified_url = verified_url;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setWards(int wards) {
        this.wards = wards;
    }

    public void setWealthValue(int wealthValue) {
        this.wealthValue = wealthValue;
    }
}
