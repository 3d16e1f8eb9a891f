/*
 * Holds a record of ints, strings, a dynamic flag and two collections: gifts, a List of Integer,
 * and realGifts, an ArrayList of GiftBean. The accessors read and write the public fields
 * directly. The getters return the stored collections, not copies, so changes made through them
 * alter this object. It does not implement Serializable.
 */
package com.evvario.entity.resource;

import com.evvario.entity.GiftBean;

import java.util.ArrayList;
import java.util.List;

public class ResourceGiftCategoryInfo {

    public int id;
    public String name;
    public String image;
    public int status;
    public int category;
    public String refhtml;
    public int displayOrder;
    public int categoryId;
    public boolean isDynamicGift;
    public List<Integer> gifts;
    /**
     * Starts as an empty list, so getRealGifts is non-null and can be appended to at once, unless
     * setRealGifts replaces it with null. gifts has no such default and stays null until set.
     */
    public ArrayList<GiftBean> realGifts = new ArrayList<>();

    public int getCategory() {
        return category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public List<Integer> getGifts() {
        return gifts;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public ArrayList<GiftBean> getRealGifts() {
        return realGifts;
    }

    public String getRefhtml() {
        return refhtml;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The field is named isDynamicGift while the setter is setDynamicGift, so bean tooling sees a
     * boolean property called dynamicGift.
     */
    public boolean isDynamicGift() {
        return isDynamicGift;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setDynamicGift(boolean dynamicGift) {
        isDynamicGift = dynamicGift;
    }

    public void setGifts(List<Integer> gifts) {
        this.gifts = gifts;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRealGifts(ArrayList<GiftBean> realGifts) {
        this.realGifts = realGifts;
    }

    public void setRefhtml(String refhtml) {
        this.refhtml = refhtml;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
