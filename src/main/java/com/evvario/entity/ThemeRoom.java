/*
 * Holds one page of rooms under a tab: the list of ThemeRoomInfo entries and whether another page
 * follows.
 */
package com.evvario.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 各tab标签栏下的房间列表
 */

public class ThemeRoom implements Serializable {
    public ArrayList<ThemeRoomInfo> rooms;
    public boolean hasNext;

    public ArrayList<ThemeRoomInfo> getRooms() {
        return rooms;
    }

    public void setRooms(ArrayList<ThemeRoomInfo> rooms) {
        this.rooms = rooms;
    }

    /**
     * The boolean getter uses the is prefix, giving the bean property name hasNext.
     */
    public boolean isHasNext() {
        return hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }


}
