/*
 * Builds lists of gift templates (id, count, icon, note) from two input shapes. One is a list of
 * maps, turned into JSON text and parsed back; the other is a JSONObject holding a "gifttpls"
 * array. The two overloads read different key names for the same fields.
 */
package com.evvario.entity;

import com.galvavik.core.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftTpls {

	public int gifttpl_id, count;
	public String icon, note;

	/**
	 * Reads "tplId" for the id and "url" for the icon. Through optInt and optString, a missing
	 * number becomes 0 and a missing string becomes "". On JSONException the stack trace is
	 * printed and the templates parsed so far are returned.
	 */
	public static ArrayList<GiftTpls> json2Bean(List<Map<String, Object>> datas){
		String json = JsonUtil.toJson(datas);

		ArrayList<GiftTpls> gtpls = new ArrayList<GiftTpls>();
		GiftTpls gt = null;
		JSONArray array;
		try {
			array = new JSONArray(json);
			for(int i = 0; i < array.length(); i++){
				JSONObject obj = array.optJSONObject(i);
				gt = new GiftTpls();
				gt.setCount(obj.optInt("count"));
				gt.setGifttpl_id(obj.optInt("tplId"));
				gt.setNote(obj.optString("note"));
				gt.setIcon(obj.optString("url"));

				gtpls.add(gt);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return gtpls;
	}

	public static ArrayList<GiftTpls> json2Bean(JSONObject json){
		ArrayList<GiftTpls> gtpls = new ArrayList<GiftTpls>();
		GiftTpls gt = null;
		// A missing or empty "gifttpls" array yields an empty list, not null.
		JSONArray array = json.optJSONArray("gifttpls");
		JSONObject obj;
		if(array != null && array.length() > 0){

			for(int i = 0; i < array.length(); i++){
				gt = new GiftTpls();
				obj = array.optJSONObject(i);
				gt.setCount(obj.optInt("count"));

				// Prefers "gifttplId" and falls back to "gifttpl_id". When both are absent or JSON
				// null, the id stays 0.
				if(!obj.isNull("gifttplId")) {
					gt.setGifttpl_id(obj.optInt("gifttplId"));
				}else{
					if(!obj.isNull("gifttpl_id")){
						gt.setGifttpl_id(obj.optInt("gifttpl_id"));
					}
				}

				gt.setNote(obj.optString("note"));
				// Unlike the list overload, this overload reads the icon from "icon" rather than
				// "url".
				gt.setIcon(obj.optString("icon"));

				gtpls.add(gt);
			}

		}

		return gtpls;
	}

	public int getGifttpl_id() {
		return gifttpl_id;
	}

	public void setGifttpl_id(int gifttpl_id) {
		this.gifttpl_id = gifttpl_id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
