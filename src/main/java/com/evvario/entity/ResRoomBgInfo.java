/*
 * Room background row: adds an id, an image URL and a display order to the inherited status, plus
 * a selected flag that is set locally with setSelected.
 */
package com.evvario.entity;

/**
 * 房间背景资源
 */
public class ResRoomBgInfo extends ResCommonInfo {

    public int id;
    public String url;
    public int displayOrder;
    //是否选中(本地)
    public boolean selected;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
