/*
 * Wraps a UserInfo together with relation, live-flag and category values, all as public fields
 * with accessors. The class is Serializable, and serializing it also writes the nested UserInfo,
 * which is Serializable too.
 */
package com.evvario.entity;

import java.io.Serializable;

public class UserInfoBean implements Serializable {
    public int relation;
    public boolean isLive;
    public UserInfo userInfo;
    public int category;

    public int getCategory() {
        return category;
    }

    public int getRelation() {
        return relation;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    /**
     * The setter drops the is-prefix, so bean tooling sees a property named live that is backed by
     * the isLive field.
     */
    public void setLive(boolean live) {
        isLive = live;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
