/*
 * Callback pair for a request outcome: failure gives a message and int code, success gives the
 * result object and int code.
 */
package com.zendelix.app.Http.OKHttp;

public interface  OkHttpResult {
     void  linkFailure(String msg,int code);
     void linkSuccess(Object object,int code);
}
