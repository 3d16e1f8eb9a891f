/*
 * Holds one user's profile as public fields, with a getter and setter for each field; the
 * boolean's getter uses the is-prefix. Instances are Serializable. No serialVersionUID is
 * declared, so the JVM derives one from the class shape, and adding, removing or retyping a field
 * changes the identity of data serialized earlier. The nested mobileBind object is stored by
 * reference, not copied.
 */
package com.evvario.entity;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * In a new instance the numeric fields start at 0 and the reference fields at null. No setter
     * checks or clamps its input, so negative or out-of-range numbers are kept as given.
     */
    public int uid;
    public String nickname;
    public String avatar;
    public int gender;
    public int showid;
    /**
     * Defaults to false, so an instance built without calling the setter reads as not verified.
     */
    public boolean idVerificationPassed;
    public int followers;
    public int followings;
    public int photoNum;
    public int roomId;
    public String intro;
    /**
     * Stays null until set, and getMobileBind then returns null, so callers must check it before
     * reading through it.
     */
    public MobileBind mobileBind;
    public int relation;
    public int wealthValue;
    public String avatarFrameUrl;


    public String getAvatar() {
        return avatar;
    }

    public String getAvatarFrameUrl() {
        return avatarFrameUrl;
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

    public MobileBind getMobileBind() {
        return mobileBind;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPhotoNum() {
        return photoNum;
    }

    public int getRelation() {
        return relation;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getShowid() {
        return showid;
    }

    public int getUid() {
        return uid;
    }

    public int getWealthValue() {
        return wealthValue;
    }

    /**
     * The getter uses the is-prefix form, so bean tooling pairs it with setIdVerificationPassed as
     * one boolean property.
     */
    public boolean isIdVerificationPassed() {
        return idVerificationPassed;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setAvatarFrameUrl(String avatarFrameUrl) {
        this.avatarFrameUrl = avatarFrameUrl;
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

    public void setIdVerificationPassed(boolean idVerificationPassed) {
        this.idVerificationPassed = idVerificationPassed;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setMobileBind(MobileBind mobileBind) {
        this.mobileBind = mobileBind;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPhotoNum(int photoNum) {
        this.photoNum = photoNum;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setShowid(int showid) {
        this.showid = showid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setWealthValue(int wealthValue) {
        this.wealthValue = wealthValue;
    }
}
