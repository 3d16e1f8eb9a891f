/*
 * Reply to entering a room: the anchor's identity and the current user's role, follow relation and
 * balance. Relation and money have setters, so these two can be updated in place on the same
 * object after entry.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 进入房间返回：主播信息、角色(2 主播)、关注关系、余额
 */
public class EnterRoomInfo implements Serializable {

    public AnchorBean anchor;
    /**
     * Compared as a plain int; only the value 2 marks the anchor.
     */
    public int role;
    public int relation;
    public int money;

    public AnchorBean getAnchor() {
        return anchor;
    }

    public int getRole() {
        return role;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    /**
     * Anchor identity shown on entry; next to avatar it carries a second image, pAvatar, whose
     * getter is spelled getPAvatar.
     */
    public static class AnchorBean implements Serializable {
        public int uid;
        public String nickname;
        public String avatar;
        public String pAvatar;

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPAvatar() {
            return pAvatar;
        }
    }
}
