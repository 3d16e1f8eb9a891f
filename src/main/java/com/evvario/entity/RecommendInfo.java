/*
 * Serializable page of recommended rooms: a list of ThemeRoomInfo entries plus the is_next paging
 * flag. Java serialization of it succeeds only if those entries are serializable too.
 */
package com.evvario.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 描述：推荐房间集合实体类
 */
public class RecommendInfo implements Serializable {
    public ArrayList<ThemeRoomInfo> entities;//推荐房间集合
    public int is_next;//是否有下一页

    public ArrayList<ThemeRoomInfo> getEntities() {
        return entities;
    }

    public int getIs_next() {
        return is_next;
    }

    public void setEntities(ArrayList<ThemeRoomInfo> entities) {
        this.entities = entities;
    }

    public void setIs_next(int is_next) {
        this.is_next = is_next;
    }

}
