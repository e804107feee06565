/*
 * Collects message texts and constant values shared across screens. All are static final string
 * literals, so the compiler inlines them into the classes that use them.
 */
package com.zendelix.app.Concant.Utils;

/**
 * 提示文字和常量
 */
public class ShowTextString {
    //校验通过
    public static final String normal = "正常";
    //未登录时token的默认值
    public static final String noUserId = "noUserId";
    /**
     * Shown when an action needs a login; noUserId is the token value used before login.
     */
    public static final String noTokenString = "请先登录";
    /**
     * Shown when a request fails at the network level, as in FaceUtil's upload error callback.
     */
    public static final String intentString = "网络连接失败,请检查网络";
    public static final String NO_WX = "您还没有安装微信,请先安装微信客户端";
    public static final String Checkcode = "图片验证码错误";
    public static final String loadMore = "上拉加载更多";
    public static final String ronRefresh = "已经到底了,下拉刷新";
    //保存设备号的私有文件
    public static final String FILE_NAME = "device_token.txt";

    //第三方服务的id和密钥无法得知, 以下均为占位值, 不是真实的id或密钥
    public static final String WX_APP_ID = "placeholder-wx-app-id";
    public static final String APPID = "placeholder-alipay-app-id";
    public static final String RSA2_PRIVATE = "placeholder-not-a-key";
    public static final String Face_APP_ID = "placeholder-face-app-id";
}
