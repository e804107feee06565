/*
 * Sets a new password for the phone number and code received from the launching screen as intent
 * extras. Tapping confirm validates both password fields, checks that they match, then sends
 * mobile, both passwords and the code as one encoded query to the reset URL while a loading dialog
 * shows. A successful reply opens phone login with the tracked activities cleared; any other reply
 * only shows the server's message.
 */
package com.zendelix.app.AllActivity.Fragment.LoginAndRegister;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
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

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener, OkHttpResult {
    /**
     * 返回
     */
    @FindIdAnno(R.id.reset_password_black_image)
    private ImageView black_Imag;
    /**
     * 新密码
     */
    @FindIdAnno(R.id.reset_newPassWord_Edt)
    private EditText newPassWord_Edt;
    /**
     * 确认密码
     */
    @FindIdAnno(R.id.resetPassword_ensureNew_Edt)
    private EditText ensureNew_Edt;

    /**
     * 确认
     */
    @FindIdAnno(R.id.reset_password__btn)
    private Button ensure_Btn;

    private LoadingDialog ld;
    //手机号
    private String phoneNumber;
    //验证码
    private String code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        init();
        requestData();
    }

    /**
     * phoneNumber and code are read once here and reused for every reset attempt, so the launching
     * intent must carry both the phoneNumber and code extras.
     */
    private void requestData() {
        Intent intent = getIntent();

        phoneNumber=intent.getStringExtra("phoneNumber");
        code=intent.getStringExtra("code");
    }

    private void init() {
        FindId.findById(this);
        black_Imag.setOnClickListener(this);
        ensure_Btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reset_password_black_image:
                finish();
                break;
            case R.id.reset_password__btn:
               resetPassWord();
                break;
        }
    }
    /**
     * 重置密码
     */
    private void resetPassWord() {
        String newPassWord=newPassWord_Edt.getText().toString().trim();
        String ensurePassWord=ensureNew_Edt.getText().toString().trim();
        // true means one of the passwords failed its rule and a toast was already shown.
        if (judg(newPassWord, ensurePassWord)){
            return;
        }
        // Each field is checked on its own first, so the mismatch message appears only when both
        // are individually valid.
        if (newPassWord.equals(ensurePassWord)) {

            // Both passwords are sent even though they are equal, e.g.
            // mobile=P&password=W&repassword=W&code=C, encoded with the shared key.
            String encode = UCenterUtils.encode("mobile=" + phoneNumber + "&password=" + newPassWord +
                    "&repassword=" + ensurePassWord + "&code=" + code, HttpUtil.ENCRYPT_KEY);
            httpRequestData(ResetPasswordActivity.this, 100, HttpUtil.URL_RESTERPASSWORD + encode, RegisterModel.class);
            ld = new LoadingDialog(ResetPasswordActivity.this);
            ld.setLoadingText("正在加载中...").setShowTime(0).show();

        }else {
            showToast("两次密码输入不一致");
        }

    }

    /**
     * The new password is reported before the confirmation, so only one message shows at a time.
     */
    private boolean judg(String newPassWord, String ensurePassWord) {
        String newPassCheck = judgePass(newPassWord);
        String ensurePassCheck = judgePass(ensurePassWord);
        if (!newPassCheck.equals(ShowTextString.normal)){
            showToast(newPassCheck);
            return true;
        }
        if (!ensurePassCheck.equals(ShowTextString.normal)){
            showToast(ensurePassCheck);
            return true;
        }
        return false;
    }

    @Override
    public void linkSuccess(Object obj, int what) {
        if (obj != null) {
            ld.close();
            RegisterModel model = (RegisterModel) obj;
            int status = model.status;
            // The server message is shown for success and failure alike.
            showToast(model.msg);
            // Success needs both status 1 and a non-null data object; anything else leaves the
            // user here to try again.
            if (status!=1 || model.data==null){
                return;
            }
            // Opens phone login rather than going back, and clears the tracked activities so the
            // reset flow is not left on the stack.
            Concant.skip(ResetPasswordActivity.this,PhoneLoginActivity.class);
            JianZhiApplication.clearActivity();
            finish();
        }
    }

    @Override
    public void linkFailure(String failure, int what) {
        ld.close();
        showToast(ShowTextString.intentString);
    }
}
