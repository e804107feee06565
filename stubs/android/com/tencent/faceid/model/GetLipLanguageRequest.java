// Stand-in for the Tencent face-identity SDK: a lip-language request.
package com.tencent.faceid.model;

import java.util.concurrent.atomic.AtomicInteger;

public class GetLipLanguageRequest {

    private static final AtomicInteger lastId = new AtomicInteger();

    private final int requestId = lastId.incrementAndGet();
    private final String type;
    private final String imagePath;
    private String sign;

    public GetLipLanguageRequest(String type, String imagePath) {
        this.type = type;
        this.imagePath = imagePath;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getRequestId() {
        return requestId;
    }
}
