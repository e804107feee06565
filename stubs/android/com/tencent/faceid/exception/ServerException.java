// Stand-in for the Tencent face-identity SDK: a failure answered by the service.
package com.tencent.faceid.exception;

public class ServerException extends Exception {

    public ServerException(String message) {
        super(message);
    }
}
