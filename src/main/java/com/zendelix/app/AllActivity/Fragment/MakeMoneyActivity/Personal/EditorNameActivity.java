/*
 * Lets the signed-in user change the nickname kept in the "User" preferences. onCreate binds the
 * views, then fills the field with the stored nickname. The save button validates the trimmed text
 * and sends it with the token as one encoded query, passing this activity as the result receiver.
 * linkSuccess writes the sent name back to preferences only on status 1, so the stored nickname
 * changes only after the server accepts it.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

import java.net.URLEncoder;

public class EditorNameActivity extends BaseActivity implements View.OnClickListener,OkHttpResult{

    @FindIdAnno(R.id.editor_name_black_Imag)
    private ImageView black_Imag;
    @FindIdAnno(R.id.editor_name_Edt)
    private EditText name_Edt;
    @FindIdAnno(R.id.editor_detele_Imag)
    private ImageView  detele_Imag;
    @FindIdAnno(R.id.editor_name_Btn)
    private Button name_Btn;
    private LoadingDialog ld;
    private String token;
    /**
     * Editor taken from the same preferences in requestData; linkSuccess uses it to store the
     * accepted nickname.
     */
    private SharedPreferences.Editor edit;
    /**
     * Trimmed text captured when the save is sent, so the value stored on success is the one the
     * server received even if the field has changed since.
     */
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_name);
        init();
        requestData();
    }

    private void requestData() {
        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
        token = sp.getString("token", ShowTextString.noUserId);
        edit = sp.edit();
        // Without a token the field stays empty and only a toast is shown.
        if (token == null || token.equals(ShowTextString.noUserId)) {
            showToast(ShowTextString.noTokenString);
            return;
        }
        String nickname = sp.getString("nickname", "");
        name_Edt.setText(nickname);
    }

    private void init() {
        FindId.findById(this);
        detele_Imag.setOnClickListener(this);
        name_Btn.setOnClickListener(this);
        black_Imag.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editor_name_black_Imag:
                finish();
                break;
            case R.id.editor_detele_Imag:
                name_Edt.setText("");
                break;
            case R.id.editor_name_Btn:
                keepName();
                break;
        }
    }

    private void keepName() {
        name = name_Edt.getText().toString().trim();
        // judgeName returns ShowTextString.normal when the name passes, and otherwise the message
        // to show.
        String nameCheck = Concant.judgeName(name);
        if (!nameCheck.equals(ShowTextString.normal)) {
            showToast(nameCheck);
            return;
        }
        // The nickname is URL-encoded first; then the whole token-and-nickname query is encoded
        // with ENCRYPT_KEY and appended to the save URL.
        String encode = UCenterUtils.encode("token=" + token+"&nickname="+URLEncoder.encode(name), HttpUtil.ENCRYPT_KEY);
        httpRequestData(this, 100, HttpUtil.URL_KEEP_NAME + encode, RegisterModel.class);
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(0).show();
    }
    @Override
    public void linkSuccess(Object object, int requestCode) {
        ld.close();
        if (object != null) {
            RegisterModel rm = (RegisterModel) object;
            int status = rm.status;
            showToast(rm.msg);
            // Only status 1 saves and closes; any other status leaves the screen open with the
            // server message already shown.
            switch (status) {
                case 1:
                    edit.putString("nickname",name);
                    edit.commit();
                    finish();
                    break;
            }
        }
    }

    @Override
    public void linkFailure(String error, int requestCode) {
        ld.close();
        showToast(ShowTextString.intentString);
    }
}
