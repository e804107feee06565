// Stand-in for the Alibaba sign-in SDK (sign-in is not rebuilt): always refuses.
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {

    private static final AlibcLogin instance = new AlibcLogin();

    public static AlibcLogin getInstance() {
        return instance;
    }

    /**
     * Calls onFailure at once with code -1, where the Alibaba SDK would open its sign-in page and
     * report the user's result.
     */
    public void showLogin(AlibcLoginCallback callback) {
        callback.onFailure(-1, "淘宝登录不可用");
    }

    /** Nobody is ever signed in, so there is no one to sign out. */
    public void logout(AlibcLoginCallback callback) {
        // Always fails as well, where the SDK signs out a signed-in user.
        callback.onFailure(-1, "淘宝登录不可用");
    }
}
