// Stand-in for the Tencent face-identity SDK: a lip-language answer.
package com.tencent.faceid.model;

public class GetLipLanguageResult {

    private final String validateData;

    public GetLipLanguageResult(String validateData) {
        this.validateData = validateData;
    }

    public String getValidateData() {
        return validateData;
    }
}
