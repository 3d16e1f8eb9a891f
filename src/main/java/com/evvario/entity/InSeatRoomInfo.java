/*
 * Pairs an in-seat-room flag with a room id; both start as false and 0.
 */
package com.evvario.entity;

public class InSeatRoomInfo {
	
	public boolean inSeatRoom;
	public int roomId;
	
	public boolean getInSeatRoom() {
		return inSeatRoom;
	}
	public int getRoomId() {
		return roomId;
	}
	/**
	 * The parameter is a boxed Boolean, so passing null throws NullPointerException when it is
	 * unboxed into the primitive field.
	 */
	public void setInSeatRoom(Boolean isSeatRoom) {
		this.inSeatRoom = isSeatRoom;
	}
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
}
