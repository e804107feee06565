/*
 * Login choice screen with four options: go back to the main screen, log in with WeChat, switch to
 * phone login, or continue without logging in. Stored "shenhe" values in the "User" preferences
 * decide whether phone login is offered. WeChat login needs the WeChat app installed and a
 * non-empty device id, which is read in onStart and saved to the same preferences before the auth
 * request is sent. onRequestPermissionsResult handles the phone-state permission answer: it either
 * reads the device id directly or offers to open this app's settings page.
 */
package com.zendelix.app.AllActivity.Fragment.LoginAndRegister;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendelix.app.AllActivity.Fragment.MainActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.EarlyChallenge.ChallengeRuleActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.JianZhiApplication;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.R;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    @FindIdAnno(R.id.login_delete_image)
    private ImageView delete;

    @FindIdAnno(R.id.login_tx_notlogin)
    private TextView login_tx_notlogin;

    @FindIdAnno(R.id.login_tx_phonelogin)
    private TextView login_tx_phonelogin;

    @FindIdAnno(R.id.login_btn_wx)
    private ImageView btn_wx_Img;
    private SharedPreferences sp;
    private int shenhe_status;
    private int shenhe_code;
    private IWXAPI api;
    private String imei;
    private SharedPreferences.Editor edit;
    /**
     * Compared with requestCode in onRequestPermissionsResult; results for any other request code
     * are ignored.
     */
    private static final int PERMISSIONS_FOR_PHONE_STATE = 2;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // The app is registered with the WeChat API once here, before any sendReq from the login
        // button.
        api = WXAPIFactory.createWXAPI(this, ShowTextString.WX_APP_ID, true);
        api.registerApp(ShowTextString.WX_APP_ID);

        initView();
    }

    @Override
    protected void onStart() {
        // The id is re-read on every start, so a value that becomes available while the screen was
        // stopped, such as after returning from settings, is picked up.
        imei = Concant.getIMEI(this);

        super.onStart();
    }

    public void initView() {
        FindId.findById(this);
        sp = this.getSharedPreferences("User", MODE_PRIVATE);
        // Both keys default to -1. If status is missing, or is any value other than 0 or 1,
        // neither branch runs and the layout's own visibility stays. For example, with status 1,
        // stored code 12 and version 12, the phone-login option is hidden; with version 13 it is
        // shown.
        shenhe_status = sp.getInt("shenhe_status", -1);
        shenhe_code = sp.getInt("shenhe_code", -1);
        edit = sp.edit();
        if (shenhe_status == 0) {
            login_tx_phonelogin.setVisibility(View.GONE);
        } else if (shenhe_status == 1) {
            int versionCode = Concant.getVersionCode(this);
            if (shenhe_code == versionCode) {
                login_tx_phonelogin.setVisibility(View.GONE);
            } else {
                login_tx_phonelogin.setVisibility(View.VISIBLE);
            }
        }
        delete.setOnClickListener(this);
        login_tx_notlogin.setOnClickListener(this);
        login_tx_phonelogin.setOnClickListener(this);
        btn_wx_Img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_delete_image://返回
                JianZhiApplication.clearLoginActivity();
                Concant.skip(this, MainActivity.class);
                finish();
                break;

            case R.id.login_btn_wx://微信登录

                if (LoginActivity.isWeixinAvilible(this)) {
                    // A null or empty id only triggers a re-read, so the user must tap again. For
                    // example, a first tap with a null id reads it, and a second tap sends the
                    // auth request if the id is now non-empty.
                    if (imei == null) {
                        imei = Concant.getIMEI(this);

                    } else if (!imei.equals("")) {
                        Log.e("imei", "是不是==" + imei);
                        edit.putString("imei", imei);
                        // commit writes synchronously, so the id is stored before the auth request
                        // is sent.
                        edit.commit();

                        final SendAuth.Req req = new SendAuth.Req();
                        // This scope asks for the user's profile information; the state string is
                        // sent along with the request.
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_微信登录";
                        api.sendReq(req);

                        JianZhiApplication.addLoginActivity(this);
                    } else {
                        imei = Concant.getIMEI(this);
                    }
                } else {
                    showToast(ShowTextString.NO_WX);
                }
                break;

            case R.id.login_tx_phonelogin://手机登录
                // Phone login replaces this screen, while the back button clears the stored login
                // activities before going to MainActivity.
                Concant.skip(this, PhoneLoginActivity.class);
                finish();
                break;

            case R.id.login_tx_notlogin://暂不登录
                Intent intent = new Intent(this, ChallengeRuleActivity.class);
                intent.putExtra("detail_path", HttpUtil.URL_NOT_LOGIN);
                intent.putExtra("biao", 0);
                startActivity(intent);
                finish();
                break;
        }
    }

    public static boolean isWeixinAvilible(Context context) {
        // Scans the installed-package list for the WeChat package name and returns false when the
        // list is null or has no match.
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                if (pinfo.get(i).packageName.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_FOR_PHONE_STATE:
                // An empty result array, which Android returns when the request is cancelled, is
                // treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//判断是否有权限

                    TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                    // The device id is read directly here. The lint suppression is needed because
                    // lint cannot see the grant check on the line above.
                    imei = telephonyManager.getDeviceId();

                } else {
                    //若用户没有权限

                    new AlertDialog.Builder(this)
                            .setIcon(R.mipmap.yzq_logo)
                            .setTitle("友情提示")
                            .setMessage("亲！请打开设置授权，否则本产品一些功能将无法正常使用(点击去授权->点击权限)")
                            .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens this app's details page in system settings, where the
                                    // permission can be granted. When the user comes back, onStart
                                    // reads the id again.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                                    Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // The cancel button and dismissing the dialog both show the
                                    // same failure toast and leave the id unchanged.
                                    Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                                }
                            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            Toast.makeText(LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                        }
                    })
                            .show();
                }
                break;
        }
    }
}
