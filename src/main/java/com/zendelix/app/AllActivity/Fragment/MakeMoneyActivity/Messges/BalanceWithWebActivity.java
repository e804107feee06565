package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Messges;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.R;

public class BalanceWithWebActivity extends BaseActivity implements View.OnClickListener{

    @FindIdAnno(R.id.balance_with_webView)
    private WebView webView;

    @FindIdAnno(R.id.balance_with_detial_black_Imag)
    private ImageView black_Imag;

    @FindIdAnno(R.id.balance_with_detial_tilte_Tv)
    private TextView tilte_Tv;

    private String url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_with_web);
        init();
        requestData();
    }

    private void requestData(){
        String detial_url = getIntent().getStringExtra("detail_path");
        if (detial_url != null) url = detial_url ;
        tilte_Tv.setText("活动消息");
        Concant.webData(webView,url,null);
    }

    private void init(){
        FindId.findById(this);
        black_Imag.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.balance_with_detial_black_Imag:
                finish();
                break;
        }
    }
}
