/*
 * Result of a follow or unfollow call, held as a single success flag.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 关注/取消关注结果
 */
public class FollowInfo implements Serializable {

    public boolean success;

    public boolean isSuccess() {
        return success;
    }
}
