// Stand-in for the Alipay payment SDK (billing is not rebuilt): every payment answers unpaid (cancelled).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo and showLoading and contacts no payment service, while the real SDK runs
     * the payment; callers always get status 6001 and an empty result.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付宝支付替身：没有支付服务，未付款");
        return result;
    }
}
