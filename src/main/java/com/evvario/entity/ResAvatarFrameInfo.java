/*
 * Plain data holder for one avatar-frame entry: level, prop id, name, icon, screenshot URL, price
 * and description. It has no constructor or parser of its own, so values arrive only through the
 * setters or direct writes to the public fields. Until then ints are 0 and strings are null, and
 * nothing is validated.
 */
package com.evvario.entity;

/**
 * @Description    操作设置头像框列表
 */
public class ResAvatarFrameInfo {
    public int levelId;//等级
    public int adminPropId;
    public String name; //名称
    public String icon;//图标
    public String screenUrl;//截图
    public int price;//金币数量
    public String descr;//描述

    public int getAdminPropId() {
        return adminPropId;
    }

    public String getDescr() {
        return descr;
    }

    public String getIcon() {
        return icon;
    }

    public int getLevelId() {
        return levelId;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getScreenUrl() {
        return screenUrl;
    }

    public void setAdminPropId(int adminPropId) {
        this.adminPropId = adminPropId;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setScreenUrl(String screenUrl) {
        this.screenUrl = screenUrl;
    }
}
