/*
 * Shows the user's apprenticeship page: avatar, invite code, rules text, total earnings,
 * apprentice count and the user's own apprentice status. Each onStart sends one token request.
 * getCode spreads the answer over the views and into the title, describe, path and icode fields,
 * which the share board later uses for the web link, the QR image or the SMS body. Clicks copy the
 * invite code, open the earnings detail or the apprentice list with intent extras, open
 * InviteCodeActivity while the status allows it, or open the share board.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.TeacherAndPupil;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.InviteCodeActivity;
import com.zendelix.app.AllActivity.Fragment.MyFragmentActivity.AlipayWithdraw.DetialWithdrawActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.Concant.ShareListener;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.Utils.ZXingUtils;
import com.zendelix.app.Http.Imageloader.GlideImageLoaderProvider;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

/**
 * 收徒赚钱
 */

public class TeacherAndPupilActivity extends BaseActivity implements View.OnClickListener,
        OkHttpResult{

    @FindIdAnno(R.id.get_pupil_all_money_Lin)
    private RelativeLayout get_pupil_all_money_Lin;
    @FindIdAnno(R.id.teacher_popul_ruel_Tv)
    private TextView teacher_popul_ruel_Tv;
    @FindIdAnno(R.id.teacherandpupil_black_Img)
    private ImageView black_Img;
    @FindIdAnno(R.id.get_pupil_Lin)
    private LinearLayout get_pupil_Lin;
    @FindIdAnno(R.id.teacher_popul_ivcode_Tv)
    private TextView ivcode_Tv;
    @FindIdAnno(R.id.contact_us_gz_btn)
    private Button  contact_us_gz_btn;
    @FindIdAnno(R.id.get_pupil_all_money_Tv)
    private TextView all_money_Tv;
    @FindIdAnno(R.id.now_get_teacher_Tv)
    private TextView now_get_teacher_Tv;
    @FindIdAnno(R.id.get_all_pupil_Tv) private TextView get_all_pupil_Tv;
    @FindIdAnno(R.id.teacher_get_pupil_number_all_Lin)
    private RelativeLayout pupil_number_all_Lin;

    @FindIdAnno(R.id.share_get_pupil_Lin)
    private LinearLayout share_get_pupil_Lin;
    @FindIdAnno(R.id.teacher_pupil_user_hand_Img)
    private ImageView user_hand_Img;

    //各项参数
    private String title,describe,path,icode;
    /**
     * sp and token are read again on each requestData, so a token saved while the screen was away
     * is picked up when it returns.
     */
    private SharedPreferences sp; private String token;

    //分享
    private ShareAction shareAction;
    // 0 = share the invite link, 1 = share a QR code image
    private int shareType;


    //Load
    private LoadingDialog ld;

    private final int GET_CODE=100;
    private ClipboardManager mClipboardManager;
    private ClipData mClipData;

    public static int page,pagination;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_and_pupil);
        init();
    }

    /**
     * Loads in onStart rather than onCreate, so the data is fetched again each time the screen
     * comes back into view, for example after returning from InviteCodeActivity. Each call creates
     * and shows a new loading dialog, closing the one before.
     */
    @Override
    protected void onStart() {
        requestData();
        super.onStart();
    }

    private void requestData() {
        sp=getSharedPreferences("User",MODE_PRIVATE);
        token=sp.getString("token", ShowTextString.noUserId);
        // A missing token stops here, before any request is sent or any dialog is created.
        if(token!=null&&token.equals(ShowTextString.noUserId)){
            showToast(ShowTextString.noTokenString);
            return;
        }
        // The only parameter is the token; the query is encoded with ENCRYPT_KEY and appended to
        // the detail URL.
        String param="token="+token+"";
        param= UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
        httpRequestData(this,GET_CODE,HttpUtil.URL_TEACHER_PUPIL_DATIAL+param,RegisterModel.class);

        if(ld!=null){
            ld.close();
        }
        ld=new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(0).show();
    }
    /**
     * get_pupil_Lin is not wired here; getCode attaches or removes its listener according to
     * apprentice_status.
     */
    private void init() {
        FindId.findById(this);
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        black_Img.setOnClickListener(this);
        contact_us_gz_btn.setOnClickListener(this);
        get_pupil_all_money_Lin.setOnClickListener(this);
        share_get_pupil_Lin.setOnClickListener(this);
        pupil_number_all_Lin.setOnClickListener(this);
    }

    @Override   
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.teacherandpupil_black_Img:
                finish();
                break;
            case R.id.contact_us_gz_btn:
                // Copies from the text shown in ivcode_Tv, not from the icode field, so it copies
                // whatever the label last displayed.
                copyText(ivcode_Tv);
                break;
            case R.id.get_pupil_all_money_Lin:
                Concant.tzIntent(this, DetialWithdrawActivity.class,"detial","TeacherAll");
                break;
            case R.id.teacher_get_pupil_number_all_Lin:
                // Passes "pupil","all", the key and value PupilMoneyCountActivity reads to choose
                // its all-time list.
                Concant.tzIntent(this, PupilMoneyCountActivity.class,"pupil","all");
                break;
            case R.id.get_pupil_Lin:
                Concant.skip(this,InviteCodeActivity.class);
                break;
            case R.id.share_get_pupil_Lin:
                shareType=0;
                shareURL();
                break;
        }
    }

    private void shareURL() {
        // A new ShareAction is made on each tap and kept in the field, because the board callback
        // later attaches media and a platform to this same instance.
        shareAction = new ShareAction(this);
        // Besides WeChat and WeChat Moments, a custom SMS button is added with the keyword 短信,
        // which the callback below matches.
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                .addButton("短信", "短信", "invite_sms","invite_sms")
                .setShareboardclickCallback(shareBoardlistener).open();
    }


    private ShareBoardlistener shareBoardlistener =new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            // The custom SMS button comes back with no SHARE_MEDIA, so a null platform is told
            // apart by the button keyword; the SMS body is the invite code for type 0 and the link
            // path for type 1.
            if(share_media==null){
                if(snsPlatform.mKeyword.equals("短信")){
                    if(shareType==0){
                        sendSMS(icode);
                    }
                    else if(shareType==1){
                        sendSMS(path);
                    }
                }
            }
            else {
                ShareListener shareListener=new ShareListener(TeacherAndPupilActivity.this);
                if(shareType==0){
                    // Type 0 shares path as a web page with the loaded title and describe and the
                    // app logo as thumbnail; these fields stay null until getCode has run.
                    UMWeb web = new UMWeb(path);
                    web.setTitle(title);//标题
                    web.setThumb(new UMImage(TeacherAndPupilActivity.this,R.mipmap.yzq_logo));  //缩略图
                    web.setDescription(describe);//描述
                    shareAction.withMedia(web).setPlatform(share_media).setCallback(shareListener).share();
                }
                else if(shareType==1){
                    // Type 1 instead encodes path in a 600 by 600 QR bitmap built with the logo
                    // resource, and shares it as a PNG image that uses the same bitmap as its
                    // thumbnail.
                    Bitmap bitmap = ZXingUtils.createQRImage(path,600,600, BitmapFactory.decodeResource(getResources(),R.mipmap.yzq_logo));
                    UMImage image =new UMImage(TeacherAndPupilActivity.this,bitmap);
                    image.setThumb(new UMImage(TeacherAndPupilActivity.this,bitmap));
                    image.compressStyle= UMImage.CompressStyle.QUALITY;
                    image.compressFormat= Bitmap.CompressFormat.PNG;
                    shareAction.withMedia(image).setPlatform(share_media).setCallback(shareListener).share();
                }

            }
        }
    };

    @Override
    public void linkSuccess(Object object, int requestCode) {
        switch (requestCode){
            case GET_CODE:
                ld.close();
                if(object!=null){
                    RegisterModel model=(RegisterModel)object;
                    // data is checked as well as status because getCode reads every value from it;
                    // a null answer object only closes the dialog.
                    if(model.status==1&&model.data!=null){
                        getCode(model);
                    }
                    else { showToast(model.msg); }
                }
                break;
        }
    }

    private void getCode(RegisterModel model) {
        //头像
        String user_head_img=model.data.user_head_img;
        //邀请码
        icode=model.data.icode;
        //赚钱规则
        title=model.data.title;
        describe=model.data.describe;
        path=model.data.path;

        //累积拜师金额
        String all_money=model.data.all_money;
        String all_pupil_count=model.data.all_count;

        //拜师状态
        int apprentice_status=model.data.apprentice_status;


        GlideImageLoaderProvider.displayCricleImage(this,user_head_img,user_hand_Img);
        // The label carries a 邀请码: prefix, which copyText strips again before copying.
        ivcode_Tv.setText("邀请码:"+icode);
        teacher_popul_ruel_Tv.setText(describe);

        all_money_Tv.setText(all_money);
        get_all_pupil_Tv.setText(all_pupil_count);

        // Status 0 shows 立即拜师 and makes the row open InviteCodeActivity; status 1 shows 已经拜师 and
        // removes the listener; any other value leaves the label and the listener as they were.
        if(apprentice_status==0){
            now_get_teacher_Tv.setText("立即拜师");
            get_pupil_Lin.setOnClickListener(this);
        }
        else if(apprentice_status==1){
            now_get_teacher_Tv.setText("已经拜师");
            get_pupil_Lin.setOnClickListener(null);
        }

    }

    @Override
    public void linkFailure(String error, int requestCode) {
        ld.close();
        showToast(ShowTextString.intentString);
    }

    /**
     * 发送短信
     */
    private void sendSMS(String body) {
        // smsto: with no number opens an SMS composer in which the user picks the recipient, and
        // sms_body fills in the message.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent( Intent.ACTION_SENDTO, smsToUri );
        intent.putExtra("sms_body", body);
        startActivity( intent );
    }


    /**
     * Example: a label 邀请码:AB12 is trimmed and stripped to AB12 before it is put on the clipboard.
     */
    public void copyText(TextView textView){
        // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
        mClipData = ClipData.newPlainText("Simple test", textView.getText().toString().trim().replace("邀请码:",""));
        // 把数据集设置（复制）到剪贴板
        mClipboardManager.setPrimaryClip(mClipData);
        Toast.makeText(getApplicationContext(),"复制成功!",Toast.LENGTH_SHORT).show();
    }
}
