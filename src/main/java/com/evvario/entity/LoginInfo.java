/*
 * Serializable data holder for a user's session and profile: uid, avatar, nickname, openid, access
 * token, expiry, login token, registration hours, and integer settings such as credit level,
 * showId, spvswitch and roomPosterDisplay. Every member is a public field with a matching getter
 * and setter and no validation.
 */
package com.evvario.entity;

import java.io.Serializable;

public class LoginInfo implements Serializable {

	public int uid;
	/**
	 * expires_time and regHours are kept as raw strings; nothing here parses them into times or
	 * numbers.
	 */
	public String avatar, nickname, openid, accessToken, expires_time, loginToken, regHours;
	/**
	 * These ints default to 0 when never set, which for roomPosterDisplay means not displayed
	 * under the rule in its comment.
	 */
	public int gender,credit_level,showId,spvswitch;
	public int roomPosterDisplay; // 是否显示开始轮播页，1为显示，0为不显示

	public int getRoomPosterDisplay() {
		return roomPosterDisplay;
	}

	public void setRoomPosterDisplay(int roomPosterDisplay) {
		this.roomPosterDisplay = roomPosterDisplay;
	}

	public int getSpvswitch() {
		return spvswitch;
	}

	public void setSpvswitch(int spvswitch) {
		this.spvswitch = spvswitch;
	}

	public int getShowId() {
		return showId;
	}

	public void setShowId(int showId) {
		this.showId = showId;
	}

	public int getCredit_level() {
		return credit_level;
	}

	public void setCredit_level(int credit_level) {
		this.credit_level = credit_level;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	public String getRegHours() {
		return regHours;
	}

	public void setRegHours(String regHours) {
		this.regHours = regHours;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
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

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getExpires_time() {
		return expires_time;
	}

	public void setExpires_time(String expires_time) {
		this.expires_time = expires_time;
	}
}
