/*
 * One page of a room's audience list. Anchors and viewers are kept in separate lists of the shared
 * UserBean type, and paging is driven by hasNext, not by list sizes.
 */
package com.evvario.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 房间观众列表：主播、观众、是否还有下一页(1 有)、人数
 */
public class AudienceListInfo implements Serializable {

    public List<UserBean> anchor;
    public List<UserBean> user;
    /**
     * An int flag rather than a boolean, so callers compare it against 1.
     */
    public int hasNext;
    /**
     * A separate count that nothing in this class derives from the sizes of the two lists.
     */
    public int vnum_plus_guest;

    public List<UserBean> getAnchor() {
        return anchor;
    }

    public List<UserBean> getUser() {
        return user;
    }

    public int getHasNext() {
        return hasNext;
    }

    public int getVnum_plus_guest() {
        return vnum_plus_guest;
    }

    /**
     * Shared by the anchor and user lists; every field is display data, with the level and credit
     * badges given as URLs.
     */
    public static class UserBean implements Serializable {
        public int uid;
        public String nickname;
        public String avatar;
        public String avatarFrameUrl;
        public int gender;
        public String levelUrl;
        public String creditUrl;

        public int getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGender() {
            return gender;
        }

        public String getLevelUrl() {
            return levelUrl;
        }

        public String getCreditUrl() {
            return creditUrl;
        }

        public String getAvatarFrameUrl() {
            return avatarFrameUrl;
        }
    }
}
