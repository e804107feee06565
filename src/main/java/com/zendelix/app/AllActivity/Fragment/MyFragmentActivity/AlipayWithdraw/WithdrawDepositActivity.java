/*
 * Runs the withdrawal screen. It reads the saved user state from the "User" preferences. Then it
 * either asks the server for the Alipay account and balance or, when started with a MyAlipay
 * extra, shows the form for binding or changing that account. Each network call goes out through
 * httpRequestData with one of five request ids and comes back to linkSuccess or linkFailure, which
 * switch on that id. On the text-message code path a withdrawal takes two requests in order,
 * ATTEN_PUBLIC then SUIMT_BALANCE. The send-code view is guarded by an image code and by a
 * 60-second countdown held in count. Fields such as money, mininum, balance and code are set by
 * one step and read by a later one.
 */
package com.zendelix.app.AllActivity.Fragment.MyFragmentActivity.AlipayWithdraw;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.faceid.FaceId;
import com.tencent.faceid.FaceIdClient;
import com.tencent.faceid.exception.ClientException;
import com.tencent.faceid.exception.ServerException;
import com.tencent.faceid.model.GetLipLanguageRequest;
import com.tencent.faceid.model.GetLipLanguageResult;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.CodeUtils;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.JianZhiApplication;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

import java.net.URLEncoder;

/**
 * Acts as its own click listener and as the OkHttpResult receiver for its requests, so each click
 * and each response is dispatched by a switch on an id.
 */
public class WithdrawDepositActivity extends BaseActivity implements View.OnClickListener, OkHttpResult {
    /**
     * init calls FindId.findById(this) before touching any of these annotated views, and every
     * later use of them comes after onCreate.
     */
    @FindIdAnno(R.id.withdraw_depost_changesubmit_Btn)
    private Button changesubmit_Btn;
    @FindIdAnno(R.id.withdraw_depost_alipay_Edt)
    private EditText alipay_Edt;
    @FindIdAnno(R.id.withdraw_depost_record_Tv)
    private TextView record_Tv;
    @FindIdAnno(R.id.withdraw_depost_code_Tv)
    private TextView get_code_Tv;
    @FindIdAnno(R.id.withdraw_depost_suimt_Btn)
    private Button suimt_Btn;
    @FindIdAnno(R.id.withdraw_editor_code_Edt)
    private EditText editor_code_Edt;
    @FindIdAnno(R.id.withdraw_depost_alipayname_Edt)
    private EditText alipayname_Edt;
    @FindIdAnno(R.id.withdraw_depost_black_Imag)
    private ImageView black_Imag;
    @FindIdAnno(R.id.withdraw_depost_Tv)
    private TextView withdraw_depost_Tv;
    @FindIdAnno(R.id.withdraw_depost_alipay_Tv)
    private TextView alipay_Tv;
    @FindIdAnno(R.id.withdraw_depost_alipay_Rel)
    private RelativeLayout alipay_Rel;
    @FindIdAnno(R.id.withdraw_depost_data_Rel)
    private RelativeLayout withdraw_depost_data_Rel;
    @FindIdAnno(R.id.withdraw_depost_Rel)
    private RelativeLayout withdraw_depost_Rel;
    @FindIdAnno(R.id.withdraw_depost_alipay_number_edt)
    private EditText alipay_number_edt;
    @FindIdAnno(R.id.withdraw_depost_phone_number_edt)
    private EditText phone_number_edt;
    @FindIdAnno(R.id.withdraw_depost_balance_Edt)
    private EditText balance_Edt;
    @FindIdAnno(R.id.withdraw_depost_balance_Tv)
    private TextView balance_Tv;
    @FindIdAnno(R.id.withdraw_depost_mininum_Tv)
    private TextView mininum_Tv;
    @FindIdAnno(R.id.withdraw_deposit_xiao_verification_edt)
    private EditText xiao_verification_edt;
    @FindIdAnno(R.id.phone_Lin1)
    private LinearLayout phone_Lin1;
    @FindIdAnno(R.id.code_Lin)
    private LinearLayout code_Lin;
    @FindIdAnno(R.id.text_view1)
    private TextView text_view1;
    @FindIdAnno(R.id.withdraw_deposit_yan_Img)
    private ImageView withdraw_deposit_yan_Img;

