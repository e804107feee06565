/*
 * Signs a user in with a mobile number and password, sending them together with a device id read
 * from an app-private file and the phone's IMEI to the login URL as one encoded query string. A
 * tap on the login button validates the input, builds the request and shows a loading dialog. The
 * network layer then calls linkSuccess or linkFailure, and both close that dialog. On success the
 * returned profile is saved to the User preferences, the main screen opens and tracked activities
 * are cleared. The IMEI is read again in onStart and when the phone-state permission is granted.
 */
package com.zendelix.app.AllActivity.Fragment.LoginAndRegister;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.MainActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.JianZhiApplication;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

import java.io.FileInputStream;
import java.util.Scanner;

public class PhoneLoginActivity extends BaseActivity implements View.OnClickListener, OkHttpResult {

    /**
     * 手机号码
     */
    @FindIdAnno(R.id.login_phonenumber_edit)
    private EditText login_phonenumber;
    /**
     * 密码
     */
    @FindIdAnno(R.id.login_pass_edit)
    private EditText login_pass;
    /**
     * 忘记密码
     */
    @FindIdAnno(R.id.login_forget_text)
    private TextView forgetPassword;

    /**
     * 返回
     */
    @FindIdAnno(R.id.login_black_image)
    private ImageView login_black;
    /**
     * loding
     */
    private LoadingDialog ld;
    /**
     * 登陆
     */
    @FindIdAnno(R.id.login_btn_but)
    private Button login_Btn;

