/*
 * Holds the app ids and keys for third-party login, sharing, payment and one-tap login, plus the
 * broadcast action that announces a change in the unread-notification count.
 */
package com.evvario.utils;

/**
 * 第三方平台配置(占位值，发布时替换)与广播 action
 */
public class MYConstants {

    //微信登录/分享
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    //微信支付
    public static final String WX_PAY_APP_ID = "YOUR_WX_PAY_APP_ID";
    public static final String WX_PAY_API_KEY = "YOUR_WX_PAY_API_KEY";
    //QQ
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    //一键登录
    public static final String ONE_KEY_ALI_APP_KEY = "YOUR_ONE_KEY_ALI_APP_KEY";
    //未读消息数变化
    public static final String NOTIFICATION_NUM_BROADCAST_ACTION = "com.showself.notification_num_update";
}
