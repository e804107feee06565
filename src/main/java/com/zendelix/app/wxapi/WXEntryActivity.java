/*
 * Receives WeChat SDK callbacks for login authorization and sharing, turns them into backend
 * requests, and saves the replies in the "User" shared preferences. onCreate registers the app
 * with the SDK and hands it the launching intent, and the SDK then calls onResp. A successful
 * login passes the auth code, plus a device string read from a private file, to loginWXShareHttp.
 * A successful share of the app image asks the backend for fresh data using the stored token.
 * loginWXShareHttp picks the endpoint and a task code, and linkSuccess uses that code to decide
 * which fields to store; the activity finishes itself after handling each response.
 */
package com.zendelix.app.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendelix.app.AllActivity.Fragment.MainActivity;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.JianZhiApplication;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.Http.OKHttp.OkHttpUtil;
import com.zendelix.app.R;

import java.io.FileInputStream;
import java.util.Scanner;

/**
 * 微信登录授权及分享回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, OkHttpResult {
    /**
     * SDK handle created in onCreate; every later handleIntent call depends on it being set first.
     */
    private IWXAPI api;
    /**
     * Preferences file "User", read for imei, token and the share marker and written through edit.
     */
    private SharedPreferences sp;
    /**
     * Request code matched in onRequestPermissionsResult; no other code is handled there.
     */
    private static final int PERMISSIONS_FOR_PHONE_STATE = 2;//权限请求码

    /**
     * Task code given to OkHttpUtil so linkSuccess can tell a login reply from a share-refresh
     * reply.
     */
    private final int GET_WX = 100;
    private final int GET_SHARE_BLACK = 101;
    private SharedPreferences.Editor edit;
    /**
     * Device identifier, loaded from the stored "imei" value and replaced when phone-state
     * permission is granted.
     */
    private String imei;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JianZhiApplication.addActivity(this);
        sp = getSharedPreferences("User", MODE_PRIVATE);
        edit = sp.edit();
        // While imei holds the "cuowu" default, loginWXShareHttp will not build a login request.
        imei = sp.getString("imei", "cuowu");
        //注册微信
        api = WXAPIFactory.createWXAPI(this, ShowTextString.WX_APP_ID, true);
        // The app must be registered before handleIntent so the SDK can deliver results to this
        // handler.
        api.registerApp(ShowTextString.WX_APP_ID);
        try {
            // handleIntent returns false when the intent is not an SDK message, and the activity
            // closes at once since it has nothing to show.
            if (!api.handleIntent(getIntent(), this)) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results returned to this activity are also routed to the SDK so they reach onResp.
        api.handleIntent(data, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest SDK intent before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {

    }

    //第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        //区分登录授权与分享的结果
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {//授权
            // Only auth responses reach this switch; ERR_OK carries the one-time code.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    showMsg("发送被拒绝");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    showMsg("发送取消");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // The cast holds because the type check above matched COMMAND_SENDAUTH.
                    String code = ((SendAuth.Resp) resp).code;
                    showMsg("授权成功");
                    getAccessToken(code);
                    break;
                default:
                    showMsg("发送返回222");
                    break;
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {//分享
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    showMsg("发送拒绝");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    showMsg("分享取消");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // A missing "share" marker defaults to empty, which takes the plain success
                    // branch.
                    String share = sp.getString("share", "");
                    //分享App图片成功后向后台请求最新数据
                    if (share.equals("appImg")) {
                        // Both arguments are null, so loginWXShareHttp skips the login branch and
                        // uses the token branch.
                        loginWXShareHttp(null, null);
                    } else {
                        showMsg("分享成功");
                    }
                    break;
                default:
                    showMsg("发送返回111");
                    break;
            }
        }
        // finish runs for every response, including types that neither branch matches.
        finish();
    }

    private void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    //将授权code提交后台登录
    private void getAccessToken(final String code) {
        // If the file read fails, read() returns an empty but non-null buffer, so the login branch
        // can still be chosen.
        loginWXShareHttp(code, read());
    }

    //后台请求返回
    @Override
    public void linkSuccess(Object data, int requestCode) {
        // requestCode is the task set in loginWXShareHttp; task 0, used when no branch was chosen,
        // matches no case and is ignored.
        switch (requestCode) {
            case GET_WX:
                if (data != null) {
                    RegisterModel loginModel = (RegisterModel) data;
                    // status 1 with a data block counts as success; anything else shows the server
                    // message.
                    if (loginModel.status == 1 && loginModel.data != null) {
                        String token = loginModel.data.token;
                        String mobile = loginModel.data.mobile;
                        String head_img = loginModel.data.head_img;
                        String nickname = loginModel.data.nickname;
                        String realname = loginModel.data.realname;
                        String alipay = loginModel.data.alipay;
                        //将返回信息存至本地
                        edit.putString("head_img", head_img);
                        edit.putString("nickname", nickname);
                        edit.putString("token", token);
                        edit.putString("mobile", mobile);
                        edit.putString("realname", realname);
                        edit.putString("alipay", alipay);
                        // commit writes synchronously, so the values are stored before the next
                        // screen is opened.
                        edit.commit();
                        Concant.skip(WXEntryActivity.this, MainActivity.class);
                        JianZhiApplication.clearActivity();
                        JianZhiApplication.clearLoginActivity();
                    } else {
                        showMsg(loginModel.msg);
                    }
                }
                break;
            //分享成功后保存后台返回的数据
            case GET_SHARE_BLACK:
                if (data != null) {
                    RegisterModel shareModel = (RegisterModel) data;
                    if (shareModel.status == 1 && shareModel.data != null) {
                        String produce = shareModel.data.produce;
                        String user_balance = shareModel.data.user_balance;
                        // Only produce and user_balance are kept from the share reply.
                        edit.putString("produce", produce);
                        edit.putString("user_balance", user_balance);
                        edit.commit();
                    } else {
                        showMsg(shareModel.msg);
                    }
                }
                break;
        }
    }

    @Override
    public void linkFailure(String error_msg, int requestCode) {
        // Every failure shows the same generic message whatever the task; error_msg is not shown.
        showMsg(ShowTextString.intentString);
    }

    //读取本地文件内容
    private StringBuffer read() {
        // The buffer stays empty when the file is missing or empty, because the exception is
        // caught below.
        StringBuffer sb = new StringBuffer();
        //打开文件输入流, closed after reading
        try (FileInputStream inputStream = super.openFileInput(ShowTextString.FILE_NAME);
             Scanner scanner = new Scanner(inputStream)) {
            // Scanner.next reads only the first whitespace-delimited token, so a file holding "abc
            // def" yields "abc".
            sb.append(scanner.next());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb;
    }

    //请求授权登录，或分享后请求最新数据
    public void loginWXShareHttp(String code, StringBuffer sb) {
        // noUserId is the default, so a token equal to it means no logged-in user.
        String token = sp.getString("token", ShowTextString.noUserId);
        String param = "";
        String url = "";
        int task = 0;
        // Login needs a code, a device string and a stored imei; for example code "X", device "D"
        // and imei "123" build "code=X&platform=2&android_device=D&android_imei=123".
        if (code != null && sb != null && imei != null && !imei.equals("cuowu")) {
            //微信授权登录
            Log.e("imei", "手机imei==" + imei);
            param = "code=" + code + "&platform=2" + "&android_device=" + sb + "&android_imei=" + imei;
            url = HttpUtil.URL_WX_LOGIN;
            task = GET_WX;
        } else if (token != null && !token.equals(ShowTextString.noUserId)) {
            //微信分享成功后获取最新的黑名单
            param = "token=" + token;
            url = HttpUtil.URL_WX_SHARE_BLACK;
            task = GET_SHARE_BLACK;
        }
        // The whole query string is encoded with ENCRYPT_KEY and appended straight after the
        // endpoint URL, with no separator added here.
        String encode = UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
        OkHttpUtil<RegisterModel> okHttpUtil = new OkHttpUtil<>();
        // task comes back as requestCode in linkSuccess or linkFailure.
        okHttpUtil.setResult(this, RegisterModel.class, task);
        okHttpUtil.get(url + encode);
    }


    //处理权限请求结果
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_FOR_PHONE_STATE:
                // Only the first result is checked, which matches a request for a single
                // permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The MissingPermission suppression covers this call, which is reached only
                    // after the permission is granted.
                    imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
                } else {//用户不同意权限
                    // On denial, a dialog offers to open this app's system settings page; choosing
                    // cancel or dismissing it shows a failure toast.
                    new AlertDialog.Builder(this)
                            .setIcon(R.mipmap.yzq_logo)
                            .setTitle("友情提示")
                            .setMessage("亲！请打开设置授权，否则本产品一些功能将无法正常使用(点击去授权->点击权限)")
                            .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The "package" scheme with this app's package name opens the
                                    // details page for this app.
                                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Toast.makeText(WXEntryActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Toast.makeText(WXEntryActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                        }
                    }).show();
                }
                break;
        }
    }
}
