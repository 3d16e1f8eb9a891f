/*
 * Carousel banner item with an image address and a click action, read only through getters; the
 * getter getnImage keeps the field's lowercase n.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 大厅轮播图：nImage 图片地址，action 点击跳转
 */
public class Posters implements Serializable {

    public String nImage;
    public String action;

    public String getnImage() {
        return nImage;
    }

    public String getAction() {
        return action;
    }
}
