/*
 * Shows the personal-centre screen: each time it starts, it reads the nickname, avatar URL,
 * mobile, Alipay account and review status from the "User" preferences. It fills the name, avatar
 * and Alipay views and keeps the other values in fields. One click listener routes every row to
 * the settings, profile-editing, Alipay, withdrawal, help, contact or follow screen, using the
 * fields loaded at start to choose between screens. init must run after setContentView so the
 * annotated views exist before listeners are attached.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Help.HelpCenterDetialActivity;
import com.zendelix.app.AllActivity.Fragment.MyFragmentActivity.AlipayWithdraw.ChangeAlipayUserActivity;
import com.zendelix.app.AllActivity.Fragment.MyFragmentActivity.AlipayWithdraw.WithdrawDepositActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.JianZhiApplication;
import com.zendelix.app.Http.Imageloader.GlideImageLoaderProvider;
import com.zendelix.app.R;

/**
 * 个人中心
 */
public class PersonalActivity extends BaseActivity implements View.OnClickListener {
    private static final int PERMISSIONS_FOR_TAKE_PHOTO = 1;
    @FindIdAnno(R.id.personal_black_help_Rel)
    private RelativeLayout black_help_Rel;          //帮助中心
    @FindIdAnno(R.id.personal_setting_Rel)
    private RelativeLayout setting_Rel;            //设置
    @FindIdAnno(R.id.personal_my_alipay_Rel)
    private RelativeLayout my_alipay_Rel;           //我的支付宝
    @FindIdAnno(R.id.personal_withdraw_deposit_Rel)
    private RelativeLayout withdraw_deposit_Rel;   //提现资金
    @FindIdAnno(R.id.persblack_black_Imag)
    private ImageView black_Imag;
    @FindIdAnno(R.id.personal_setdata_Rel)
    private RelativeLayout setdata_Rel;           //个人资料编辑
    @FindIdAnno(R.id.personal_head_Image)
    private ImageView head_Image;               //头像
    @FindIdAnno(R.id.personal_name_Tv)
    private TextView name_Tv;                //名字
    @FindIdAnno(R.id.personal_ailpay_Tv)
    private TextView ailpay_Tv;             //支付宝账户
    private int face_imag_status;           //用户头像审核状态
    private String face_imag_path;          //头像地址
    private String mobile;//手机号
    /**
     * Read with -1 as the default; the withdrawal click acts only on 0 or 1, so any other value
     * leaves that row doing nothing.
     */
    private int shenhe_status;
    /**
     * Empty when no account is stored; it decides both the text shown in ailpay_Tv and which
     * screen the Alipay row opens.
     */
    private String alipay;         //支付宝用户信息
    @FindIdAnno(R.id.personal_lianx_Rel)
    private RelativeLayout personal_lianx_Rel;
    @FindIdAnno(R.id.personal_getyanjing_Rel)
    private RelativeLayout getyanjing_Rel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        init();

    }

    @Override
    protected void onStart() {
        // Loading here rather than in onCreate refreshes the views each time the screen becomes
        // visible, so changes made on a screen opened from here show when the user comes back.
        requestData();
        super.onStart();
    }

    private void requestData() {
        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
        String head_img = sp.getString("head_img", "");
        String nickname = sp.getString("nickname", "");
        mobile = sp.getString("mobile", "");
        alipay = sp.getString("alipay", "");
        face_imag_status = sp.getInt("face_imag_status", -1);
        face_imag_path = sp.getString("face_imag_path", "");
        shenhe_status = sp.getInt("shenhe_status", -1);
        /**
         * 个人信息设置值
         */
        name_Tv.setText(nickname);
        // An empty avatar URL falls back to the bundled default portrait; any other value is
        // loaded as a circular image through GlideImageLoaderProvider.
        if (head_img !=null &&head_img.equals("")){
            head_Image.setImageResource(R.mipmap.img_login_head_portrait1);
        }else {
            GlideImageLoaderProvider.displayCricleImage(this, head_img, head_Image, 0);
        }
        // A stored account is shown after passing through Concant.phoneNumber; an empty one shows
        // the fixed unbound text instead.
        if (alipay!=null && !alipay.equals("")){
            ailpay_Tv.setText(Concant.phoneNumber(alipay));

        }else {
            ailpay_Tv.setText("未绑定");
        }

    }

    private void init() {
        // Binds the fields marked with FindIdAnno to the views of the layout set in onCreate;
        // every setOnClickListener below depends on this having run first.
        FindId.findById(this);
        setting_Rel.setOnClickListener(this);
        black_help_Rel.setOnClickListener(this);
        my_alipay_Rel.setOnClickListener(this);
        withdraw_deposit_Rel.setOnClickListener(this);
        black_Imag.setOnClickListener(this);
        setdata_Rel.setOnClickListener(this);
        personal_lianx_Rel.setOnClickListener(this);
        getyanjing_Rel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.persblack_black_Imag://返回
                finish();
                break;
            case R.id.personal_setting_Rel://设置
                Concant.skip(PersonalActivity.this, SettingActivity.class);
                // Registers this screen with JianZhiApplication.addActivity, the same helper whose
                // clearActivity the settings screen calls before it returns to login.
                JianZhiApplication.addActivity(this);
                break;
            case R.id.personal_setdata_Rel://编辑个人资料
                Concant.skip(PersonalActivity.this, EditorActivity.class);
                break;
            case R.id.personal_my_alipay_Rel://更改支付宝
                // With an account bound, the change-account screen opens; otherwise the withdrawal
                // screen opens, carrying the empty alipay value and a "MyAlipay" extra as a marker
                // of where it came from.
                if (alipay != null && !alipay.equals("")) {
                    Concant.skip(PersonalActivity.this, ChangeAlipayUserActivity.class);
                } else {
                    Intent intent = new Intent(PersonalActivity.this, WithdrawDepositActivity.class);
                    intent.putExtra("alipay", alipay);
                    intent.putExtra("MyAlipay", "MyAlipay");
                    startActivity(intent);
                }
                JianZhiApplication.addActivity(this);
                break;
            case R.id.personal_withdraw_deposit_Rel://提现
                // Status 0 goes straight to withdrawal. Status 1 first requires a mobile number:
                // an empty one sends the user to the phone editor instead. Any other status,
                // including the -1 default, does nothing.
                if (shenhe_status == 0) {
                    Concant.skip(PersonalActivity.this, WithdrawDepositActivity.class);
                }else if (shenhe_status == 1){
                    if (mobile.equals("")) {
                        Concant.skip(PersonalActivity.this, EditorPhoneNumberActivity.class);
                    } else {
                        Concant.skip(PersonalActivity.this, WithdrawDepositActivity.class);
                    }
                }
                break;

            case R.id.personal_black_help_Rel://帮助中心
                Concant.skip(PersonalActivity.this, HelpCenterDetialActivity.class);
                JianZhiApplication.addActivity(this);
                break;

            case R.id.personal_lianx_Rel://联系我们
                Concant.skip(PersonalActivity.this, ContactUsActivity.class);
                break;
            case R.id.personal_getyanjing_Rel:
                Concant.skip(PersonalActivity.this, AttentionPublicActivity.class);
                break;

        }
    }

}
