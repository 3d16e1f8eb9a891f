/*
 * Holds one purchasable item and builds it from a JSON string through two static parsers:
 * jsonToPosterInfo fills eleven fields, and parseData fills only the product id and type. Both
 * return null for null input. For unparsable JSON both return an instance left at Java defaults,
 * since it is created before parsing starts. Neither parser sets isFree or jsk_desc.
 */
package com.evvario.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {
	public int productId;// 商品ID
	public String IAPProductId;
	public String name;// 道具名称
	public String image;// 缩略图
	public String description;// 描述
	public int usedNum;// 剩余数量
	public String button;// 按钮内容
	public int spend;// 消费心情数量
	public int type;// 类型
	public int money; // 点数
	public int vote_num;// 投票券数量
	// 是否是免费闲聊
	public boolean isFree;
	// jsk描述
	public String jsk_desc;

	public String getButton() {
		return button;
	}

	public String getDescription() {
		return description;
	}

	public String getIAPProductId() {
		return IAPProductId;
	}

	public String getImage() {
		return image;
	}

	public int getMoney() {
		return money;
	}

	public String getName() {
		return name;
	}

	public int getProductId() {
		return productId;
	}

	public int getSpend() {
		return spend;
	}

	public int getType() {
		return type;
	}

	public int getUsedNum() {
		return usedNum;
	}

	public int getVote_num() {
		return vote_num;
	}

	public static ProductInfo jsonToPosterInfo(String result) {
		ProductInfo info = null;
		if (result != null) {
			info = new ProductInfo();
			try {
				// optInt gives 0 and optString an empty string for a missing key, so absent fields
				// never throw; only text that is not a JSON object reaches the catch.
				JSONObject jsonObject = new org.json.JSONObject(result);
				info.setProductId(jsonObject.optInt("productid"));
				info.setName(jsonObject.optString("name"));
				info.setImage(jsonObject.optString("image"));
				info.setDescription(jsonObject.optString("descr"));
				info.setUsedNum(jsonObject.optInt("usednum"));
				info.setIAPProductId(jsonObject.optString("iap_product_id"));
				info.setButton(jsonObject.optString("button"));
				info.setSpend(jsonObject.optInt("spend"));
				info.setType(jsonObject.optInt("type"));
				info.setMoney(jsonObject.optInt("money"));
				info.setVote_num(jsonObject.optInt("vote_num"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return info;

	}

	/**
	 * Lighter parser for payloads that carry only an id and a type; every other field stays at its
	 * Java default.
	 */
	public static ProductInfo parseData(String result) {
		ProductInfo info = null;
		if (result != null) {
			info = new ProductInfo();
			try {
				JSONObject jsonObject = new org.json.JSONObject(result);
				// Reads the key productId, whereas jsonToPosterInfo reads productid; JSON keys are
				// case-sensitive, so each parser fills the id only from its own spelling and
				// leaves 0 otherwise.
				info.setProductId(jsonObject.optInt("productId"));
				info.setType(jsonObject.optInt("type"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return info;
	}

	public void setButton(String button) {
		this.button = button;
	}

	public void setDescription(String descr) {
		this.description = descr;
	}

	public void setIAPProductId(String iAPProductId) {
		this.IAPProductId = iAPProductId;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProductId(int productid) {
		this.productId = productid;
	}

	public void setSpend(int spend) {
		this.spend = spend;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUsedNum(int usednum) {
		this.usedNum = usednum;
	}

	public void setVote_num(int vote_num) {
		this.vote_num = vote_num;
	}

}
