/*
 * Hosts two tabs in one frame, showing one fragment's view and detaching the other's, and on
 * creation asks the server for review values that it saves to the "User" preferences. init binds
 * the views, then reuses fragments that the FragmentManager restored by tag or adds fresh ones.
 * Clicks on either tab label go through showTab. The review request names RegisterModel as its
 * response type, which linkSuccess relies on when it casts.
 */
package com.zendelix.app.AllActivity.Fragment;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

/**
 * 主页面: 赚钱 和 我的 两个标签, 一次显示一个. 启动时获取审核值存入 "User"
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, OkHttpResult {

    /**
     * Request code sent with the review request; the callbacks receive it but never check it, as
     * this is the only request made here.
     */
    private static final int GET_REVIEW = 100;

    @FindIdAnno(R.id.main_make_money_Tv)
    private TextView make_money_Tv;
    @FindIdAnno(R.id.main_my_Tv)
    private TextView my_Tv;

    private Fragment makeMoneyFragment;
    private Fragment myFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        //审核值
        BaseActivity.httpRequestData(this, GET_REVIEW, HttpUtil.URL_REVIEW, RegisterModel.class);
    }

    private void init() {
        FindId.findById(this);
        FragmentManager fm = getSupportFragmentManager();
        //页面重建时碎片已由FragmentManager恢复
        makeMoneyFragment = fm.findFragmentByTag("make_money");
        myFragment = fm.findFragmentByTag("my");
        // Fragments are created and added only on a first start. After a restore the
        // FragmentManager already holds them with their attached or detached state, so showTab is
        // not called then.
        if (makeMoneyFragment == null || myFragment == null) {
            makeMoneyFragment = new MakeMoneyFragment();
            myFragment = new MyFragment();
            fm.beginTransaction()
                    .add(R.id.main_frame_Fl, makeMoneyFragment, "make_money")
                    .add(R.id.main_frame_Fl, myFragment, "my")
                    .commit();
            // Pending transactions run in the order they are committed, so the 'my' fragment is
            // first added and then detached, leaving only the earn tab's view.
            showTab(true);
        }
        make_money_Tv.setOnClickListener(this);
        my_Tv.setOnClickListener(this);
    }

    //显示赚钱(true)或我的(false); 切换时重新创建页面, 显示最新数据
    private void showTab(boolean makeMoney) {
        // Both fragments stay in the FragmentManager, and only their views are torn down and
        // rebuilt, so the fragment objects and their fields survive tab switches.
        getSupportFragmentManager().beginTransaction()
                .detach(makeMoney ? myFragment : makeMoneyFragment)
                .attach(makeMoney ? makeMoneyFragment : myFragment)
                .commit();
        make_money_Tv.setTextColor(Color.parseColor(makeMoney ? "#F89980" : "#666666"));
        my_Tv.setTextColor(Color.parseColor(makeMoney ? "#666666" : "#F89980"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_make_money_Tv:
                showTab(true);
                break;
            case R.id.main_my_Tv:
                showTab(false);
                break;
        }
    }

    @Override
    public void linkSuccess(Object object, int code) {
        RegisterModel model = (RegisterModel) object;
        // Values are written only on status 1 with data present; otherwise earlier stored values
        // remain. commit writes synchronously, so readers see the values once this returns.
        if (model.status == 1 && model.data != null) {
            SharedPreferences.Editor edit = getSharedPreferences("User", MODE_PRIVATE).edit();
            edit.putInt("shenhe_status", model.data.shenhe_status);
            edit.putInt("shenhe_code", model.data.shenhe_code);
            edit.commit();
        }
    }

    @Override
    public void linkFailure(String msg, int code) {
        // A failure only logs, and any values stored by an earlier run stay in place.
        Log.e("review", "审核值获取失败:" + msg);
    }
}
