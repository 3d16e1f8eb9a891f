/*
 * One page of a manager list: a paging flag, online and total counts, and the ManagerBean entries.
 * Each entry carries uid, nickname, avatar, gender, level image URL, room ids, online state, VIP
 * value and avatar frame URL. The classes only store values; nothing here fills or checks them.
 */
package com.evvario.entity;

import java.util.List;

/**
 * 
 *  管理员信息
 * 
 *
 */
public class ManagerListInfo {
	// 是否有下一页
	public int hasNext;
	// 在线数
	public int onlineNum;
	// 总数
	public int totalNum;
	// 信息
	public List<ManagerBean> entities;


	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}



	public int getOnlineNum() {
		return onlineNum;
	}

	public void setOnlineNum(int onlineNum) {
		this.onlineNum = onlineNum;
	}

	/**
	 * hasNext is an int here, not a boolean as in HallData.
	 */
	public int getHasNext() {
		return hasNext;
	}

	public void setHasNext(int hasNext) {
		this.hasNext = hasNext;
	}


	/**
	 * Reads and writes the entities field even though the accessor names say manager.
	 */
	public List<ManagerBean> getManager() {
		return entities;
	}

	public void setManager(List<ManagerBean> entities) {
		this.entities = entities;
	}


	/**
	 * Static nested class, so entries can be created without an outer ManagerListInfo instance.
	 */
	public static class ManagerBean{
		public int uid;
		public String nickname;
		public String avatar;
		public int gender;


		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getGender() {
			return gender;
		}

		public void setGender(int gender) {
			this.gender = gender;
		}

		/**
		 * These fields are declared after the first accessors. roomId and manageRoomId are
		 * separate values, each with its own getter and setter.
		 */
		public String levelUrl;
		public int roomId;
		public int online;

		public String avatarFrameUrl;

		public int manageRoomId;
		public int vip;

		public int getVip() {
			return vip;
		}

		public void setVip(int vip) {
			this.vip = vip;
		}

		public int getManageRoomId() {
			return manageRoomId;
		}

		public void setManageRoomId(int manageRoomId) {
			this.manageRoomId = manageRoomId;
		}

		public String getAvatarFrameUrl() {
			return avatarFrameUrl;
		}

		public void setAvatarFrameUrl(String avatarFrameUrl) {
			this.avatarFrameUrl = avatarFrameUrl;
		}

		public String getLevelUrl() {
			return levelUrl;
		}

		public void setLevelUrl(String levelUrl) {
			this.levelUrl = levelUrl;
		}

		public int getRoomId() {
			return roomId;
		}

		public void setRoomId(int roomId) {
			this.roomId = roomId;
		}

		public int getOnline() {
			return online;
		}

		public void setOnline(int online) {
			this.online = online;
		}
	}
}
