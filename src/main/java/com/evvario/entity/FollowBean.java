/*
 * Follow or fan list holding UserInfo entries; null until filled.
 */
package com.evvario.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 关注/粉丝列表
 */
public class FollowBean implements Serializable {

    public List<UserInfo> list;

    public List<UserInfo> getList() {
        return list;
    }
}
