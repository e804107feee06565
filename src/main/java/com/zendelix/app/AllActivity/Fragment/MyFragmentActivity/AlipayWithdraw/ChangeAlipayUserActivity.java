/*
 * Shows the Alipay account and real name saved in the "User" preferences. When the button is
 * pressed it opens WithdrawDepositActivity carrying that account, and the back image just finishes
 * the screen. onCreate binds the views in init before requestData writes text into them.
 */
package com.zendelix.app.AllActivity.Fragment.MyFragmentActivity.AlipayWithdraw;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.Utils.JianZhiApplication;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.R;

//支付宝 的 修改用户名 s
public class ChangeAlipayUserActivity extends BaseActivity implements View.OnClickListener {

    @FindIdAnno(R.id.change_alipay_black_Imag)
    private ImageView black_Imag;

    @FindIdAnno(R.id.change_alipay_phone_Tv)
    private TextView phone_Tv;

    @FindIdAnno(R.id.change_alipay_name_Tv)
    private TextView name_Tv;

    @FindIdAnno(R.id.change_alipay_alipay_Btn)
    private Button alipay_Btn;

    private String token;
    /**
     * Kept from requestData so changeAlipay can forward it; it is an empty string when nothing is
     * stored.
     */
    private String alipay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_alipay_user);
        // Runs first because requestData writes into the view fields that init binds.
        init();
        requestData();
    }

    private void requestData() {
        SharedPreferences sharedPreferences = getSharedPreferences("User",MODE_PRIVATE);
        token = sharedPreferences.getString("token", ShowTextString.noTokenString);
        String realname = sharedPreferences.getString("realname","");
        alipay = sharedPreferences.getString("alipay", "");
        // The account goes into the phone text view; both texts stay blank when the preferences
        // hold no values.
        phone_Tv.setText(alipay);
        name_Tv.setText(realname);
    }

    private void init() {
        FindId.findById(this);
        black_Imag.setOnClickListener(this);
        alipay_Btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_alipay_black_Imag:
                finish();
                break;

            case R.id.change_alipay_alipay_Btn:
                changeAlipay();
                break;
        }
    }

    /**
     * 修改支付宝 跳转到 提现 页面
     */
    private void changeAlipay() {
        Intent intent = new Intent(ChangeAlipayUserActivity.this,WithdrawDepositActivity.class);
        // WithdrawDepositActivity gets the fixed "MyAlipay" extra plus the stored account, which
        // may be an empty string.
        intent.putExtra("MyAlipay","MyAlipay1");
        intent.putExtra("alipay",alipay);
        startActivity(intent);
        // Registered with JianZhiApplication after the new screen is started; this screen is not
        // finished here.
        JianZhiApplication.addActivity(ChangeAlipayUserActivity.this);
    }


}
