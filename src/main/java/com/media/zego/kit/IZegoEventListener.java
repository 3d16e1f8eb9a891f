/*
 * Declares integer event codes for user join, user leave and room logout, and a single callback
 * that receives one code.
 */
package com.media.zego.kit;

/**
 * 事件监听
 */
public interface IZegoEventListener {

    int USER_JOINED = 0;
    int USER_LEFT=1;

    int LOGOUT_ROOM = 2;

    void onEvent(int event);
}
