// Stand-in for the Alipay SDK (not the SDK): no payment is ever made; every order answers unpaid.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String STATUS_FAILED = "4000";
    private static final String STATUS_USER_CANCEL = "6001";

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * Answers unpaid: 4000 (failure) for an empty order, 6001 (user cancelled) for any other.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", STATUS_FAILED);
            result.put("memo", "订单信息为空");
        } else {
            result.put("resultStatus", STATUS_USER_CANCEL);
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }
}
