/*
 * Shows a task's web content and leads to the form screen ImageToActivity. init reads the
 * GetAppListModel extra, registers this screen with JianZhiApplication.addActivity and renders its
 * web field through Concant.webDatas. The button's label doubles as state. When it reads 提交资料, a
 * tap opens ImageToActivity directly. Otherwise a tap sends the encrypted token and id to
 * URL_GET_TAKE, and a status 1 reply opens the form and switches the label, so later taps skip the
 * request.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.JianZhiApplication;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Http.Model.GetAppListModel;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

public class TakeMoneyActivity extends BaseActivity implements View.OnClickListener,OkHttpResult {

    @FindIdAnno(R.id.take_money_black_Imag)private ImageView black_Imag;
    @FindIdAnno(R.id.take_money_Btn)private Button take_money_Btn;
    @FindIdAnno(R.id.take_money_Web)private WebView webview;
    private LoadingDialog ld;
    private String web;
    private String id;
    private int app_task;
    private GetAppListModel getAppListModel;
    private String token;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_money);
        init();
    }

    /**
     * Called only from the button tap while the label is not 提交资料. Without a token it shows a
     * toast and sends nothing.
     */
    private void requestData() {
        SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
        token = sp.getString("token", ShowTextString.noUserId);
        if (token==null || token.equals(ShowTextString.noUserId)){
            showToast(ShowTextString.noTokenString);
        }else {
            // Token and task id are joined into one query and encoded with ENCRYPT_KEY before
            // being appended to the URL.
            String param = "token="+token+"&id="+id;
            param = UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
            httpRequestData(this,100, HttpUtil.URL_GET_TAKE+param, RegisterModel.class);
            // The dialog is created only when a request goes out; both linkSuccess and linkFailure
            // close it.
            ld = new LoadingDialog(this);
            ld.setLoadingText("正在加载中...").setShowTime(0).show();
        }
    }

    private void init() {
        JianZhiApplication.addActivity(this);
        FindId.findById(this);
        getAppListModel = (GetAppListModel) getIntent().getSerializableExtra("getAppListModel");
        // id, app_task and web all come from the same model. The model itself is passed on to
        // ImageToActivity unchanged.
        id = getAppListModel.id;
        app_task = getAppListModel.app_task;
        web = getAppListModel.web;
        // Tasks of type 1 or 4 get the 提交资料 label right away, so their first tap opens the form
        // without calling URL_GET_TAKE.
        if (app_task==1 || app_task==4){
            take_money_Btn.setText("提交资料");
        }
        //按钮点击事件
        take_money_Btn.setOnClickListener(this);
        black_Imag.setOnClickListener(this);
        //网页内容显示
        Concant.webDatas(webview,web,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.take_money_black_Imag:
                finish();
                break;
            case R.id.take_money_Btn:
                // The label decides the action, so setting it in init or linkSuccess changes what
                // the next tap does.
                String btnText = take_money_Btn.getText().toString().trim();
                if (btnText.equals("提交资料")){
                    Intent intent = new Intent(this,ImageToActivity.class);
                    intent.putExtra("getAppListModel",getAppListModel);
                    startActivity(intent);
                } else {
                    requestData();
                }
                break;
        }
    }


    @Override
    public void linkSuccess(Object obj, int order) {
        // ld is not null-checked. It is set only in requestData, which is the path that sends this
        // request.
        ld.close();
        if (obj!=null) {
            RegisterModel registerModel = (RegisterModel) obj;
            Log.e(" 请求成功的回调--->> ", registerModel.toString());
            if (registerModel.status != 1) {
                showToast(registerModel.msg);
            } else {
                // Passes the same model under "getAppListModel", the key ImageToActivity reads in
                // requestData.
                Intent intent = new Intent(this,ImageToActivity.class);
                intent.putExtra("getAppListModel",getAppListModel);
                startActivity(intent);
                // After a successful request the label switch makes later taps go straight to the
                // form.
                take_money_Btn.setText("提交资料");
            }
        }
    }

    @Override
    public void linkFailure(String error, int order) {
        // The label is unchanged on failure, so the next tap sends the request again.
        ld.close();
        showToast(ShowTextString.intentString);
    }
}
