/*
 * Plain holder for an order-placement reply, read only through getters; the value of ret decides
 * how retMsg is to be read.
 */
package com.evvario.entity;

import java.io.Serializable;

/**
 * 下单返回：ret 为 "0" 时成功；retMsg 为支付宝订单串或错误信息；其余为微信支付参数
 */
public class AliPayBean implements Serializable {

    /**
     * Kept as a string, so a success check compares text, not a number.
     */
    public String ret;
    public String retMsg;
    public String mchId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    /**
     * Passed through as received with the other payment parameters; nothing here computes or
     * checks it.
     */
    public String sign;

    public String getRet() {
        return ret;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public String getMchId() {
        return mchId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
