/*
 * Holds a member list with a total count. Each MemberBean carries uid, role, nickName, avatar,
 * credit, guardian, a display value and an avatar frame URL, all as plain public fields with
 * getters and setters.
 */
package com.evvario.entity;

import java.util.ArrayList;

/**
 * 
 * 成员信息
 * 
 *
 */
public class MemberInfo {
	
	// 在线人数
	public int totalCount;
	// 信息
	public ArrayList<MemberBean> members;
	

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}



	public ArrayList<MemberBean> getMembers() {
		return members;
	}

	public void setMembers(ArrayList<MemberBean> members) {
		this.members = members;
	}



	/**
	 * Static nested class, so it can be created without a MemberInfo instance.
	 */
	public static class MemberBean{
		public int uid;
		public int role;
		/**
		 * Spelled nickName with a capital N, unlike the nickname field in ManagerBean and
		 * GiftSeatBean, so the getter is getNickName.
		 */
		public String nickName;
		public String avatar;
		public int credit;
		public int guardian;

		/**
		 * The show value is a string, not a number, and is stored as given.
		 */
		public String userShowValue;

		public String getUserShowValue() {
			return userShowValue;
		}

		public void setUserShowValue(String userShowValue) {
			this.userShowValue = userShowValue;
		}

		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public int getRole() {
			return role;
		}

		public void setRole(int role) {
			this.role = role;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public int getCredit() {
			return credit;
		}

		public void setCredit(int credit) {
			this.credit = credit;
		}

		public int getGuardian() {
			return guardian;
		}

		public void setGuardian(int guardian) {
			this.guardian = guardian;
		}

		public String avatarFrameUrl;

		public String getAvatarFrameUrl() {
			return avatarFrameUrl;
		}

		public void setAvatarFrameUrl(String avatarFrameUrl) {
			this.avatarFrameUrl = avatarFrameUrl;
		}
	}
}
