/*
 * Result of the room manager check, held in a single success flag that isSuccess reads.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 是否为房间管理员
 */
public class UserIsManagerInfo implements Serializable {

    public boolean success;

    public boolean isSuccess() {
        return success;
    }
}
