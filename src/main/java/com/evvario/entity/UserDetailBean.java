/*
 * Wraps a single UserDetailInfo in one field, with a getter and setter that pass the reference
 * through unchanged.
 */
package com.evvario.entity;

import java.io.Serializable;

public class UserDetailBean implements Serializable {

    public UserDetailInfo userDetailInfo;

    public UserDetailInfo getUserDetailInfo() {
        return userDetailInfo;
    }

    public void setUserDetailInfo(UserDetailInfo userDetailInfo) {
        this.userDetailInfo = userDetailInfo;
    }

}