    /**
     * One loading dialog is shared by all requests; each new request replaces it, and the response
     * handlers close whichever one was opened last.
     */
    private LoadingDialog ld;
    private int mCurrentRequestId;
    /**
     * Created once in init with the app id and used by sendRequest from a worker thread.
     */
    private FaceId mFaceIdClient;
    /**
     * Written by the worker thread started in sendRequest.
     */
    private String validateData;

    private String token;
    /**
     * These come from preferences and are -1 when missing. Status 0, or status 1 with shenhe_code
     * equal to the app version code, selects the simple path without a text-message code. Status 1
     * with any other code requires that code.
     */
    private int shenhe_status, shenhe_code, face_imag_status;
    private String  alipaynumber;
    private String money;
    private String mobile;
    private String code;
    private SharedPreferences.Editor edit;
    private String name;
    /**
     * The minimum amount as text from the server; it is set only by getAlipayData and parsed in
     * showGLayout.
     */
    private String mininum;
    private String imageCode;
    private String balance;
    private String normal="正常";
    /**
     * Seconds left in the resend countdown. The value 60 marks that no countdown is running, which
     * txMoney checks before hooking up the send-code view again.
     */
    private int count=60;
    private String face_sign,face_imag_path;
    /**
     * Request ids passed to httpRequestData and matched in linkSuccess and linkFailure; each one
     * must be distinct for the switch to route responses correctly.
     */
    private final int GET_AILPAY_DATA =100;
    private final int GET_CODE =101;
    private final int SUIMT_BALANCE =102;
    private final int SUIMT_CHANGE =103;
    private final int ATTEN_PUBLIC =104;
    /**
     * Inflates the layout and wires the views once; the per-visit setup happens in onStart.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_deposit);
        init();
    }
    /**
     * Each time the screen becomes visible, a new image code is drawn, the code and amount fields
     * are cleared, and the state is read again. Coming back from the record screen therefore
     * fetches fresh server data.
     */
    @Override
    protected void onStart() {
        Bitmap bitmap = CodeUtils.createBitmap();
        withdraw_deposit_yan_Img.setImageBitmap(bitmap);
        xiao_verification_edt.setText("");
        editor_code_Edt.setText("");
        balance_Edt.setText("");
        requestData();
        super.onStart();
    }
    /**
     * Reloads everything from the "User" preferences and then picks a layout. Without a MyAlipay
     * extra it asks the server for the account data. With "MyAlipay" it shows the bind form, and
     * with "MyAlipay1" it shows the same form plus the current account.
     */
    private void requestData() {
        // Resets the countdown, which onStop set to 0 so that any running tick would end.
        count=60;
        Intent intent = getIntent();
        String flag = intent.getStringExtra("MyAlipay");
        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
        edit = sp.edit();
        token = sp.getString("token", ShowTextString.noUserId);
        shenhe_status = sp.getInt("shenhe_status", -1);
        shenhe_code = sp.getInt("shenhe_code", -1);
        String alipay_nu = sp.getString("alipay", "");
        mobile = sp.getString("mobile", "");
        face_sign = sp.getString("face_sign", "");
        face_imag_status = sp.getInt("face_imag_status", -1);
        face_imag_path = sp.getString("face_imag_path", "");

        // Starts the FaceId lookup on a worker thread with the saved sign before the token check,
        // so it runs whether or not a user is logged in; its result lands later in validateData.
        sendRequest(null,face_sign,null);
        // A missing token falls back to ShowTextString.noUserId, so both cases mean no login, and
        // the screen stops here without any layout change.
        if(token==null||token.equals(ShowTextString.noUserId)){
            showToast(ShowTextString.noTokenString);
            return;
        }
        // Any other status, such as the default -1, leaves the phone and code rows as the layout
        // defines them.
        if (shenhe_status==0){
            showGoneLayout();
        }
        else if (shenhe_status==1) {
            int versionCode = Concant.getVersionCode(this);
            if (shenhe_code == versionCode) {
                showGoneLayout();
            } else {
                code_Lin.setVisibility(View.VISIBLE);
                text_view1.setVisibility(View.VISIBLE);
            }
        }
        // The title is set for any flag value, but only the two known values change visibility.
        if (flag != null) {
            withdraw_depost_Tv.setText("更换支付宝号");
            if (flag.equals("MyAlipay")) {
                withdraw_depost_data_Rel.setVisibility(View.VISIBLE);
                withdraw_depost_Rel.setVisibility(View.GONE);
                record_Tv.setVisibility(View.GONE);
                alipay_Rel.setVisibility(View.GONE);
            }
            else if (flag.equals("MyAlipay1")){
                if (!alipay_nu.equals("")) {
                    alipay_Tv.setText("当前支付宝账号是: " + alipay_nu);
                }
                withdraw_depost_data_Rel.setVisibility(View.VISIBLE);
                withdraw_depost_Rel.setVisibility(View.GONE);
                record_Tv.setVisibility(View.GONE);
                alipay_Rel.setVisibility(View.VISIBLE);
            }

        }
        else {
            // The token is encoded with UCenterUtils and appended to the URL; the reply is handled
            // in linkSuccess under GET_AILPAY_DATA.
            String param = "token=" + token;
            String encode = UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
            httpRequestData(this, GET_AILPAY_DATA, HttpUtil.URL_WITHDRAW_DEPOSIT+encode, RegisterModel.class);
            ld = new LoadingDialog(this);
            ld.setLoadingText("正在加载中...").setShowTime(0).show();
        }


    }

