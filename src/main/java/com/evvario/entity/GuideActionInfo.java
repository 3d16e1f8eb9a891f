/*
 * Parses a JSON string into one guide action record whose seventeen fields are all strings: action
 * type and subtype, content, button text, user details, activity details and post counters. A
 * field is copied only when its key is present and not JSON null, so absent data stays null rather
 * than becoming an empty string.
 */
package com.evvario.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 小狐狸信息
 * 
 *
 */
public class GuideActionInfo {
	// 操作类型
	public String action_type, action_sub_type, content, first_button, fuid,avatar,nickname,act_id,act_title,act_rule,act_status,pid,bigurl,praise_num,comment_num,is_prise,gender;
	/**
	 * Returns null only when result is null; any other input yields an object.
	 */
	public static GuideActionInfo jsonToGuideActionInfo(String result) {
		GuideActionInfo guideActionInfo = null;
		if (result != null) {
			// The object is created before parsing. Malformed JSON throws in the JSONObject
			// constructor and is caught below, so it returns an instance with every field null.
			guideActionInfo = new GuideActionInfo();
			JSONObject obj;
			try {
				obj = new JSONObject(result);
				// isNull is true both for a missing key and for an explicit JSON null, so in
				// either case the setter is skipped and the field stays null.
				if(!obj.isNull("action_type")){
					guideActionInfo.setAction_type(obj.optString("action_type"));
				}
				if(!obj.isNull("action_sub_type")){
					guideActionInfo.setAction_sub_type(obj.optString("action_sub_type"));
				}
				if(!obj.isNull("content")){
					guideActionInfo.setContent(obj.optString("content"));
				}
				if(!obj.isNull("first_button")){
					guideActionInfo.setFirst_button(obj.optString("first_button"));
				}
				if(!obj.isNull("fuid")){
					guideActionInfo.setFuid(obj.optString("fuid"));
				}
				if(!obj.isNull("avatar")){
					guideActionInfo.setAvatar(obj.optString("avatar"));
				}
				if(!obj.isNull("nickname")){
					guideActionInfo.setNickname(obj.optString("nickname"));
				}
				if(!obj.isNull("act_id")){
					guideActionInfo.setAct_id(obj.optString("act_id"));
				}
				if(!obj.isNull("act_title")){
					guideActionInfo.setAct_title(obj.optString("act_title"));
				}
				if(!obj.isNull("act_rule")){
					guideActionInfo.setAct_rule(obj.optString("act_rule"));
				}
				if(!obj.isNull("act_status")){
					guideActionInfo.setAct_status(obj.optString("act_status"));
				}
				if(!obj.isNull("pid")){
					guideActionInfo.setPid(obj.optString("pid"));
				}
				
				if(!obj.isNull("bigurl")){
					guideActionInfo.setBigurl(obj.optString("bigurl"));
				}
				// Numeric values are read through optString, so a count such as 12 is stored as
				// the string "12".
				if(!obj.isNull("praise_num")){
					guideActionInfo.setPraise_num(obj.optString("praise_num"));
				}
				if(!obj.isNull("comment_num")){
					guideActionInfo.setComment_num(obj.optString("comment_num"));
				}
				if(!obj.isNull("is_prise")){
					guideActionInfo.setIs_prise(obj.optString("is_prise"));
				}
				// gender is kept as a string here, while LoginInfo and ManagerBean hold it as an
				// int.
				if(!obj.isNull("gender")){
					guideActionInfo.setGender(obj.optString("gender"));
				}
				
			} catch (JSONException e) {
				// Only the stack trace is printed. The caller still receives the instance and
				// cannot tell a parse failure from an object whose keys were all absent.
				e.printStackTrace();
			}
		}
		return guideActionInfo;
	}
	public String getAction_type() {
		return action_type;
	}
	public String getAction_sub_type() {
		return action_sub_type;
	}
	public String getContent() {
		return content;
	}
	public String getFirst_button() {
		return first_button;
	}
	public String getFuid() {
		return fuid;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getNickname() {
		return nickname;
	}
	public String getAct_id() {
		return act_id;
	}
	public String getAct_title() {
		return act_title;
	}
	public String getAct_rule() {
		return act_rule;
	}
	public String getAct_status() {
		return act_status;
	}
	public String getPid() {
		return pid;
	}
	public String getBigurl() {
		return bigurl;
	}
	public String getPraise_num() {
		return praise_num;
	}
	public String getComment_num() {
		return comment_num;
	}
	public String getIs_prise() {
		return is_prise;
	}
	public String getGender() {
		return gender;
	}
	public void setAction_type(String action_type) {
		this.action_type = action_type;
	}
	public void setAction_sub_type(String action_sub_type) {
		this.action_sub_type = action_sub_type;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setFirst_button(String first_button) {
		this.first_button = first_button;
	}
	public void setFuid(String fuid) {
		this.fuid = fuid;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}
	public void setAct_title(String act_title) {
		this.act_title = act_title;
	}
	public void setAct_rule(String act_rule) {
		this.act_rule = act_rule;
	}
	public void setAct_status(String act_status) {
		this.act_status = act_status;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setBigurl(String bigurl) {
		this.bigurl = bigurl;
	}
	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}
	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
	public void setIs_prise(String is_prise) {
		this.is_prise = is_prise;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	
}
