/*
 * Plain holder for one login result: login type, user and open ids, a token with its expiry time,
 * and a wxCode. Each value is a public field that also has a getter and a setter, and none of them
 * checks its input.
 */
package com.evvario.common.plantform.entity;

public class LoginInfoEntity {
	public long expireTime;
	public int loginType;
	public String openId;
	public String token;
	public String userId;
	public String wxCode;

	public long getExpireTime() {
		return this.expireTime;
	}

	public int getLoginType() {
		return this.loginType;
	}

	public String getOpenId() {
		return this.openId;
	}

	public String getToken() {
		return this.token;
	}

	public String getUserId() {
		return this.userId;
	}

	public String getWxCode() {
		return this.wxCode;
	}

	public void setExpireTime(long expire) {
		this.expireTime = expire;
	}

	public void setLoginType(int type) {
		this.loginType = type;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setWxCode(String wxCode) {
		this.wxCode = wxCode;
	}
}
