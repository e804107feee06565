/*
 * Shows a sharing task: a WebView with the page from the web intent extra, a progress line built
 * from the count and price extras, and two controls that both open the same share panel. onCreate
 * binds the views in init, then requestData reads the intent and the User preferences; the page
 * loads only when a token is stored. shareText builds a UMWeb link from the web URL, title,
 * describe and the path image, offers the WEIXIN and WEIXIN_CIRCLE targets, and then stores
 * share=text in the User preferences. onDestroy releases UMShareAPI for this activity.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.Concant.ShareListener;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.R;

/**
 * 文字分享
 */

public class DetailTextShareActivity extends BaseActivity implements View.OnClickListener {
    //返回键
    @FindIdAnno(R.id.share_text_detial_black_Imag)
    private ImageView black_Imag;

    @FindIdAnno(R.id.text_share_conten_Tv)
    private TextView text_share_conten_Tv;

    //分享键
    @FindIdAnno(R.id.share_text_detial_share_Imag)
    private ImageView share_Imag;

    @FindIdAnno(R.id.share_text_detial_webview)
    private WebView webview;

    @FindIdAnno(R.id.now_share_btn)
    private Button now_share_btn;

    private String token;

    /**
     * Created in requestData during onCreate, so it exists before any share click reaches
     * shareText.
     */
    private SharedPreferences.Editor edit;

    private int supterID;
    private String webUrl;

    //分享图片路径  标题  描述
    private String path;
    private String title;
    private String describe;

    private String count;

    private String price;

    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_text_share);
        init();
        requestData();
    }

    /**
     * getIntentData runs first so that webUrl is set before it is checked. The page loads only when
     * a token is stored.
     */
    private void requestData() {
        getIntentData();
        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
        edit = sp.edit();
        token = sp.getString("token", ShowTextString.noUserId);
        if (token != null && !token.equals(ShowTextString.noUserId)) {
            if (webUrl != null) {
                Log.e("web1","web1="+webUrl);
                //webview详情
                Concant.webDatas(webview, webUrl,this);
            }
        } else {
            showToast(ShowTextString.noTokenString);
        }


    }

    /**
     * Called from requestData after init, because it writes to text_share_conten_Tv. A missing
     * count or price extra shows as the word null through string concatenation.
     */
    public void getIntentData(){
        Intent intent=getIntent();
       supterID = intent.getIntExtra("supterID",-1);
        //webview连接

        webUrl=intent.getStringExtra("web");

        id = intent.getIntExtra("id",-1);
        title = intent.getStringExtra("title");
        path= intent.getStringExtra("path");
        describe=intent.getStringExtra("describe");
        count=intent.getStringExtra("count");
        price=intent.getStringExtra("price");
        text_share_conten_Tv.setText("当前完成进度:"+count+",完成任务"+price+"元");
    }
    private void init() {
        FindId.findById(this);
        share_Imag.setOnClickListener(this);
        black_Imag.setOnClickListener(this);
        now_share_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.share_text_detial_black_Imag:
                finish();
                break;
            // The share icon and the button both run the same share.
            case R.id.share_text_detial_share_Imag:
                shareText();
                break;
            case R.id.now_share_btn:
                shareText();
                break;
        }
    }


    //分享给好友
    public void shareText() {

        // path is the thumbnail source and webUrl is the shared link, both taken straight from the
        // intent.
        UMImage image = new UMImage(this, path);
//        网址分享
        UMWeb web = new UMWeb(webUrl);

        web.setTitle(title);
        //缩略图
        web.setThumb(image);
        //描述
        web.setDescription(describe);

        ShareListener shareListener = new ShareListener(this);

        new ShareAction(this).withMedia(web)//传入一个UMWeb的网址分享
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener).open();
        // Written right after open() is called, not from shareListener, and commit writes it
        // synchronously.
        edit.putString("share", "text");
        edit.commit();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
}
