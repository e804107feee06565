// Stand-in for the Tencent face-identity SDK (the identity service is not rebuilt): every call fails with a ServerException.
package com.tencent.faceid;

import android.content.Context;

import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.model.GetLipLanguageRequest;
import com.tencent.faceid.model.GetLipLanguageResult;

public class FaceIdClient implements FaceId {

    public FaceIdClient(Context context, String appId) {
    }

    @Override
    public GetLipLanguageResult getLipLanguage(GetLipLanguageRequest request) throws ServerException {
        throw new ServerException("face identity service is not available (stand-in)");
    }
}
