/*
 * Shows one web page inside a WebView under a fixed title, with a back icon that closes the
 * screen. onCreate binds the annotated views through init before requestData reads the launching
 * intent. The page is loaded only when the intent carries an int extra id other than -1, and then
 * the supterRule string goes to Concant.webDatas together with the WebView.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.R;

public class WebShareActivity extends BaseActivity implements View.OnClickListener{

    //返回键
    @FindIdAnno(R.id.share_webview_black_Imag)
    private ImageView black_Imag;

    @FindIdAnno(R.id.share_web_title_Tv)
    private TextView title_Tv;

    @FindIdAnno(R.id.share_webview)
    private WebView webview;

    @FindIdAnno(R.id.web_share_Rel)
    private RelativeLayout web_share_Rel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_share);
        init();
        requestData();
    }

    private void requestData() {
        Intent intent= getIntent();
        int id = intent.getIntExtra("id",-1);
        String supterRule=intent.getStringExtra("supterRule");

        // -1 is the default when id is missing, so a launch without it leaves the title and the
        // WebView untouched.
        if(id!=-1){
            // The WebView is hidden and then shown again, so it ends up visible.
            webview.setVisibility(View.GONE);
            webview.setVisibility(View.VISIBLE);
            title_Tv.setText("分享共略");
        Concant.webDatas(webview,supterRule,this);
        }

    }

    private void init() {
        FindId.findById(this);
        black_Imag.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            //返回键
            case R.id.share_webview_black_Imag:
                finish();
                break;
        }
    }
}
