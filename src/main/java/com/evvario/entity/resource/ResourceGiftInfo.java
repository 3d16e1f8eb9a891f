/*
 * Gift row of the resource table. Its id and price are numbers, unlike the text fields of
 * GiftBean, and it adds a status, a test flag and a display order.
 */
package com.evvario.entity.resource;

/**
 * 资源表 gifts 中的礼物
 */
public class ResourceGiftInfo {

    public int giftid;
    public String name;
    public String note;
    public String url;
    /**
     * A boxed Integer, so a price that is absent can be null, and unboxing it to an int throws
     * NullPointerException.
     */
    public Integer price;
    public int status;
    public int isTest;
    public int displayOrder;

    public int getGiftid() {
        return giftid;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getUrl() {
        return url;
    }

    public Integer getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public int getIsTest() {
        return isTest;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }
}
