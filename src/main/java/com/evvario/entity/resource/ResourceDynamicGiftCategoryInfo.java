/*
 * Holds a record of ints, strings and a gifts list of Integer values, all public, each with a
 * getter and setter pair. Unlike the classes in the entity package, it does not implement
 * Serializable, so it cannot be written through Java serialization as it stands.
 */
package com.evvario.entity.resource;

import java.util.List;

public class ResourceDynamicGiftCategoryInfo {

    public int status;
    public int actionKey;
    public String name;
    public String image;
    public int displayOrder;
    public String refhtml;
    /**
     * Null until set. getGifts returns the stored list itself, so changes made through the
     * returned list show up in this object.
     */
    public List<Integer> gifts;
    /**
     * giftsgroupId is a separate int; nothing in this class ties its value to the contents of the
     * gifts list.
     */
    public int giftsgroupId;

    public int getActionKey() {
        return actionKey;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public List<Integer> getGifts() {
        return gifts;
    }

    public int getGiftsgroupId() {
        return giftsgroupId;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getRefhtml() {
        return refhtml;
    }

    public int getStatus() {
        return status;
    }

    public void setActionKey(int actionKey) {
        this.actionKey = actionKey;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setGifts(List<Integer> gifts) {
        this.gifts = gifts;
    }

    public void setGiftsgroupId(int giftsgroupId) {
        this.giftsgroupId = giftsgroupId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRefhtml(String refhtml) {
        this.refhtml = refhtml;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
