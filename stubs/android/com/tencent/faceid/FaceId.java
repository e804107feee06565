// Stand-in for the Tencent face-identity SDK: the client's calls.
package com.tencent.faceid;

import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.model.GetLipLanguageRequest;
import com.tencent.faceid.model.GetLipLanguageResult;

public interface FaceId {

    GetLipLanguageResult getLipLanguage(GetLipLanguageRequest request) throws ClientException, ServerException;
}
