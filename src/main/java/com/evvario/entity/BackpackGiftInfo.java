/*
 * Backpack panel data: the balance, one tagged group of gift items that reuses GiftBean, and the
 * wealth level progress figures.
 */
package com.evvario.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 背包礼物：余额、背包礼物分组、财富等级
 */
public class BackpackGiftInfo implements Serializable {

    public int money;
    public BagGifts bagGifts;
    public WealthInfo wealthInfo;

    public int getMoney() {
        return money;
    }

    public BagGifts getBagGifts() {
        return bagGifts;
    }

    public static class BagGifts implements Serializable {
        public String tag;
        /**
         * Items use the same GiftBean type as the regular gift panel, so both can be shown by the
         * same code.
         */
        public ArrayList<GiftBean> gifts;

        public String getTag() {
            return tag;
        }

        public ArrayList<GiftBean> getGifts() {
            return gifts;
        }
    }

    /**
     * Has no getters, so its fields are read directly.
     */
    public static class WealthInfo implements Serializable {
        public int grade;
        public int score;
        public int scoreUp;
        public int shortScore;
    }
}
