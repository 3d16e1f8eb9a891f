/*
 * Holds one gift-seat entry as a serializable bean: user id, nickname, avatar, gift image URL,
 * anonymity flag, count and avatar frame URL. isSameData compares two entries by content.
 */
package com.evvario.entity;

import java.io.Serializable;

public class GiftSeatBean implements Serializable {

	public static final long serialVersionUID = 1L;

	public int uid;
	public String nickname;
	public String gift_url;
	public String avatar;

	public int isAnony;

	public int realnum;

	public String avatarFrameUrl;

	public String getAvatarFrameUrl() {
		return avatarFrameUrl;
	}

	public void setAvatarFrameUrl(String avatarFrameUrl) {
		this.avatarFrameUrl = avatarFrameUrl;
	}

	/**
	 * The accessor pair for the isAnony field drops the "is" prefix from its names.
	 */
	public int getAnony() {
		return isAnony;
	}
	public void setAnony(int isAnony) {
		this.isAnony = isAnony;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public int getRealnum() {
		return realnum;
	}
	public void setRealnum(int realnum) {
		this.realnum = realnum;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getGift_url() {
		return gift_url;
	}
	public void setGift_url(String gift_url) {
		this.gift_url = gift_url;
	}
	
	/**
	 * Compares only uid, nickname, gift_url and realnum, so entries that differ only in avatar,
	 * isAnony or avatarFrameUrl count as the same. This object's nickname and gift_url must be
	 * non-null, and so must the argument.
	 */
	public boolean isSameData(GiftSeatBean bean){
		return uid == bean.getUid() && nickname.equals(bean.getNickname())
				 && gift_url.equals(bean.getGift_url()) && realnum == bean.getRealnum();
	}
}
