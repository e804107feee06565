/*
 * Turns the raw result map of an authorization call into three nullable fields that only the
 * constructor fills. Each field stays null when the map, the result string or its own key is
 * absent, and the getters report what was found.
 */
package com.zendelix.app.AllActivity.Fragment.Alipay_Pay_SDK;

import java.util.Map;

/**
 * 授权结果: resultStatus 取自 map, result_code 和 auth_code 取自 map 中的 result 字符串 (k=v&k=v)
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    /**
     * removeBrackets 为 true 时去掉值两边的引号
     */
    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        if (result == null) {
            return;
        }
        // Each pair splits at its first '=', so a value that contains '=' keeps the rest. Pairs
        // without '=' are skipped, unknown keys are ignored and a repeated key keeps its last
        // value; e.g. auth_code="abc" with removeBrackets gives abc.
        for (String pair : result.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) {
                continue;
            }
            String key = pair.substring(0, i);
            String value = pair.substring(i + 1);
            // The length check keeps a value that is a single quote character from reaching
            // substring(1, 0), which would throw.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            if (key.equals("result_code")) {
                resultCode = value;
            } else if (key.equals("auth_code")) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
