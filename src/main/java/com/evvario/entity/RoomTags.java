/*
 * Home page tag with a numeric id and a display name, read only through getters.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 首页标签
 */
public class RoomTags implements Serializable {

    public int tag_id;
    public String tag_name;

    public int getTag_id() {
        return tag_id;
    }

    public String getTag_name() {
        return tag_name;
    }
}
