/*
 * Binds or changes the phone number of the signed-in user through a text code sent by the server.
 * requestData draws a local image code and, when no real number is stored, switches the screen to
 * bind mode. getCode and nextData validate the input, then send an encoded request. Both replies
 * come back to linkSuccess or linkFailure, told apart by GET_CODE and PUT_IN. A successful code
 * request starts countDown, which keeps the get-code view without a listener until the countdown
 * ends; a successful submit stores the number in preferences and closes the screen.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.CodeUtils;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.GsonImpl;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class EditorPhoneNumberActivity extends BaseActivity implements View.OnClickListener,OkHttpResult{

    /**
     * Request code for the text-code request; linkSuccess and linkFailure use it to tell this
     * reply from the PUT_IN submit.
     */
    private final int GET_CODE =100;
    @FindIdAnno(R.id.editor_phone_number_hint_Tv)
    private TextView hint_Tv;
    @FindIdAnno(R.id.editor_phone_code_Edt)
    private EditText code_Edt;
    @FindIdAnno(R.id.editor_phone_Edt)
    private EditText phone_Edt;
    @FindIdAnno(R.id.editor_phone_get_code_Tv)
    private TextView get_code_Tv;
    /**
     * Seconds left before the code can be requested again. countDown lowers it once per second and
     * resets it to 60 when it reaches zero.
     */
    private int count = 60;//倒计时
    @FindIdAnno(R.id.editor_phone_next_Btn)
    private Button next_Btn;
    @FindIdAnno(R.id.editor_phone_title_Tv)
    private TextView title_Tv;
    @FindIdAnno(R.id.editor_phone_black_Imag)
    private ImageView black_Imag;
    private LoadingDialog ld;
    private SharedPreferences.Editor edit;
    private String token;
    /**
     * Request code for submitting the number and code through httpData.
     */
    private final int PUT_IN = 101;
    /**
     * Number read from preferences in requestData; it stays empty when there is no token or no
     * stored number, and getCode uses it to choose which number and type to send.
     */
    private String mobile = "";
    /**
     * Trimmed number captured by nextData; it is written to preferences when either the submit or
     * the merge succeeds.
     */
    private String phone;
    private String phoneNumbers;
    @FindIdAnno(R.id.change_pass_yan_Img)
    private ImageView change_pass_yan_Img;
    @FindIdAnno(R.id.change_pass_xiao_verification_edt)
    private EditText xiao_verification_edt;
    /**
     * Lower-cased text from CodeUtils.getCode; the typed image code is lower-cased too, so the
     * comparison ignores case.
     */
    private String imageCode;
    private String phoneMobile;
    /**
     * Type sent with the code request: 3 when no number is stored, 6 in bind mode with a stored
     * value, and 5 otherwise.
     */
    private int codeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_phone_number);
        init();
        requestData();
    }

    private void requestData() {
        // The image code is drawn before the token check, so it appears even when no token is
        // stored.
        change_pass_yan_Img.setImageBitmap(CodeUtils.createBitmap());
        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
        edit = sp.edit();
        token = sp.getString("token", ShowTextString.noUserId);
        if (token == null || token.equals(ShowTextString.noUserId)) {
            showToast(ShowTextString.noTokenString);
            return;
        }
        mobile = sp.getString("mobile", "");
        // An empty number and the placeholder 未绑定 both switch to bind mode. For the placeholder
        // case, getCode later reads the 提交 button text set here to pick type 6.
        if (mobile.equals("") || mobile.equals("未绑定")) {
            //可编辑
            phone_Edt.setFocusable(true);
            title_Tv.setText("绑定手机号码");
            next_Btn.setText("提交");
            phone_Edt.setOnClickListener(this);
        }
    }

    private void init() {
        FindId.findById(this);
        change_pass_yan_Img.setOnClickListener(this);
        next_Btn.setOnClickListener(this);
        get_code_Tv.setOnClickListener(this);
        black_Imag.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editor_phone_black_Imag:
                finish();
                break;
            case R.id.editor_phone_get_code_Tv:
                getCode();
                break;
            case R.id.change_pass_yan_Img:
                // Redraws the image code; the next check compares the typed text against
                // CodeUtils.getCode again.
                change_pass_yan_Img.setImageBitmap(CodeUtils.createBitmap());
                break;
            case R.id.editor_phone_next_Btn:
                nextData();
                break;
        }
    }

    /**
     * 提交手机号码与验证码
     */
    private void nextData() {
        String code = code_Edt.getText().toString().trim();
        // The verification code is checked here, but its result is acted on only after the number
        // and image code pass, so the toasts come in that order.
        String codeCheck = judgeVerification(code);
        phone = phone_Edt.getText().toString().trim();
        String phoneCheck = judgePhoneNumber(phone);
        if (!phoneCheck.equals(ShowTextString.normal)) {
            get_code_Tv.setOnClickListener(this);
            showToast(phoneCheck);
            return;
        }
        // The number must pass judgePhoneNumber, which returns ShowTextString.normal or a message,
        // and then isChinaPhoneLegal before the image code is compared.
        boolean phoneLegal = Concant.isChinaPhoneLegal(phone);
        if(!phoneLegal){
            get_code_Tv.setOnClickListener(this);
            showToast("请输入正确手机号码");
            return;
        }
        imageCode = CodeUtils.getCode().toLowerCase();
        String typedImageCode = xiao_verification_edt.getText().toString().toLowerCase();
        if(!typedImageCode.equals(imageCode)){
            get_code_Tv.setOnClickListener(this);
            showToast(ShowTextString.Checkcode);
            return;
        }
        if (!codeCheck.equals(ShowTextString.normal)) {
            get_code_Tv.setOnClickListener(this);
            showToast(codeCheck);
            return;
        }
        // Sends the token, number and code to the bind URL under PUT_IN; the loading dialog opened
        // next is closed in linkSuccess or linkFailure.
        httpData(token, code,PUT_IN,phone,HttpUtil.URL_BIND_PHONE);
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(0).show();
    }
    @Override
    public void linkSuccess(Object object, int requestCode) {
        ld.close();
        switch (requestCode) {
            case GET_CODE:
                if (object != null) {
                    RegisterModel rm = (RegisterModel) object;
                    int status = rm.status;
                    showToast(rm.msg);
                    // The listener is restored before the status is checked. On status 1, countDown
                    // removes it again for the countdown.
                    get_code_Tv.setOnClickListener(this);
                    switch (status) {
                        case 1:
                            countDown();
                            break;
                    }
                }
                break;
            case PUT_IN:
                if (object != null) {
                    RegisterModel rm = (RegisterModel) object;
                    int status = rm.status;
                    String msg = rm.msg;
                    // A reply without data offers no merge.
                    int merge = rm.data == null ? 0 : rm.data.merge;
                    // On a failed submit, the merge dialog is offered only when merge is 1;
                    // otherwise nothing is shown, since msg is toasted only for status 1.
                    switch (status) {
                        case 1:
                            showToast(msg);
                            edit.putString("mobile",phone);
                            edit.commit();
                            finish();
                            break;
                        default:
                            if(merge == 1){
                                new AlertDialog.Builder(this)
                                        .setIcon(R.mipmap.yzq_logo)
                                        .setTitle("友情提醒")
                                        .setMessage("是否将手机号的信息合并至微信?")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The merge request uses the field's current text,
                                                // while success stores phone as captured by
                                                // nextData.
                                                String currentPhone = phone_Edt.getText().toString().trim();
                                                String encode = UCenterUtils.encode("token=" + token + "&mobile=" + currentPhone, HttpUtil.ENCRYPT_KEY);
                                                String url = HttpUtil.URL_PHONE_WX_ADD + encode;
                                                // This call goes straight through OkHttpUtils
                                                // instead of httpRequestData, so its reply is
                                                // handled here and never reaches linkSuccess; no
                                                // loading dialog is shown for it.
                                                OkHttpUtils
                                                        .get()
                                                        .url(url)
                                                        .build()
                                                        .execute(new StringCallback() {
                                                            @Override
                                                            public void onError(Call call, Exception e, int id) {
                                                                showToast(ShowTextString.intentString);
                                                            }

                                                            @Override
                                                            public void onResponse(String response, int id) {
                                                                // When toObject yields null, nothing is shown and
                                                                // the screen stays open.
                                                                RegisterModel rm = GsonImpl.get().toObject(response, RegisterModel.class);
                                                                if (rm != null) {
                                                                    showToast(rm.msg);
                                                                    if (rm.status == 1) {
                                                                        edit.putString("mobile",phone);
                                                                        edit.commit();
                                                                        finish();
                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                        });
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Declining the merge closes the screen without
                                                // storing the number.
                                                finish();
                                            }
                                        }).show();
                            }
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void linkFailure(String error, int requestCode) {
        ld.close();
        // A failed code request hooks the get-code view up again, as an answered one does.
        if (requestCode == GET_CODE) {
            get_code_Tv.setOnClickListener(this);
        }
        showToast(ShowTextString.intentString);
    }

    /**
     * 获取验证码
     */
    public void getCode() {
        // With no stored number, the typed number must pass both phone checks and the image code
        // before type 3 is sent for it; each failing check hooks the view up again.
        if(mobile.equals("")){
            String phone = phone_Edt.getText().toString().trim();
            String phoneCheck = judgePhoneNumber(phone);
            if (!phoneCheck.equals(ShowTextString.normal)) {
                get_code_Tv.setOnClickListener(this);
                showToast(phoneCheck);
                return;
            }
            boolean phoneLegal = Concant.isChinaPhoneLegal(phone);
            if(!phoneLegal){
                get_code_Tv.setOnClickListener(this);
                showToast("请输入正确手机号码");
                return;
            }
            imageCode = CodeUtils.getCode().toLowerCase();
            String typedImageCode = xiao_verification_edt.getText().toString().toLowerCase();
            if(!typedImageCode.equals(imageCode)){
                get_code_Tv.setOnClickListener(this);
                showToast(ShowTextString.Checkcode);
                return;
            }
            // Removing the listener blocks repeated sends while the request is running.
            // linkSuccess or linkFailure puts it back.
            get_code_Tv.setOnClickListener(null);
            phoneMobile = phone;
            codeType = 3;
        }else {
            // With a stored number, the button text decides. 提交 (bind mode) sends the typed number
            // as type 6 after the phone checks; anything else sends the stored number as type 5
            // without checks or listener removal.
            if(next_Btn.getText().toString().trim().equals("提交")){
                String phone = phone_Edt.getText().toString().trim();
                String phoneCheck = judgePhoneNumber(phone);
                if(!phoneCheck.equals(ShowTextString.normal)){
                    showToast(phoneCheck);
                    return;
                }
                boolean phoneLegal = Concant.isChinaPhoneLegal(phone);
                if(!phoneLegal){
                    showToast("请输入正确手机号码");
                    return;
                }
                codeType = 6;
                phoneMobile = phone;
            }else{
                codeType = 5;
                phoneMobile = mobile;
            }
        }
        // Example: number 13800000000 with no stored number gives the query
        // mobile=13800000000&type=3, which is encoded with ENCRYPT_KEY and appended to the
        // verification URL.
        String encode = UCenterUtils.encode("mobile="+phoneMobile+"&type="+codeType,HttpUtil.ENCRYPT_KEY);
        String url = HttpUtil.URL_GET_VERIFICATION + encode;
        httpRequestData(this, GET_CODE, url, RegisterModel.class);
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(0).show();
    }

    /**
     * Each call removes the listener and posts one tick a second later; a tick with count above 0
     * lowers it and calls countDown again. Starting at 60, the label runs from (59) to (0) over 60
     * seconds. The 61st tick resets count to 60, restores the label and colour, and hooks the view
     * up again.
     */
    private void countDown() {
        get_code_Tv.setOnClickListener(null);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (count > 0) {
                    count--;
                    get_code_Tv.setText("(" + count + ")重新获取");
                    get_code_Tv.setTextColor(Color.GRAY);
                    countDown();
                } else {
                    count = 60;
                    get_code_Tv.setText("获取验证码");
                    get_code_Tv.setTextColor(Color.parseColor("#FF6742"));
                    get_code_Tv.setOnClickListener(EditorPhoneNumberActivity.this);
                }
            }
        }, 1000);
    }


    /**
     * Builds "token=...&mobile=...&code=..." in that order, encodes it with ENCRYPT_KEY, appends
     * it to url and sends it under requesstCode, with this activity as the receiver.
     */
    public void httpData(String token, String code, int requesstCode,String mobile,String url){
        String param = "token="+token+"&mobile="+mobile+"&code="+code;
        String encode = UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
        url =url+ encode;
        httpRequestData(this,requesstCode,url,RegisterModel.class);
    }
}
