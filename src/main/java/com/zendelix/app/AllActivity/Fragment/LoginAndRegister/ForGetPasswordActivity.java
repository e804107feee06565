/*
 * Starts a password reset from a phone number, a locally drawn image code, and an SMS code.
 * getPhoneCode checks the phone and image code, disables the get-code button, and sends the
 * GET_CODE request. A successful reply starts a countdown that re-enables the button when it ends.
 * changPassWord checks every field and sends FORGET; a reply with status 1 forwards the phone
 * number and SMS code to ResetPasswordActivity. Both requests share the ld loading dialog, which
 * the callbacks close, and the count field, which is 60 exactly when no countdown is running.
 */
package com.zendelix.app.AllActivity.Fragment.LoginAndRegister;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.CodeUtils;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.JianZhiApplication;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Http.Model.BaseModel;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

public class ForGetPasswordActivity extends BaseActivity implements View.OnClickListener, OkHttpResult {
    /**
     * These request codes travel through httpRequestData and come back in linkSuccess and
     * linkFailure to tell the SMS request from the reset request.
     */
    private final int GET_CODE = 100;
    private final int FORGET = 101;
    @FindIdAnno(R.id.forget_black_image)
    private ImageView black_Imag;

    @FindIdAnno(R.id.forget_phone_Edt)
    private EditText phone_Edt;

    @FindIdAnno(R.id.forget_code_Edt)
    private EditText code_Edt;

    @FindIdAnno(R.id.forget_getcode_Tv)
    private TextView getcode_Tv;

    @FindIdAnno(R.id.forget_next_btn)
    private Button next_Btn;
    /**
     * Seconds left before the SMS code can be requested again. The value 60 means idle, which judg
     * and countDown both rely on.
     */
    private int count = 60;

    @FindIdAnno(R.id.forget_pass_yan_Img)
    private ImageView forget_pass_yan_Img;

    @FindIdAnno(R.id.forget_pass_xiao_verification_edt)
    private EditText xiao_verification_edt;
    /**
     * changPassWord sets this to the typed SMS code before sending FORGET, and forgetPassWord
     * forwards it to the next screen.
     */
    private String code;
    private String imageCode;

