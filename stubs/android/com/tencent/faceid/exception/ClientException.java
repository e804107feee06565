// Stand-in for the Tencent face-identity SDK: a request that could not be sent.
package com.tencent.faceid.exception;

public class ClientException extends Exception {
}
