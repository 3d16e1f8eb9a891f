/*
 * Wraps the blocked-user list as UserInfo entries; the list is null until filled.
 */
package com.evvario.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 黑名单列表
 */
public class BlockListBean implements Serializable {

    public List<UserInfo> blocklist;

    public List<UserInfo> getBlocklist() {
        return blocklist;
    }
}
