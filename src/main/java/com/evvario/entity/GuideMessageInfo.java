/*
 * Groups an id and an image for a guide entry with a list of GuideActionInfo records. Nothing here
 * parses JSON, so the fields are filled through setters or directly, and the list is null until
 * set.
 */
package com.evvario.entity;

import java.util.List;

/**
 * 
 * 小狐狸信息
 * 
 *
 */
public class GuideMessageInfo {
	// 小狐狸的id
	public String foxid;
	// 小狐狸的图片
	public String foximage;
	// 操作类型
	public List<GuideActionInfo> action_arrays;

	
	public List<GuideActionInfo> getAction_arrays() {
		return action_arrays;
	}

	public void setAction_arrays(List<GuideActionInfo> action_arrays) {
		this.action_arrays = action_arrays;
	}

	public String getFoxid() {
		return foxid;
	}

	public void setFoxid(String foxid) {
		this.foxid = foxid;
	}

	public String getFoximage() {
		return foximage;
	}

	public void setFoximage(String foximage) {
		this.foximage = foximage;
	}


	

}
