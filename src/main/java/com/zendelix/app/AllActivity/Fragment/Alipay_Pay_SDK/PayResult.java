/*
 * Holds the resultStatus and result strings from a payment call's result map; both stay null when
 * the map is null or lacks the key, and memo is not kept.
 */
package com.zendelix.app.AllActivity.Fragment.Alipay_Pay_SDK;

import java.util.Map;

/**
 * 支付结果: 取自 payV2 返回的 map (resultStatus, result, memo)
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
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
