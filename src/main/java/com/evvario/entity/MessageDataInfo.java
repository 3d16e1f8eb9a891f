/*
 * Turns a JSON message string into a MessageDataInfo carrying sender details, text, media URLs,
 * location, timestamps and flags. Several fields read JSON keys with different names, and state is
 * never filled from JSON.
 */
package com.evvario.entity;

import org.json.JSONObject;

public class MessageDataInfo {
	// 消息的编号
	public String id;
	// 头像
	public String avatar;
	// 用户的名称
	public String username;
	// 收到内容的时间
	public long dateline;
	// 图片显示地址
	public String url;
	// 发送的消息
	public String message;
	// 发送者的类型
	public int relation;
	// 消息类型
	public int type;
	// 纬度
	public double latitudue;
	// 经度
	public double longitude;
	// 过期时间
	public long expiretime;
	// 服务器发送的时间
	public long sysdateline;
	// 性别
	public int gender;
	// 发送消息不成功的标识
	public int state;
	// 长度
	public int duration;
	// 是否弹出
	public int ispopup;
	// 缩略图地址
	public String thumburl;
	// 礼物展示
	public String giftNote;
	// 发送给谁的
	public String toUid;

	/**
	 * Read as a string, so a JSON true or 1 arrives as "true" or "1".
	 */
	public String isOfficial;

	/**
	 * Always returns a non-null object. For null or empty content no key is read, so every string
	 * is null and every number is 0.
	 */
	public static MessageDataInfo jsonToMessageDataInfo(String content) {
		MessageDataInfo messageDataInfo = new MessageDataInfo();
		if (content != null && !content.equals("")) {
			try {
				// Within this block only the JSONObject constructor can throw. A malformed string
				// therefore leaves all fields at their defaults, and the broad catch prints the
				// trace and returns that object.
				JSONObject obj = new JSONObject(content);
				// When the JSON parses, a missing string key becomes "" and a missing number
				// becomes 0 through optString, optInt and optLong. For example,
				// {"_seq":"7","name":"a"} yields id "7", username "a", message "" and type 0.
				messageDataInfo.setAvatar(obj.optString("avatar"));
				// The message id comes from "_seq", the user name from "name", giftNote from
				// "giftnote" and toUid from "to".
				messageDataInfo.setId(obj.optString("_seq"));
				// optDouble gives NaN for a missing key, so parsed JSON without coordinates leaves
				// NaN here, unlike the 0.0 that empty content leaves.
				messageDataInfo.setLatitudue(obj.optDouble("latitude"));
				messageDataInfo.setLongitude(obj.optDouble("longitude"));
				messageDataInfo.setMessage(obj.optString("message"));
				messageDataInfo.setRelation(obj.optInt("relation"));
				messageDataInfo.setType(obj.optInt("type"));
				messageDataInfo.setUsername(obj.optString("name"));
				messageDataInfo.setUrl(obj.optString("url"));
				messageDataInfo.setDateline(obj.optLong("dateline"));
				messageDataInfo.setExpiretime(obj.optLong("expiretime"));
				messageDataInfo.setSysdateline(obj.optLong("sysdateline"));
				messageDataInfo.setGender(obj.optInt("gender"));
				messageDataInfo.setDuration(obj.optInt("duration"));
				messageDataInfo.setIspopup(obj.optInt("ispopup"));
				messageDataInfo.setThumburl(obj.optString("thumburl"));
				messageDataInfo.setGiftNote(obj.optString("giftnote"));
				messageDataInfo.setToUid(obj.optString("to"));
				messageDataInfo.setIsOfficial(obj.optString("isOfficial"));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return messageDataInfo;
	}

	public String getIsOfficial() {
		return isOfficial;
	}

	public void setIsOfficial(String isOfficial) {
		this.isOfficial = isOfficial;
	}

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getGiftNote() {
		return giftNote;
	}

	public int getIspopup() {
		return ispopup;
	}

	public String getThumburl() {
		return thumburl;
	}

	public int getDuration() {
		return duration;
	}

	/**
	 * jsonToMessageDataInfo never sets state; it stays 0 until setState is called.
	 */
	public int getState() {
		return state;
	}

	public int getGender() {
		return gender;
	}

	public long getSysdateline() {
		return sysdateline;
	}

	public long getExpiretime() {
		return expiretime;
	}

	public double getLatitudue() {
		return latitudue;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getType() {
		return type;
	}

	public int getRelation() {
		return relation;
	}

	public String getMessage() {
		return message;
	}

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public long getDateline() {
		return dateline;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setLatitudue(double latitudue) {
		this.latitudue = latitudue;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setExpiretime(long expiretime) {
		this.expiretime = expiretime;
	}

	public void setSysdateline(long sysdateline) {
		this.sysdateline = sysdateline;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setIspopup(int ispopup) {
		this.ispopup = ispopup;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}

	public void setGiftNote(String giftNote) {
		this.giftNote = giftNote;
	}

}
