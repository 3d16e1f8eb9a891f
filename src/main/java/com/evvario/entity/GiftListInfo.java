/*
 * Ranking reply: the current user's own row, kept apart from the board, plus the board rows, all
 * of the same GiftListBean type.
 */
package com.evvario.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 魅力/贡献榜：当前用户与榜单
 */
public class GiftListInfo implements Serializable {

    public GiftListBean currentUser;
    public ArrayList<GiftListBean> contributeUsers;

    public GiftListBean getCurrentUser() {
        return currentUser;
    }

    public ArrayList<GiftListBean> getContributeUsers() {
        return contributeUsers;
    }
}
