/*
 * Mutable gift panel item: every field has a getter and a setter, so an instance can be parsed
 * from a reply or filled field by field.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 礼物面板中的礼物(资源礼物或背包礼物)
 */
public class GiftBean implements Serializable {

    /**
     * The gift id is held as text here, while ResourceGiftInfo stores it as an int, so moving
     * between the two needs parsing.
     */
    public String giftid;
    public String name;
    public String note;
    public String pic_url;
    /**
     * Price is text as well, unlike the Integer price in ResourceGiftInfo, so it must be parsed
     * before any arithmetic.
     */
    public String price;
    public int state;
    /**
     * A plain int that defaults to 0 until it is set.
     */
    public int giftNum;

    public String getGiftid() {
        return giftid;
    }

    public void setGiftid(String giftid) {
        this.giftid = giftid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }
}
