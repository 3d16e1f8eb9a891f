/*
 * Serializable wrapper around a single list of RoomTags; the list is null until set.
 */
package com.evvario.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeTags implements Serializable {


    public ArrayList<RoomTags> roomTags;

    public ArrayList<RoomTags> getRoomTags() {
        return roomTags;
    }

    public void setRoomTags(ArrayList<RoomTags> roomTags) {
        this.roomTags = roomTags;
    }

}
