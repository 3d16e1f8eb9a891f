/*
 * Builds the gift panel data from resource lists: a tab map and a list of quantity templates, both
 * refilled by initData. Gifts are filtered and ordered by display order, price and id before
 * becoming GiftBean entries under the first tab; templates are ordered by count.
 */
package com.evvario.model;

import com.evvario.common.manager.ResourceManager;
import com.evvario.entity.GiftBean;
import com.evvario.entity.GiftTpls;
import com.evvario.entity.resource.ResourceGiftCategoryInfo;
import com.evvario.entity.resource.ResourceGiftInfo;
import com.evvario.entity.resource.ResourceGiftTemplateInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

public class GiftModel {

	/**
	 * LinkedHashMap keeps tab insertion order, so the gift tab always precedes the backpack tab.
	 */
	public LinkedHashMap<String, ArrayList<GiftBean>> giftList= new LinkedHashMap<>();
	public ArrayList<GiftTpls> giftTpList= new ArrayList<>();//礼物模板列表

	public LinkedHashMap<String, ArrayList<GiftBean>> getGiftList() {

		return giftList;
	}

	public ResourceGiftCategoryInfo getPosterInfo(String categoryId){
		return null;
	}


	public void initData() {
		// Both collections are cleared first, so calling initData again replaces rather than
		// duplicates entries.
		giftList.clear();
		giftTpList.clear();
		giftList.put("礼物", new ArrayList<GiftBean>());
		// The backpack tab is created empty and nothing in initData fills it.
		giftList.put("背包", new ArrayList<GiftBean>());

		List<ResourceGiftInfo> resDataList = ResourceManager.getResDataList(ResourceGiftInfo.class,"gifts");
		Collections.sort(resDataList,new GiftComparator());

		for(ResourceGiftInfo list : resDataList){
			// Gifts with status 0 or a positive test flag are left out.
			if(list.getStatus()==0 || list.getIsTest() >0){
				continue;
			}
			GiftBean g = new GiftBean();
			g.setGiftNum(0);
			g.setGiftid(String.valueOf(list.getGiftid()));
			g.setName(list.getName());
			g.setNote(list.getNote());
			g.setPic_url(list.getUrl());
			g.setPrice(String.valueOf(list.getPrice()));
			g.setState(list.getStatus());
			// Gifts are added in sorted order, so the panel shows them as the comparator ranks
			// them.
			giftList.get("礼物").add(g);
		}

		List<ResourceGiftTemplateInfo> resDataList1 = ResourceManager.getResDataList(ResourceGiftTemplateInfo.class,"giftTemplates");
		// Templates are sorted ascending by count, for example counts 99, 1, 10 become 1, 10, 99.
		Collections.sort(resDataList1,new GiftTemplateComparator());

		for(ResourceGiftTemplateInfo list : resDataList1){
			GiftTpls giftTpls = new GiftTpls();
			giftTpls.setCount(list.getCount());
			giftTpls.setGifttpl_id(list.getTplId());
			giftTpls.setIcon(list.getUrl());
			giftTpls.setNote(list.getNote());
			giftTpList.add(giftTpls);
		}
	}

	public ArrayList<GiftTpls> getGiftTpList() {

		return giftTpList;
	}

	/*
	* 按显示顺序、价格、礼物id排序
	* */
	public class GiftComparator implements Comparator<ResourceGiftInfo>{

		@Override
		public int compare(ResourceGiftInfo giftInfo1, ResourceGiftInfo giftInfo2) {
			int order1 = giftInfo1.getDisplayOrder();
			int order2 = giftInfo2.getDisplayOrder();
			if(order1!=order2){
				// Lower display order comes first; with equal orders, a price of 5 sorts before a
				// price of 10, and equal prices fall back to the gift id.
				return order1-order2;
			}
			else{
				Integer price1 = giftInfo1.getPrice();
				Integer price2 = giftInfo2.getPrice();
				if(!Objects.equals(price1, price2)){
					return price1-price2;
				}
				else{
					return giftInfo1.getGiftid()-giftInfo2.getGiftid();
				}
			}
		}
	}

	/*
	* 按数量排序
	* */
	public class GiftTemplateComparator implements Comparator<ResourceGiftTemplateInfo>{

		@Override
		public int compare(ResourceGiftTemplateInfo giftInfoTemplate1, ResourceGiftTemplateInfo giftInfoTemplate2) {
			return giftInfoTemplate1.getCount()-giftInfoTemplate2.getCount();
		}
	}

}
