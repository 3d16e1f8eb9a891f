/*
 * Event object that pairs a Type with one payload: either a MicroBean or a nested Data record.
 * Each outer constructor sets only one of the two and leaves the other null, so a receiver must
 * read the one that matches how the event was built. Data carries gift details, a pack gift slot
 * or a UserBean, depending on which of its constructors filled it; fields left unfilled stay at 0,
 * null or false.
 */
package com.evvario.event;

import com.evvario.entity.MicroBean;
import com.evvario.entity.UserBean;

public class GiftEvent {
    public Type type;
    public Data data;
    public MicroBean microBean;

    /**
     * The parameter order is MicroBean then Type, the reverse of the Data constructor; data stays
     * null in this form.
     */
    public GiftEvent(MicroBean microBean, Type type) {
        this.type = type;
        this.microBean = microBean;
    }

    public GiftEvent(Type type, Data data) {
        this.type = type;
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public MicroBean getMicroBean() {
        return microBean;
    }

    public Type getType() {
        return type;
    }

    public void setData(Data data) {
        this.data = data;
    }


    public void setMicroBean(MicroBean microBean) {
        this.microBean = microBean;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Only giftPrice, gift_tag and showMicroList have setters. The other fields are set through a
     * constructor or by writing the public field directly.
     */
    public static class Data {
        public int gift_id;
        public int gift_num;
        /**
         * The price is held as a String, so it must be parsed before any arithmetic can be done on
         * it.
         */
        public String giftPrice;
        public String gift_note, gift_name, gift_img;
        public String gift_tag;
        public String pack_gift_id;
        public int pack_gift_position;
        public UserBean userBean;
        public boolean showMicroList; //false 表示不需要显示

        /**
         * Sets only the id; gift_num stays 0 and every String field stays null.
         */
        public Data(int gift_id) {
            this.gift_id = gift_id;
        }

        public Data(int gift_id, int gift_num, String gift_note, String gift_name, String gift_img, String gifrPrice) {
            this.gift_id = gift_id;
            this.gift_num = gift_num;
            this.gift_note = gift_note;
            this.gift_name = gift_name;
            this.gift_img = gift_img;
            this.giftPrice = gifrPrice;
        }

        /**
         * gift_tag comes third here, before gift_note, so this form differs from the six-argument
         * one by an inserted String. For example, Data(5, 2, "t", "n", ...) stores gift_tag "t"
         * and gift_note "n". Mixing up the two argument lists silently shifts every string into
         * the wrong field.
         */
        public Data(int gift_id, int gift_num, String gift_tag, String gift_note, String gift_name, String gift_img, String gifrPrice) {
            this.gift_id = gift_id;
            this.gift_num = gift_num;
            this.gift_note = gift_note;
            this.gift_name = gift_name;
            this.gift_img = gift_img;
            this.gift_tag = gift_tag;
            this.giftPrice = gifrPrice;
        }


        /**
         * Fills only the pack position, the pack id and the price; gift_id stays 0, unlike in the
         * constructors that take a gift id.
         */
        public Data(int gift_position, String packId, String giftPrice) {
            this.pack_gift_position = gift_position;
            this.pack_gift_id = packId;
            this.giftPrice = giftPrice;
        }

        public Data(UserBean userBean) {
            this.userBean = userBean;
        }

        public String getGiftPrice() {
            return giftPrice;
        }

        public int getGift_id() {
            return gift_id;
        }

        public String getGift_img() {
            return gift_img;
        }

        public String getGift_name() {
            return gift_name;
        }

        public String getGift_note() {
            return gift_note;
        }

        public int getGift_num() {
            return gift_num;
        }

        /**
         * Reads pack_gift_position, which only the three-argument constructor sets; the other
         * constructors leave it at 0.
         */
        public int getGift_position() {
            return pack_gift_position;
        }

        public String getGift_tag() {
            return gift_tag;
        }

        public String getPack_gift_id() {
            return pack_gift_id;
        }

        public UserBean getUserBean() {
            return userBean;
        }

        public boolean isShowMicroList() {
            return showMicroList;
        }

        public void setGiftPrice(String giftPrice) {
            this.giftPrice = giftPrice;
        }

        public void setGift_tag(String gift_tag) {
            this.gift_tag = gift_tag;
        }

        public void setShowMicroList(boolean showMicroList) {
            this.showMicroList = showMicroList;
        }
    }

    public enum Type {
        OUTER_SEND_GIFT, GIFT_SELECTED, PACK_GIFT_SELECTED, INIT_GIFT_DATA, INIT_AFTER_ENTER_ROOM, HIDE_DIALOG
    }
}
