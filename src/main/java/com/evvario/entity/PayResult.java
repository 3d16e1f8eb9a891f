/*
 * Wraps the map returned by the payment SDK and copies only two keys from it.
 */
package com.evvario.entity;

import java.util.Map;

/**
 * 支付宝支付结果(PayTask.payV2 返回的 Map)：resultStatus "9000" 为成功
 */
public class PayResult {

    public String resultStatus;
    public String result;

    public PayResult(Map<String, String> rawResult) {
        // A null map returns early, leaving both fields null, so callers must handle a null
        // resultStatus.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
