// Stand-in for the Alibaba sign-in SDK: what a sign-in or sign-out reports.
package com.alibaba.baichuan.trade.biz.login;

public interface AlibcLoginCallback {

    void onSuccess(int code);

    void onFailure(int code, String msg);
}
