/*
 * Serializable page of hall data: lists of posters, theme rooms and themes, plus a flag that says
 * whether another page follows.
 */
package com.evvario.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class HallData  implements Serializable {

	public ArrayList<Posters> poster;
	public ArrayList<ThemeRoomInfo> rooms;
	public ArrayList<ThemeInfo> themelist;
	/**
	 * A boolean here, whereas ManagerListInfo keeps its hasNext as an int.
	 */
	public boolean hasNext;

	public ArrayList<Posters> getPoster() {
		return poster;
	}

	public void setPoster(ArrayList<Posters> poster) {
		this.poster = poster;
	}

	public ArrayList<ThemeRoomInfo> getRooms() {
		return rooms;
	}

	public void setRooms(ArrayList<ThemeRoomInfo> rooms) {
		this.rooms = rooms;
	}

	public ArrayList<ThemeInfo> getThemelist() {
		return themelist;
	}

	public void setThemelist(ArrayList<ThemeInfo> themelist) {
		this.themelist = themelist;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
}