    /**
     * 用户手机串行号
     */
    private String imei;
    private String encode;
    //设置权限请求码
    private static final int PERMISSIONS_FOR_PHONE_STATE = 2;
    /**
     * Editor on the private User preferences, opened once in onCreate; linkSuccess writes the
     * login profile through it, so it must exist before any response arrives.
     */
    private SharedPreferences.Editor edit;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonelogin);
        JianZhiApplication.addActivity(this);
        SharedPreferences share = this.getSharedPreferences("User", MODE_PRIVATE);
        edit = share.edit();
        init();
    }
    private void init() {
        // Fills every @FindIdAnno field from the layout; the listener calls below would hit null
        // fields if this did not run first.
        FindId.findById(this);
        forgetPassword.setOnClickListener(this);
        login_black.setOnClickListener(this);
        login_Btn.setOnClickListener(this);
    }
    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible, so coming back from another screen, such as
        // app settings, tries to read the IMEI again.
        imei = Concant.getIMEI(PhoneLoginActivity.this);
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.login_forget_text:
                Concant.skip(PhoneLoginActivity.this,ForGetPasswordActivity.class);
                break;
            //跳转到登陆页面
            case R.id.login_black_image:
                // Back opens LoginActivity explicitly and finishes this screen, rather than
                // relying on the back stack.
                Concant.skip(PhoneLoginActivity.this,LoginActivity.class);
                finish();
                break;
            case R.id.login_btn_but:
                phoneLogin();
               break;
        }
    }

    /**
     * 手机登陆
     */
    private void phoneLogin() {
        //获取电话
        String phoneNumber=login_phonenumber.getText().toString().trim();
        String password=login_pass.getText().toString().trim();
        // judg returns true when the input is rejected, and it has already shown a toast, so this
        // method just stops.
        if (judg(phoneNumber, password,Concant.isChinaPhoneLegal(phoneNumber))){
            return;
        }
        // The device id comes from the private file; it is an empty buffer when the file cannot be
        // read.
        StringBuffer st=read();
        // Without an IMEI nothing is sent and no dialog appears: the IMEI is fetched again and the
        // user must tap login once more.
        if (imei!=null&&!imei.equals("")) {
            // Fields are joined as a plain query string, e.g.
            // mobile=P&password=W&platform=2&android_device=D&android_imei=I, then encoded with
            // the shared key and appended to the login URL.
            encode = UCenterUtils.encode("mobile=" + phoneNumber + "&password=" + password + "&platform=" +
                                  2 + "&android_device=" + st + "&android_imei=" + imei, HttpUtil.ENCRYPT_KEY);
            // Request code 100 comes back as what, but neither callback here checks it.
            httpRequestData(PhoneLoginActivity.this, 100, HttpUtil.URL_LOGIN + encode, RegisterModel.class);
            // Created right after the request is started; it stays open until linkSuccess or
            // linkFailure closes it.
            ld = new LoadingDialog(PhoneLoginActivity.this);
            ld.setLoadingText("登录中...").setShowTime(0).show();
        }else {
            imei=Concant.getIMEI(PhoneLoginActivity.this);
        }

    }

    /**
     * Checks stop at the first failure, in this order: phone format message, then the
     * mainland-number test, then the password message; true means rejected, so if phone and
     * password both fail only the phone problem is shown.
     */
    private boolean judg(String phoneNumber, String password, boolean phoneLegal) {
        String passCheck = judgePass(password);
        String phoneCheck = judgePhoneNumber(phoneNumber);
        if (!phoneCheck.equals(ShowTextString.normal)){
            showToast(phoneCheck);
            return true;
        }
        if (!phoneLegal){
            showToast("请输入正确手机号码");
            return true;
        }
        if (!passCheck.equals(ShowTextString.normal)){
            showToast(passCheck);
            return true;
        }
        return false;
    }

    @Override
    public void linkSuccess(Object obj, int what) {
        ld.close();
        if (obj != null) {
            RegisterModel model = (RegisterModel) obj;
            if (model.status != 1) {
                showToast(model.msg);
                return;

            }
            if (model.data == null){
                return;
            }
            String token = model.data.token;
            String mobile = model.data.mobile;
            String head_img = model.data.head_img;
            String nickname = model.data.nickname;
            String realname = model.data.realname;
            String alipay = model.data.alipay;
            ld.close();
            //存储返回的基本数据
            edit.putString("token",token);
            edit.putString("mobile",mobile);
            edit.putString("head_img",head_img);
            edit.putString("nickname",nickname);
            edit.putString("realname",realname);
            edit.putString("alipay",alipay);
            edit.commit();
            // After the main screen is started, the tracked activities are cleared and this screen
            // finishes, so back does not return to login.
            Concant.skip(PhoneLoginActivity.this, MainActivity.class);
            JianZhiApplication.clearActivity();
            JianZhiApplication.clearLoginActivity();
            finish();
        }

    }

    @Override
    public void linkFailure(String failure, int what) {
        // Every network failure shows the same generic message; the failure text itself is not
        // displayed.
        ld.close();
        showToast(ShowTextString.intentString);
    }

    /**
     * 读取文件的deviceId
     */
    private StringBuffer read() {
        // Reads one whitespace-delimited token. A missing file or an empty one makes openFileInput
        // or scanner.next throw; that is printed and the buffer is returned empty.
        StringBuffer stringBuffer = new StringBuffer();
        //1.输入流 2.读取流, both closed after reading
        try (FileInputStream fis = super.openFileInput(ShowTextString.FILE_NAME);
             Scanner scanner = new Scanner(fis)) {
            stringBuffer.append(scanner.next());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuffer;
    }


/********************************手机权限 begin**************************************/
    /**
     * 处理申请的权限结果
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // grantResults can be empty when the request is interrupted, so its length is checked
        // before the first entry is read.
        if (requestCode == PERMISSIONS_FOR_PHONE_STATE) {
            //1.判断申请权限结果是通过了
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) { //用户同意使用READ_PHONE_STATE
                TelephonyManager telecomManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                // A grant reads the IMEI straight away so the next login tap can send it.
                imei = telecomManager.getDeviceId();
            } else {//用户拒绝READ_PHONE_STATE
                // A denial explains why the permission is needed and offers the app's system
                // settings page; cancel and back both only show a failure toast.
                new AlertDialog.Builder(this)
                        .setIcon(R.mipmap.yzq_logo)
                        .setTitle("友情提示")
                        .setMessage("亲！请打开设置授权，否则本产品一些功能将无法正常使用(点击去授权->点击权限)")
                        .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Toast.makeText(PhoneLoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            //如果是通过BACK 取消的就执行此方法
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                Toast.makeText(PhoneLoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .show();
            }
        }
    }
    /*********************************手机权限end****************************************/
}
