/*
 * Runs the settings screen: it reads the mobile, review status and review code from the "User"
 * preferences, shows the mobile and decides whether the change-phone row is visible. Logging out
 * either goes straight to the login screen, or first sends the encrypted token to the server when
 * review status is 1 and the stored review code differs from the app's version code. The reply to
 * that request comes back through linkSuccess or linkFailure. onCheckedChanged maps a switch state
 * to an AlibcLogin login or logout.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.LoginActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.JianZhiApplication;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.Utils.UpAppUtils;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OkHttpResult {
    @FindIdAnno(R.id.setting_save_phone_Rel)
    private RelativeLayout save_phone_Rel;
    @FindIdAnno(R.id.setting_black_Imag)
    private ImageView black_Imag;
    @FindIdAnno(R.id.setting_phoneNumber_Tv)
    private TextView phoneNumber_Tv;
    private String mobile;
    private int taobao_stutas;
    private int shenhe_status;
    private String phoneNumbers;
    private String version_name;
    @FindIdAnno(R.id.setting_black_login_Btn)
    private Button black_login_Btn;
    /**
     * Assigned in requestData and reused by onClick and linkSuccess, so requestData must have run
     * before any click is handled.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    /**
     * Created only when the logout request is sent, after the request call; both result callbacks
     * close it.
     */
    private LoadingDialog ld;
    private String token;
    /**
     * Compared with the app's version code: when they match, a status-1 user is handled like
     * status 0, with the phone row hidden and logout going straight to login.
     */
    private int shenhe_code;
    private int versionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // init has to come before requestData, because requestData changes the visibility of
        // save_phone_Rel, which is bound only in init.
        init();
        requestData();

    }

    private void requestData() {
        versionCode = UpAppUtils.getVersionCode(this);
        sp = getSharedPreferences("User", MODE_PRIVATE);
        edit = sp.edit();
        // The fallback text doubles as the no-mobile marker: requestData and the change-phone
        // click both compare mobile against it.
        mobile = sp.getString("mobile", "未绑定");
        taobao_stutas = sp.getInt("taobao_stutas", -1);
        shenhe_status = sp.getInt("shenhe_status", -1);
        version_name = sp.getString("version_name", "");
        shenhe_code = sp.getInt("shenhe_code", -1);
        PackageManager pm = getPackageManager();
        PackageInfo sInfo = null;
        try {
            // The versionName of the installed package replaces the value read from preferences;
            // if the lookup throws, the preference value is kept.
            sInfo = pm.getPackageInfo(this.getPackageName(), 0);
            version_name = sInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Example: status 0 hides the row. Status 1 with shenhe_code 12 and version code 12 hides
        // it, but version code 13 shows it. Any other status, including -1, leaves the row as the
        // layout defines it.
        if (shenhe_status == 0) {
            relTextShow(View.GONE);
        } else if (shenhe_status == 1) {
            int validCode = Concant.getVersionCode(this);
            if (shenhe_code == validCode) {
                relTextShow(View.GONE);
            } else {
                relTextShow(View.VISIBLE);
            }
        }
        // The marker text is shown as it is; a real number is passed through Concant.phoneNumber
        // before display.
        if (mobile.equals("未绑定")) {
            phoneNumber_Tv.setText(mobile);
        } else {
            phoneNumbers = Concant.phoneNumber(mobile);
            phoneNumber_Tv.setText(phoneNumbers);
        }
    }

    private void relTextShow(int visibility) {
        save_phone_Rel.setVisibility(visibility);
    }

    private void init() {
        FindId.findById(this);               //查找控件
        black_login_Btn.setOnClickListener(this);
        black_Imag.setOnClickListener(this);
        save_phone_Rel.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_black_login_Btn:
                if (shenhe_status == 1) {
                    int validCode = Concant.getVersionCode(this);
                    if (shenhe_code == validCode) {
                        skipLogin();
                    } else {
                        // A missing token falls back to ShowTextString.noUserId. The string
                        // "token=<value>" is encoded with UCenterUtils.encode under
                        // HttpUtil.ENCRYPT_KEY and appended to the logout URL, using request code
                        // 100.
                        token = sp.getString("token", ShowTextString.noUserId);
                        String param = "token=" + token;
                        String encode = UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
                        httpRequestData(this, 100, HttpUtil.URL_GOOOT_LOGIN + encode, RegisterModel.class);
                        ld = new LoadingDialog(this);
                        ld.setLoadingText("正在加载中...")
                                .setShowTime(0)
                                .show();
                        // Detaching the listener blocks repeated taps while the request is
                        // running; linkFailure, or a status other than 1 in linkSuccess, attaches
                        // it again.
                        black_login_Btn.setOnClickListener(null);
                    }
                } else {
                    skipLogin();
                }
                break;
            case R.id.setting_save_phone_Rel://换绑手机
                // The row only acts when no mobile is bound; with a number stored, tapping it does
                // nothing.
                if (mobile.equals("未绑定")) {
                    changePhone();
                }
                break;
            case R.id.setting_black_Imag://返回
                finish();
                break;
        }
    }

    /**
     * Opens login, clears the activities registered through JianZhiApplication and closes this
     * screen; unlike the server path with status 1, it leaves the "User" preferences untouched.
     */
    private void skipLogin() {
        Concant.skip(SettingActivity.this, LoginActivity.class);
        JianZhiApplication.clearActivity();
        finish();
    }

    /**
     * 换绑
     */
    private void changePhone() {
        // Passes the current mobile value, which here is always the marker text, as the "mobile"
        // extra.
        Concant.tzIntent(SettingActivity.this, EditorPhoneNumberActivity.class, "mobile", mobile);
        JianZhiApplication.addActivity(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // An unchecked state logs the user out of Taobao, and a checked state opens the Taobao
        // login.
        if (!isChecked) {
            logout();
        } else {
            login();
        }
    }


    public void login() {
        AlibcLogin alibcLogin = AlibcLogin.getInstance();
        alibcLogin.showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }
        });
    }

    public void logout() {
        // Reports the outcome of the Taobao logout with a toast, both on success and on failure.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code) {
                showToast("退出成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                showToast("退出失败");

            }
        });
    }

    @Override
    public void linkSuccess(Object bean, int requestCode) {
        // The dialog is closed before the bean is checked, so it is closed whatever the server
        // returned.
        ld.close();
        if (bean != null) {
            RegisterModel model = (RegisterModel) bean;
            // Status 1 wipes all "User" preferences with a synchronous commit before the login
            // screen opens, so no old token is left behind. Any other status is only logged and
            // the user stays here, with the logout button hooked up again.
            if (model.status == 1) {
                SharedPreferences.Editor edit = sp.edit();
                edit.clear();
                edit.commit();
                Concant.skip(SettingActivity.this, LoginActivity.class);
                JianZhiApplication.clearActivity();
                finish();
            } else {
                Log.e("been", "been=" + model.msg);
                black_login_Btn.setOnClickListener(this);
            }
        }
    }

    @Override
    public void linkFailure(String msg, int requestCode) {
        // On a request failure the dialog is closed, the logout button is attached again so the
        // user can retry, and the generic network message from ShowTextString.intentString is
        // shown.
        ld.close();
        black_login_Btn.setOnClickListener(this);
        showToast(ShowTextString.intentString);
    }
}
