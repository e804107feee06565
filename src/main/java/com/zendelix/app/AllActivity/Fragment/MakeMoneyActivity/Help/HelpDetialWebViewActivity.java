package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Help;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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

public class HelpDetialWebViewActivity extends BaseActivity implements OkHttpResult, View.OnClickListener {

     @FindIdAnno(R.id.help_detial_Lin)
     private LinearLayout help_detial_Lin;
     @FindIdAnno(R.id.webview)
     private WebView webview;
     @FindIdAnno(R.id.help_center_webview_Rel)
     private RelativeLayout webview_Rel;
    @FindIdAnno(R.id.help_center_webview_have_Imag)
     private ImageView have_Imag;
     @FindIdAnno(R.id.help_center_webview_no_Imag)
     private ImageView no_Imag;
     @FindIdAnno(R.id.help_center_webview_black_Imag)
     private ImageView black_Imag;
    private final int GET_WEB = 100;
    private final int Is_HAVE_NO = 101;
    private int list_id;
    private int flag = 0;
    private LoadingDialog ld;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detial_web_view);
        init();
        requestData();
    }

    private void requestData(){
        list_id = getIntent().getIntExtra("list_id",-1);
        if (list_id == -1) return;
        String str = "id=" + list_id ;
        String encryptKey = UCenterUtils.encode(str, HttpUtil.ENCRYPT_KEY);
        httpRequestData(this,GET_WEB,HttpUtil.URL_GET_HELP_CENTER_WEB_BETIAL+ encryptKey,RegisterModel.class);
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(0).show();
    }

    private void init(){
        FindId.findById(this);
        have_Imag.setOnClickListener(this);
        no_Imag.setOnClickListener(this);
        black_Imag.setOnClickListener(this);
    }

    @Override
    public void linkSuccess(Object data,int requestCode) {
        switch (requestCode){
            case GET_WEB:
                ld.close();
                if (data == null) return;
                RegisterModel model = (RegisterModel) data;
                webview_Rel.setOnClickListener(this);
                if (model.status != 1 || model.data == null) {
                    showToast(model.msg);
                    return;
                }
                getWebView(model);
                break;
            case Is_HAVE_NO:
                ld.close();
                if (data == null) return;
                RegisterModel haveNoModel = (RegisterModel) data;
                showToast(haveNoModel.msg);
                if (haveNoModel.status != 1)return;
                have_Imag.setOnClickListener(null);
                no_Imag.setOnClickListener(null);
                break;
        }
    }

    private void getWebView(RegisterModel model){
        Concant.webData(webview,model.data.web,help_detial_Lin);
    }

    @Override
    public void linkFailure(String errorMsg,int requestCode) {
        ld.close();
        showToast(ShowTextString.intentString);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.help_center_webview_have_Imag:
                haveData();
                break;
            case R.id.help_center_webview_no_Imag:
                noData();
                break;
            case R.id.help_center_webview_black_Imag:
                finish();
                break;
        }
    }

    private void noData(){
            flag = 2;
            no_Imag.setImageResource(R.mipmap.no_y);
            have_Imag.setOnClickListener(null);
            httpIsHaveData(list_id,flag);
            ld = new LoadingDialog(this);
            ld.setLoadingText("正在加载中...").setShowTime(0).show();
    }

    private void haveData(){
        flag = 1;
        have_Imag.setImageResource(R.mipmap.have_y);
        no_Imag.setOnClickListener(null);
        httpIsHaveData(list_id,flag);
    }

    private void httpIsHaveData(int id,int flag){
        String str = "id=" + id + "&flag=" + flag;
        String encryptKey = UCenterUtils.encode(str, HttpUtil.ENCRYPT_KEY);
        httpRequestData(this,Is_HAVE_NO,HttpUtil.URL_GET_HELP_CENTER_WEB_HAVE_NO+ encryptKey,RegisterModel.class);
    }

}
