/*
 * Room notice reply whose only content is the text in str.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 房间公告
 */
public class RoomNoticeInfo implements Serializable {

    public String str;

    public String getStr() {
        return str;
    }
}
