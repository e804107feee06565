/*
 * Builds every server endpoint as a string constant from one host value. Most addresses end in Q
 * so the caller appends one encoded value as the p parameter. The others are used as they stand or
 * with the caller's own query or path.
 */
package com.zendelix.app.Concant.Utils;

/**
 * 后台接口地址. Every address is built on one host, taken from the system property
 * "zendelix.host" (default: this machine's loopback). Each URL ends where its encoded
 * parameters are appended.
 */
public class HttpUtil {
    /**
     * Read once when the class loads, so setting zendelix.host later has no effect. Because the
     * value comes from a method call, HOST and every field built from it are not compile-time
     * constants, and other classes read them at run time instead of inlining copies.
     */
    public static final String HOST = System.getProperty("zendelix.host", "http://127.0.0.1:8866");
    public static final String ENCRYPT_KEY = "zendelix-app";

    /**
     * Every api endpoint shares this prefix, so changing it moves all of them.
     */
    private static final String API = HOST + "/api/";
    /**
     * Query suffix naming the single parameter p; whatever follows it must already be safe inside
     * a URL.
     */
    private static final String Q = "?p=";

    //登录注册
    public static final String URL_LOGIN = API + "login" + Q;
    public static final String URL_WX_LOGIN = API + "wxLogin" + Q;
    public static final String URL_GET_VERIFICATION = API + "sendCode" + Q;
    public static final String URL_FORGETPASSWORD = API + "forgetPassword" + Q;
    public static final String URL_RESTERPASSWORD = API + "resetPassword" + Q;
    public static final String URL_GOOOT_LOGIN = API + "logout" + Q;
    /**
     * Points to a page under the host rather than the api prefix, and takes no parameter.
     */
    public static final String URL_NOT_LOGIN = HOST + "/page/notLogin";
    /**
     * Has no Q, so the review request sends no encoded parameter.
     */
    public static final String URL_REVIEW = API + "review";

    //首页
    public static final String URL_GET_NEW_MSG = API + "newMsg" + Q;
    public static final String URL_WX_SHARE_BLACK = API + "shareReward" + Q;

    //消息
    public static final String URL_MSG_CENTER = API + "msgCenter" + Q;
    public static final String URL_ALL_READ_MSG = API + "allRead" + Q;
    public static final String URL_GET_SYS_MSG = API + "sysMsg" + Q;
    public static final String URL_ACTIV_MSG = API + "activMsg" + Q;

    //帮助中心
    public static final String URL_GET_HELP_CENTER_ALL = API + "helpList";
    public static final String URL_GET_HELP_CENTER_WEB_BETIAL = API + "helpDetail" + Q;
    public static final String URL_GET_HELP_CENTER_WEB_HAVE_NO = API + "helpVote" + Q;

    //师徒
    public static final String URL_TEACHER_PUPIL_DATIAL = API + "teacher" + Q;
    public static final String URL_MY_PUPIL_DETIAL = API + "pupils" + Q;
    public static final String URL_TEACHER_PUPIL_MONEY = API + "inviteReward";
    public static final String URL_INVITE_CODE = API + "inviteCode" + Q;

    //个人中心
    public static final String URL_KEEP_NAME = API + "keepName" + Q;
    public static final String URL_BIND_PHONE = API + "bindPhone" + Q;
    public static final String URL_PHONE_WX_ADD = API + "mergePhone" + Q;
    public static final String URL_UP_HEAD_IMG = API + "uploadHead";

    //提现
    public static final String URL_WITHDRAW_DEPOSIT = API + "withdrawInfo" + Q;
    public static final String URL_CHANGE_ALIPAY = API + "changeAlipay" + Q;
    public static final String URL_ATTENTION_PUBLIC = API + "attention" + Q;
    public static final String URL_WITHDRAW_DEPOSIT_SUIMT = API + "withdraw" + Q;
    public static final String URL_BALANCE_DETIAL = API + "balanceDetail" + Q;
    public static final String URL_WITHDRAW_DETIAL = API + "withdrawDetail" + Q;
    public static final String URL_GET_PUPIL_MONEY_DETIAL = API + "pupilMoneyDetail" + Q;

    //早起挑战
    public static final String URL_EARLYCHALL = API + "early" + Q;
    public static final String URL_MY_CHALLENGE = API + "myChallenge" + Q;
    public static final String URL_MY_CHALLENGE_PAY = API + "challengePay" + Q;
    public static final String URL_MY_CHALLENGE_PUNCH_CLCOK = API + "punchClock" + Q;
    public static final String URL_MY_RECORD = API + "myRecord" + Q;
    /**
     * Ends with a bare question mark, so the caller supplies complete name=value pairs instead of
     * a single p value.
     */
    public static final String URL_PAY_RESULT = API + "payResult?";

    //试赚任务, 文章分享
    public static final String URL_TAKE_WORK_MONEY = API + "tasks" + Q;
    public static final String URL_APP_DOWNLOAD_LIST = API + "appTasks" + Q;
    public static final String URL_GET_TAKE = API + "takeTask" + Q;
    public static final String URL_TAKE_USER_DETIAL = API + "taskFields" + Q;
    public static final String URL_TAKE_MESS = API + "taskUpload";
    public static final String URL_TEXT_SHARE_LIST = API + "articles" + Q;
    /**
     * Has no trailing slash, so a caller appending a path has to begin it with one.
     */
    public static final String URL_SHARE_TEXT = HOST + "/page";
}
