/*
 * Holds a user's id, avatar, role, anonymity flag and nickname, with equality and hashing defined
 * by uid alone.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 个人中心：我的用户信息，id，头像，昵称
 */

public class UserBean implements Serializable {


    public static final long serialVersionUID = 1L;

    public int uid;
    public String avatar;
    public int role;
    public int isAnony;
    public String nickname;


    /**
     * The hash depends only on uid: for uid 5 it is 31 * 1 + 5 = 36, whatever the other fields
     * hold.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + uid;
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Requires an exact class match, so a subclass instance never equals a UserBean. After
        // that, uid alone decides: two beans with uid 5 and different nicknames are equal.
        if (UserBean.class != obj.getClass())
            return false;
        UserBean other = (UserBean) obj;
        if (uid != other.uid)
            return false;
        return true;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * The accessors are named getAnony and setAnony, not after the field isAnony, so bean tools
     * see the property as anony.
     */
    public int getAnony() {
        return isAnony;
    }

    public void setAnony(int anony) {
        isAnony = anony;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
