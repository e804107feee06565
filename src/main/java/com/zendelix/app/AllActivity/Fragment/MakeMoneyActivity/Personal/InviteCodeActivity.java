/*
 * Lets the signed-in user submit an invite code and shows an amount fetched from the server.
 * onStart runs requestData each time the screen becomes visible, sending the MONEY request; the
 * submit button sends the code with the token under SVIM. Both replies arrive in linkSuccess,
 * which tells them apart by request code. When a code is accepted, three values from the reply are
 * copied into the "User" preferences and the screen closes.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal;

import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

public class InviteCodeActivity extends BaseActivity implements View.OnClickListener, OkHttpResult {
    @FindIdAnno(R.id.invitecode_black_Imag)
    private ImageView black_Imag;
    @FindIdAnno(R.id.invite_code_svim_Btn)
    private Button invite_code_svim_Btn;
    /**
     * Request code for the invite-code submit; MONEY marks the amount request.
     */
    private final int SVIM = 100;
    @FindIdAnno(R.id.show_code_Edt)
    private EditText show_code_Edt;
    private LoadingDialog ld;
    private String token;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private final int MONEY = 101;
    @FindIdAnno(R.id.teacher_pupil_money_Tv)
    private TextView teacher_pupil_money_Tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);
        init();
    }

    /**
     * Because this runs in onStart, the amount is requested again every time the screen returns to
     * view, not just once.
     */
    @Override
    protected void onStart() {
        requestData();
        super.onStart();
    }

    private void requestData() {
        sp = getSharedPreferences("User", MODE_PRIVATE);
        edit = sp.edit();
        // The default here is noTokenString itself, so a missing token is detected by equality
        // with that same value.
        token = sp.getString("token", ShowTextString.noTokenString);
        if (token.equals(ShowTextString.noTokenString)) {
            showToast(ShowTextString.noTokenString);
            return;
        }
        // The amount URL carries no encoded query, unlike the submit.
        String url = HttpUtil.URL_TEACHER_PUPIL_MONEY;
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(0).show();
        httpRequestData(this, MONEY, url, RegisterModel.class);
    }

    private void init() {
        FindId.findById(this);
        black_Imag.setOnClickListener(this);
        invite_code_svim_Btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.invitecode_black_Imag:
                finish();
                break;
            case R.id.invite_code_svim_Btn:
                svim();
                break;
        }
    }

    private void svim() {
        String code = show_code_Edt.getText().toString().trim();
        // Only an empty trimmed code is refused here; any other text goes to the server.
        if (code.equals("")) {
            showToast("请输入邀请码");
            return;
        }
        // Example: token abc and code X1 give token=abc&icode=X1, which is encoded with
        // ENCRYPT_KEY and appended to the invite URL.
        String param = "token=" + token + "&icode=" + code;
        String encode = UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
        String url = HttpUtil.URL_INVITE_CODE + encode;
        httpRequestData(this, SVIM, url, RegisterModel.class);
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(0).show();
    }


    @Override
    public void linkSuccess(Object object, int requestCode) {
        switch (requestCode) {
            case SVIM:
                ld.close();
                if (object != null) {
                    RegisterModel rm = (RegisterModel) object;
                    showToast(rm.msg);
                    // On status 1, the reply's user_balance, produce and had_msg replace the
                    // stored values before the screen closes; other statuses only show msg, which
                    // is already toasted above.
                    switch (rm.status) {
                        case 1:
                            String user_balance = rm.data.user_balance;
                            String produce = rm.data.produce;
                            int had_msg = rm.data.had_msg;
                            edit.putInt("had_msg", had_msg);
                            edit.putString("produce", produce);
                            edit.putString("user_balance", user_balance);
                            edit.commit();
                            finish();
                            break;
                    }
                }
                break;
            // The amount is shown with a 元 suffix, so "5" is displayed as "5元". Any
            // other status only shows msg.
            case MONEY:
                ld.close();
                if (object != null) {
                    RegisterModel rm = (RegisterModel) object;
                    int status = rm.status;
                    String msg = rm.msg;
                    switch (status) {
                        case 1:
                            teacher_pupil_money_Tv.setText(rm.data.m_money+"元");
                            break;
                        default:
                            showToast(msg);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void linkFailure(String error, int requestCode) {
        // A failure of either request lands here; the one shared dialog field is closed whatever
        // the request code, and the same network toast is shown.
        if (ld != null) {
            ld.close();
        }
        showToast(ShowTextString.intentString);
    }

}
