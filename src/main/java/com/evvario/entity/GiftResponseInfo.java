/*
 * Result of sending a gift; the single field is read directly, with no getter.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 送礼结果：money 为送礼后的余额
 */
public class GiftResponseInfo implements Serializable {

    public int money;
}