    /**
     * Hides the text-message code row and its label for the simple path, and shows the phone row
     * only when a mobile number is known.
     */
    private void showGoneLayout() {
        if(mobile.equals("")) {
            phone_Lin1.setVisibility(View.GONE);
        }else {
            phone_Lin1.setVisibility(View.VISIBLE);
        }
        code_Lin.setVisibility(View.GONE);
        text_view1.setVisibility(View.GONE);
    }

    /**
     * Runs after setContentView in onCreate, so the layout's views exist when they are looked up
     * and given listeners.
     */
    private void init() {
        FindId.findById(this);
        mFaceIdClient = new FaceIdClient(this, ShowTextString.Face_APP_ID);
        changesubmit_Btn.setOnClickListener(this);
        record_Tv.setOnClickListener(this);
        suimt_Btn.setOnClickListener(this);
        get_code_Tv.setOnClickListener(this);
        black_Imag.setOnClickListener(this);
        withdraw_deposit_yan_Img.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Tapping the image code draws a new one, which the next check in
     * txMoney or getCode compares against.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.withdraw_depost_black_Imag:
                finish();
                break;
            case R.id.withdraw_depost_record_Tv:
                Concant.tzIntent(this, DetialWithdrawActivity.class,"detial","Withdraw");
                break;
            case R.id.withdraw_depost_changesubmit_Btn:
                changeSubmit();
                break;
            case R.id.withdraw_deposit_yan_Img:
                Bitmap bitmap = CodeUtils.createBitmap();
                withdraw_deposit_yan_Img.setImageBitmap(bitmap);
                break;
            case R.id.withdraw_depost_code_Tv:
                getCode();
                break;
            case R.id.withdraw_depost_suimt_Btn:
                txMoney();
                break;
        }
    }
    /**
     * Checks, in order, the image code, then the text-message code on the code path, then the
     * amount, and stops at the first failure with a toast. Both sides of the image code check are
     * lower-cased, so "Ab" typed for "aB" matches.
     */
    private void txMoney() {
        imageCode = CodeUtils.getCode().toLowerCase();
        String typedImageCode = xiao_verification_edt.getText().toString().toLowerCase();
        if(!typedImageCode.equals(imageCode)){
            // During the resend countdown (count below 60) the send-code view stays unhooked.
            if(count==60){
                get_code_Tv.setOnClickListener(this);
            }
            showToast(ShowTextString.Checkcode);
            return;
        }
        if (shenhe_status==1) {
            int versionCode = Concant.getVersionCode(this);
            if (shenhe_code != versionCode) {
                // code is kept in a field because the ATTEN_PUBLIC response later sends it
                // together with the amount.
                code = editor_code_Edt.getText().toString().trim();
                // Any result other than "正常" is shown as the toast and stops the withdrawal.
                String codeCheck = judgeVerification(code);
                if (!codeCheck.equals("正常")) {
                    showToast(codeCheck);
                    return;
                }
            }
        }
        // balance is kept in a field because the ATTEN_PUBLIC response reads it later.
        balance = balance_Edt.getText().toString().trim();
        // Without a balance no input filter turns a lone "." into "0.", so it counts as no amount.
        if (balance.equals("") || balance.equals(".")) {
            showToast( "请输入金额");
            return;
        }
        // money is the available balance that getAlipayData took from the server response; none
        // counts as 0, as the screen shows.
        Float balance_flot = Float.parseFloat(balance);
        Float money_float = Float.parseFloat(money == null ? "0" : money);
        // Example: with status 0, minimum "10" and amount "5", the minimum toast appears. With
        // status 1 and a code that differs from the version code, the two-request path through
        // suimt is taken instead.
        if (shenhe_status == 0) {
            showGLayout(money_float, balance_flot);
        } else if (shenhe_status==1) {
            int versionCode = Concant.getVersionCode(this);
            if (shenhe_code == versionCode) {
                showGLayout(money_float, balance_flot);
            } else {
                suimt(money_float, balance_flot,code);
            }
        }
    }
    /**
     * Compares the amount with the server minimum and then opens the withdrawal record screen; it
     * sends no request. Example: with minimum "10", an amount of 10.0 passes, because only amounts
     * strictly below the minimum are refused.
     */
    private void showGLayout(Float money_float, Float balance_flot) {
        if (balance_flot < Float.parseFloat(mininum)) {
            showToast( "提现余额不能小于" + mininum);
            return;
        }
        Concant.tzIntent(WithdrawDepositActivity.this, DetialWithdrawActivity.class, "detial", "Withdraw");
    }

    /**
     * Sends the real name and the account, each URL-encoded so that characters such as & or spaces
     * cannot break the parameter string. The submit button is unhooked while this runs, and on
     * success the activity finishes.
     */
    private void changeSubmit() {
        suimt_Btn.setOnClickListener(null);
        name = alipayname_Edt.getText().toString().trim();
        alipaynumber = alipay_Edt.getText().toString().trim();
        String param = "token=" + token + "&realname=" + URLEncoder.encode(name) + "&alipay="+ URLEncoder.encode(alipaynumber) ;
        String encode = UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
        httpRequestData(this, SUIMT_CHANGE, HttpUtil.URL_CHANGE_ALIPAY+encode, RegisterModel.class);
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(0).show();
    }

    /**
     * Opens the dialog and sends only the token as the first step; the amount and code travel in
     * the second request, which is built in linkSuccess.
     */
    private void suimt(Float money_float, Float balance_flot,String code) {
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(0).show();
        String param = "token=" + token;
        String encode = UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
        httpRequestData(this, ATTEN_PUBLIC, HttpUtil.URL_ATTENTION_PUBLIC+encode, RegisterModel.class);
    }
    @Override
    protected void onStop() {
        // Setting the countdown to zero makes the next tick of countDown end it and restore the
        // "获取验证码" button. requestData sets it back to 60 when the screen is shown again.
        count=0;
        super.onStop();
    }
    /**
     * Called with the id that was given to httpRequestData. Each case closes the shared dialog
     * first and does nothing further when data is null.
     */
    @Override
    public void linkSuccess(Object data, int requestId) {
        switch (requestId) {
            case GET_AILPAY_DATA:
                ld.close();
                if (data != null) {
                    RegisterModel re = (RegisterModel) data;
                    // A status other than 1, or missing data, shows the server message and leaves
                    // money and mininum unset.
                    if (re.status == 1 && re.data != null) {
                        getAlipayData(re);
                    }else {
                        showToast(re.msg);
                    }
                }
                break;
            case GET_CODE :
                ld.close();
                if(data!=null){
                    RegisterModel re = (RegisterModel) data;
                    showToast(re.msg);
                    // Status 1 starts the 60-second countdown; any other status hooks the
                    // send-code view up again so the user can retry.
                    if(re.status==1){
                        countDown();
                    }else {
                        get_code_Tv.setOnClickListener(this);
                    }
                }

                break;
            case SUIMT_BALANCE :
                ld.close();
                if(data!=null){
                    RegisterModel re = (RegisterModel) data;
                    showToast(re.msg);
                    if(re.status==1){
                        // The new balance is stored under "user_balance" with commit, which writes
                        // synchronously before the record screen opens.
                        edit.putString("user_balance",re.data.user_balance);
                        edit.commit();
                        Concant.tzIntent(this, DetialWithdrawActivity.class,"detial","Withdraw");
                        JianZhiApplication.clearActivity();
                    }
                }
                break;
            case SUIMT_CHANGE :
                ld.close();
                if(data!=null){
                    RegisterModel re = (RegisterModel) data;
                    showToast(re.msg);
                    if(re.status==1){
                        // The saved "alipay" value is what requestData later shows as the current
                        // account under the MyAlipay1 flag.
                        edit.putString("realname",name);
                        edit.putString("alipay",alipaynumber);
                        edit.commit();
                        Concant.skip(WithdrawDepositActivity.this,ChangeAlipayUserActivity.class);
                        JianZhiApplication.clearActivity();
                        finish();
                    }

                }
                break;

            case ATTEN_PUBLIC:
                ld.close();
                if(data!=null){
                    RegisterModel re = (RegisterModel) data;
                    // Only status 1 lets the withdrawal continue; the second request's response
                    // arrives under SUIMT_BALANCE.
                    if(re.status!=1){
                        showToast(re.msg);
                        return;
                    }
                    // balance and code are read from fields when the response arrives, so they
                    // hold whatever txMoney stored before the ATTEN_PUBLIC request went out.
                    String param = "token=" + token + "&money=" + balance+"&code="+code ;
                    String encode = UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
                    httpRequestData(this, SUIMT_BALANCE, HttpUtil.URL_WITHDRAW_DEPOSIT_SUIMT+encode, RegisterModel.class);
                }
                break;
        }

    }
    /**
     * ld can be null when no request has opened a dialog yet, hence the check.
     */
    @Override
    public void linkFailure(String errorInfo, int requestId) {
        if(ld!=null){
            ld.close();
        }
        // A failed code request hooks the send-code view up again, as a refused one does.
        if(requestId==GET_CODE){
            get_code_Tv.setOnClickListener(this);
        }
        showToast(ShowTextString.intentString);
    }

    /**
     * Copies the server data into the fields that later checks read, then picks between two
     * layouts. With no account it shows the bind form; otherwise it shows the withdrawal form with
     * read-only account and phone fields.
     */
    public void getAlipayData(RegisterModel re) {
        mobile = re.data.mobile;
        String alipay = re.data.alipay;
        String tip = re.data.tip;
        mininum = re.data.mininum;
        // Example: mininum "10" and tip "2" produce a line saying the minimum withdrawal is 10 元
        // and the fee per withdrawal is 2 元.
        mininum_Tv.setText("*最低提现金额为" + mininum + "元,单笔提现手续费" + tip + "元 手续费将在您提现的金额中进行扣除*");
        money = re.data.money;
        if (alipay==null||alipay.equals("")){
            withdraw_depost_data_Rel.setVisibility(View.VISIBLE);
            withdraw_depost_Rel.setVisibility(View.GONE);
            record_Tv.setVisibility(View.GONE);
            withdraw_depost_Tv.setText("提现支付宝");
        }
        else {
            alipay_number_edt.setFocusable(false);
            phone_number_edt.setText(mobile);
            phone_number_edt.setFocusable(false);
            withdraw_depost_data_Rel.setVisibility(View.GONE);
            withdraw_depost_Rel.setVisibility(View.VISIBLE);
            record_Tv.setVisibility(View.VISIBLE);
            record_Tv.setText("提现记录");
            withdraw_depost_Tv.setText("提现");
            alipay_number_edt.setText(alipay);
            // The amount filter is attached only when a balance came back. Without it, a lone "."
            // stays as typed, and txMoney treats that as empty.
            if (money!=null) {
                balance_Tv.setText("可用余额:  " + money + "元");
                balance_Edt.setFilters(new InputFilter[]{new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        // A leading "." becomes "0."; at most two decimal places are accepted
                        if (source.equals(".") && dest.toString().length() == 0) {
                            return "0.";
                        }
                        // Example: with "12.3" in the field and the cursor after the 3, typing 4
                        // is allowed, because ".3" has length 2.
                        if (dest.toString().contains(".")) {
                            int index = dest.toString().indexOf(".");
                            int mlength = dest.toString().substring(index).length();
                            // The substring starts at the dot, so a length of 3 means the dot plus
                            // two digits. For example, "12.34" gives ".34", and from then on a new
                            // character is refused after the dot; before it, it is accepted.
                            if (mlength == 3 && dstart > index) {
                                return "";
                            }
                        }
                        return null;
                    }
                }});
            }
            else {
                balance_Tv.setText("可用余额:  0元");
            }

        }
    }

    /**
     * Checks the image code the same way txMoney does, then asks for a text-message code for the
     * saved mobile number.
     */
    public void getCode() {
        imageCode = CodeUtils.getCode().toLowerCase();
        String typedImageCode = xiao_verification_edt.getText().toString().toLowerCase();
        if(!typedImageCode.equals(imageCode)){
            // The view stays hooked up after a wrong image code so the user can correct it and try
            // again.
            get_code_Tv.setOnClickListener(this);
            showToast(ShowTextString.Checkcode);
            return;
        }
        // The view is unhooked before sending, so repeated taps cannot request several codes.
        // linkSuccess then either starts the countdown or hooks it back up; linkFailure hooks it up.
        get_code_Tv.setOnClickListener(null);
        // Unlike the other requests, this parameter string starts with & and carries no token.
        String param = "&mobile=" + mobile+"&type=4";
        String encode = UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
        httpRequestData(this, GET_CODE, HttpUtil.URL_GET_VERIFICATION + encode, RegisterModel.class);
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(0).show();
    }
    /**
     * Each call posts one tick a second later on a new Handler, and each tick with count above 0
     * schedules the next. Starting from 60, the view reads "(59)重新获取" after one second and
     * "(0)重新获取" after 60. The tick after that, about 61 seconds in, resets count to 60 and
     * restores the text, colour and listener.
     */
    private void countDown() {
        // Unhooked again on every call because countDown calls itself on each tick.
        get_code_Tv.setOnClickListener(null);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(count>0){
                    count--;
                    get_code_Tv.setText("("+count+")"+"重新获取");
                    get_code_Tv.setTextColor(Color.GRAY);
                    countDown();
                }
                else {
                    get_code_Tv.setOnClickListener(WithdrawDepositActivity.this);
                    count=60;
                    get_code_Tv.setText("获取验证码");
                    get_code_Tv.setTextColor(Color.parseColor("#FF6742"));
                    get_code_Tv.setOnClickListener(WithdrawDepositActivity.this);
                }
            }
        }, 1000);
    }
    /**
     * Fetches the lip-language validation data from the FaceId service on a background thread.
     */
    private void sendRequest(final String type, String sign, final String image_path) {
        // Built with the passed type and image path, both null when called from requestData, and
        // signed with the saved face_sign.
        final GetLipLanguageRequest request = new GetLipLanguageRequest(type, image_path);
        request.setSign(sign);
        mCurrentRequestId = request.getRequestId();
        // The FaceId call blocks, so it runs on a separate thread rather than on the UI thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    GetLipLanguageResult result = mFaceIdClient.getLipLanguage(request);
                    if (result != null) {
                        validateData = result.getValidateData();
                            Log.e("validateData", "validateData===" + validateData);
                    } else {
                            Log.e("validateData", "validateData===" + validateData);
                    }

                } catch (ClientException e) {
                    e.printStackTrace();
                } catch (ServerException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
