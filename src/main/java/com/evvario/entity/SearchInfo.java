/*
 * Carries one page of search results as a list of ThemeRoomInfo rooms plus a paging value.
 */
package com.evvario.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 搜索用户
 */

public class SearchInfo  implements Serializable {

    /**
     * is_next is an int flag, whereas ThemeRoom marks paging with a boolean hasNext.
     */
    public int is_next;
    public ArrayList<ThemeRoomInfo> rooms;

    public int getIs_next() {
        return is_next;
    }

    public void setIs_next(int is_next) {
        this.is_next = is_next;
    }

    public ArrayList<ThemeRoomInfo> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<ThemeRoomInfo> rooms) {
        this.rooms = rooms;
    }

}