    /**
     * A new dialog is created for each request, and both callbacks close whichever one was created
     * last.
     */
    private LoadingDialog ld;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_get_password);
        init();
    }

    private void init() {
        // This must run before the listener setup below, because those lines dereference the
        // annotated view fields.
        FindId.findById(this);
        Bitmap bitmap = CodeUtils.createBitmap();
        forget_pass_yan_Img.setImageBitmap(bitmap);

        black_Imag.setOnClickListener(this);
        next_Btn.setOnClickListener(this);
        getcode_Tv.setOnClickListener(this);
        forget_pass_yan_Img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_black_image:
                finish();
                break;

            case R.id.forget_pass_yan_Img:
                // Tapping the image draws a new one. The comparisons read CodeUtils.getCode() at
                // check time, not the value from when the screen opened.
                Bitmap bitmap = CodeUtils.createBitmap();
                forget_pass_yan_Img.setImageBitmap(bitmap);
                break;

            case R.id.forget_getcode_Tv:
                getPhoneCode();
                break;

            case R.id.forget_next_btn:
                changPassWord();
                break;
        }
    }

    private void changPassWord() {
        // Checks run in the order phone length, phone format, image code, SMS code length. The
        // first failure shows its toast and stops the request.
        code = code_Edt.getText().toString().trim();
        String codeCheck = judgeVerification(code);
        String phone = phone_Edt.getText().toString().trim();
        boolean phoneLegal = Concant.isChinaPhoneLegal(phone);
        // Both sides are lowercased, so "AbC1" typed as "abc1" matches. The typed text is not
        // trimmed, so a trailing space fails.
        imageCode = CodeUtils.getCode().toLowerCase();
        String typedImageCode = xiao_verification_edt.getText().toString().toLowerCase();

        if (judg(codeCheck, phone, phoneLegal, imageCode, typedImageCode)) return;

        httpData(code,phone, HttpUtil.URL_FORGETPASSWORD, FORGET);

        //Dialog
        ld = new LoadingDialog(this);
        // The dialog stays up until linkSuccess or linkFailure calls ld.close().
        ld.setLoadingText("正在加载中...")
                .setShowTime(0)
                .show();
    }

    /**
     * Returns true when the input is rejected, so the caller returns without sending anything.
     */
    private boolean judg(String codeCheck, String phone, boolean phoneLegal, String imageCode, String typedImageCode) {
        String phoneCheck = judgePhoneNumber(phone);

        if (!phoneCheck.equals(ShowTextString.normal)) {
            showToast(phoneCheck);
            return true;
        } else if (!phoneLegal) {
            showToast("请输入正确手机号码");
            return true;
        } else if (!typedImageCode.equals(imageCode)) {
            // Re-attaches the get-code listener in case an earlier request removed it; during the
            // resend countdown (count below 60) it stays off.
            if (count == 60) getcode_Tv.setOnClickListener(this);
            showToast(ShowTextString.Checkcode);
            return true;
        } else if (!codeCheck.equals(ShowTextString.normal)) {
            showToast(codeCheck);
            return true;
        }
        return false;
    }

    @Override
    public void linkSuccess(Object result, int get_code) {
        switch (get_code) {
            case GET_CODE:
                ld.close();
                BaseModel codeModel;
                if (result != null) {
                    codeModel = (BaseModel) result;

                    codeAction(codeModel);
                }
                break;
            case FORGET:
                ld.close();
                RegisterModel userModel;
                if (result != null) {
                    userModel = (RegisterModel) result;
                    forgetPassWord(userModel);
                }
                break;
        }
    }

    private void forgetPassWord(RegisterModel userModel) {
        int status = userModel.status;
        // The server message is shown for any status, but only status 1 moves on to the reset
        // screen.
        showToast(userModel.msg);
        if (status != 1) return;

        String phone = phone_Edt.getText().toString().trim();
        Intent intent = new Intent(this, ResetPasswordActivity.class);
        intent.putExtra("phoneNumber", phone);
        intent.putExtra("code", code);
        startActivity(intent);

        // This activity is registered after the next screen starts, not finished here.
        JianZhiApplication.addActivity(this);
    }

    @Override
    public void linkFailure(String string, int getCode) {
        ld.close();
        // A failed SMS request makes the get-code button clickable again; during a countdown it stays off.
        if (getCode == GET_CODE) getcode_Tv.setOnClickListener(this);
        showToast(ShowTextString.intentString);
    }

    private void codeAction(BaseModel codeModel) {

        // A successful SMS reply disables the button before the countdown, so it cannot be pressed
        // again until the count reaches zero.
        showToast(codeModel.msg);
        // The listener stays off until the countdown ends and countDown sets it again.
        getcode_Tv.setOnClickListener(null);
        countDown();
    }

    public void getPhoneCode() {
        // The phone is validated the same way as in judg, but the SMS code is not checked, since
        // it has not been sent yet.
        String phone = phone_Edt.getText().toString().trim();
        boolean phoneLegal = Concant.isChinaPhoneLegal(phone);

        String phoneCheck = judgePhoneNumber(phone);
        if (!phoneCheck.equals(ShowTextString.normal)) {
            showToast(phoneCheck);
            return;
        } else if (!phoneLegal) {
            showToast("请输入正确手机号码");
            return;
        }
        code = CodeUtils.getCode().toLowerCase();
        String typedImageCode = xiao_verification_edt.getText().toString().toLowerCase();
        if (!typedImageCode.equals(code)) {
            getcode_Tv.setOnClickListener(this);
            showToast(ShowTextString.Checkcode);
            return;
        }
        // The button is disabled before sending so a double tap cannot send two SMS requests.
        // linkFailure re-enables it, and a success keeps it off through the countdown.
        getcode_Tv.setOnClickListener(null);

        httpData(null,phone, HttpUtil.URL_GET_VERIFICATION, GET_CODE);

        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...")
                .setShowTime(0)
                .show();
    }

    //每秒倒计时一次，结束后恢复获取验证码按钮
    private void countDown() {

        // Each run schedules the next one a second later while count > 0. Starting from 60, the
        // first tick at 1 s shows "(59)重新获取" and the 60th tick shows "(0)". The 61st tick resets
        // to 60, restores the label and orange colour, and re-attaches the listener.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    count--;
                    getcode_Tv.setText("(" + count + ")" + "重新获取");
                    getcode_Tv.setTextColor(Color.GRAY);
                    countDown();
                } else {
                    count = 60;
                    getcode_Tv.setText("获取验证码");
                    getcode_Tv.setTextColor(Color.parseColor("#FF6742"));
                    getcode_Tv.setOnClickListener(ForGetPasswordActivity.this);
                }
            }
        }, 1000);

    }

    /**
     * A null code builds the SMS request "mobile=…&type=2". Otherwise it builds
     * "mobile=…&code=…&type=2". The string is encoded with UCenterUtils and appended directly to
     * the URL. requestCode is GET_CODE or FORGET.
     */
    private void httpData(String code,String phone, String url,int requestCode) {
        String param;
        if (code != null) {
            param = "mobile=" + phone + "&code=" + code + "&type=2";
        } else {
            param = "mobile=" + phone + "&type=2";
        }
        String encode = UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
        // Both request codes ask for RegisterModel as the response class.
        httpRequestData(this, requestCode, url + encode, RegisterModel.class);
    }
}
