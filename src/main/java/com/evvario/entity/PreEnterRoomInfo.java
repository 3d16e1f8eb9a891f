/*
 * Room details fetched before entering: live status, show and room type, background, chat server
 * address and password, and the media URL. Live status, background and password have setters, so
 * these three can be refreshed on the same object.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 进房前房间信息：直播状态、房间类型、背景、openfire 地址与密码、媒体地址
 */
public class PreEnterRoomInfo implements Serializable {

    public int live_status;
    public int showType;
    /**
     * The background is an int, not a URL, so it has to be mapped to an image elsewhere.
     */
    public int roomBg;
    public int audioRoomType;
    public String shall_serv_ip;
    /**
     * The port arrives as text and has to be parsed before any numeric use.
     */
    public String shall_serv_port;
    public String xmpp_pwd;
    public String media_url_app;

    public int getLive_status() {
        return live_status;
    }

    public void setLive_status(int live_status) {
        this.live_status = live_status;
    }

    public int getShowType() {
        return showType;
    }

    public int getRoomBg() {
        return roomBg;
    }

    public void setRoomBg(int roomBg) {
        this.roomBg = roomBg;
    }

    public int getAudioRoomType() {
        return audioRoomType;
    }

    public String getShall_serv_ip() {
        return shall_serv_ip;
    }

    public String getShall_serv_port() {
        return shall_serv_port;
    }

    public String getXmpp_pwd() {
        return xmpp_pwd;
    }

    public void setXmpp_pwd(String xmpp_pwd) {
        this.xmpp_pwd = xmpp_pwd;
    }

    public String getMedia_url_app() {
        return media_url_app;
    }
}
