/*
 * Holds the data for one share: text, a link, images as a URL, a local path or a list, an app
 * name, a data type number, and a mini-program target. The fields are public and have only
 * getters, so callers set them directly.
 */
package com.evvario.common.plantform.entity;

import java.util.ArrayList;

/**
 * 分享内容(QQ、微信、小程序)
 */
public class ShareInfoEntity {
    public String title;
    public String content;
    public String targetUrl;
    public String imageUrl;
    public String imageLocalUrl;
    public ArrayList<String> imageList;
    public String appName;
    /**
     * A plain int, so it is 0 when unset.
     */
    public int shareDataType;
    /**
     * 微信小程序原始id与页面路径
     */
    public String userName;
    public String path;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageLocalUrl() {
        return imageLocalUrl;
    }

    public ArrayList<String> getImageList() {
        return imageList;
    }

    public String getAppName() {
        return appName;
    }

    public int getShareDataType() {
        return shareDataType;
    }

    public String getUserName() {
        return userName;
    }

    public String getPath() {
        return path;
    }
}
