/*
 * Shows a rules or help page in a WebView, titled from the launching intent. onCreate binds the
 * views and wires the back image, then getIntentData picks the title from the "biao" extra and
 * loads the "detail_path" URL. Tapping the back image finishes the activity.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.EarlyChallenge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.R;

/**
 * 活动规则
 */
public class ChallengeRuleActivity extends BaseActivity implements View.OnClickListener {

    @FindIdAnno(R.id.chall_rule_black_Imag)
    private ImageView black_Imag;
    @FindIdAnno(R.id.webview)
    private WebView webView;
    @FindIdAnno(R.id.early_webview)
    private TextView early_webview;
    private String rule;
    private int biao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_rule);
        // The annotated view fields are assigned nowhere else in this class, so init runs before
        // getIntentData touches them.
        init();
        getIntentData();
    }

    private void init() {
        FindId.findById(this);
        black_Imag.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chall_rule_black_Imag:
                finish();
                break;
        }

    }

    public void getIntentData(){
        Intent intent=getIntent();
        rule=intent.getStringExtra("detail_path");
        biao=intent.getIntExtra("biao",-1);
        // -1 is the default for a missing extra, which leaves the layout's own title. 0 and 1 pick
        // fixed titles, and any other value, such as 5, gets the third.
        if (biao!=-1) {
            if (biao == 0) {
                early_webview.setText("无法登录-易赚墙");
            } else if (biao == 1) {
                early_webview.setText("帮助");
            } else {
                early_webview.setText("早起挑战");
            }
        }
        // With no path, nothing is loaded and the WebView stays blank.
        if(rule==null){

        }else{
            webView.loadUrl(rule);


            // Loads each clicked link in this same WebView and returns true, so navigation stays
            // inside the activity.
            webView.setWebViewClient(new WebViewClient() {

                //重写shouldOverrideUrlLoading方法

                @Override

                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // 如果不需要其他对点击链接事件的处理返回true，否则返回false

                    view.loadUrl(url);

                    return true;

                }



            });

        }

    }

}
