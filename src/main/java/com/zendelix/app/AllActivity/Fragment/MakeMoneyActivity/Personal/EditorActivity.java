/*
 * Profile editing screen that shows the avatar, nickname and phone number stored in the "User"
 * preferences, reloading them on every onStart. Its rows open the avatar, name and phone-binding
 * screens. A receiver registered in onStart for the "change_head_img" action redraws the avatar
 * straight from the broadcast's "head_img" extra. The flag field records whether a receiver is
 * registered, so that each onStart can drop the previous one and onDestroy can unregister the
 * last.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.JianZhiApplication;
import com.zendelix.app.Http.Imageloader.GlideImageLoaderProvider;
import com.zendelix.app.R;

/**
 * 编辑资料
 */
public class EditorActivity extends BaseActivity implements
        View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        init();
    }

    /**
     * Replaced by a new instance on every onStart; only the latest one is registered.
     */
    private MyReceiver broadcastReceiver;
    @FindIdAnno(R.id.editor_head_Rel)
    private RelativeLayout head_Rel;
    @FindIdAnno(R.id.editor_name_Rel)
    private RelativeLayout name_Rel;
    @FindIdAnno(R.id.editor_name_Tv)
    private TextView name_Tv;
    @FindIdAnno(R.id.editor_black_Imag)
    private ImageView black_Imag;
    @FindIdAnno(R.id.editor_phone_number_Tv)
    private TextView phone_number_Tv;
    @FindIdAnno(R.id.editor_phone_number_Rel)
    private RelativeLayout phone_number_Rel;
    @FindIdAnno(R.id.editor_head_Imag)
    public ImageView head_Imag;

    private String phoneNumbers;
    private String mobile;
    private int shenhe_status;
    /**
     * True while a receiver is registered; it is false only before the first onStart and after
     * onDestroy.
     */
    private boolean flag;


    @Override
    protected void onStart() {
        // Reloading on each start shows changes that other screens saved to the preferences when
        // the user comes back here.
        requestData();
        //先解绑上一次注册的广播
        if (flag) {
            unregisterReceiver(broadcastReceiver);
        }
        flag = true;
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("change_head_img");
        broadcastReceiver = new MyReceiver();
        //注册EditorReceiver
        registerReceiver(broadcastReceiver, intentFilter);
        super.onStart();
    }

    private void requestData() {
        SharedPreferences sharedPreferences = getSharedPreferences("User",
                Context.MODE_PRIVATE);
        String head_img = sharedPreferences.getString("head_img", "");
        mobile = sharedPreferences.getString("mobile", "");
        String nickname = sharedPreferences.getString("nickname", "");
        shenhe_status = sharedPreferences.getInt("shenhe_status", -1);

        // An empty head_img shows the bundled default portrait; any other value is loaded as a
        // circular image.
        if (head_img != null && head_img.equals("")) {
            head_Imag.setImageResource(R.mipmap.img_login_head_portrait1);
        } else {
            GlideImageLoaderProvider.displayCricleImage(this,
                    head_img, head_Imag, 0);
        }

        // An empty nickname leaves whatever text the layout already holds.
        if (!nickname.equals("")) {
            name_Tv.setText(nickname);
        }
        if (mobile == null || mobile.equals("")) {
            phone_number_Tv.setText("未绑定");
        } else {
            // A stored mobile is passed through Concant.phoneNumber before display; an empty one
            // shows "未绑定".
            phoneNumbers = Concant.phoneNumber(mobile);
            phone_number_Tv.setText(phoneNumbers);
        }

        // -1 is the default for an unset status. 0 hides the phone row and 1 shows it; any other
        // value leaves its visibility unchanged.
        if (shenhe_status != -1) {
            if (shenhe_status == 0) {
                phone_number_Rel.setVisibility(View.GONE);
            } else if (shenhe_status == 1) {
                phone_number_Rel.setVisibility(View.VISIBLE);
            }
        }
    }

    private void init() {
        FindId.findById(this);

        name_Rel.setOnClickListener(this);
        black_Imag.setOnClickListener(this);
        head_Rel.setOnClickListener(this);
        phone_number_Rel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //执行修改头像界面
            case R.id.editor_head_Rel:
                Concant.skip(this, EditorHeadActivity.class);
                break;
            //进入修改姓名界面
            case R.id.editor_name_Rel:
                Concant.skip(this, EditorNameActivity.class);
                //添加当前的activity到JianZhiApplication中，便于一次性销毁
                JianZhiApplication.addActivity(this);
                break;
            //编辑资料关闭
            case R.id.editor_black_Imag:
                finish();
                break;
            case R.id.editor_phone_number_Rel:
                // Binding opens only when no phone is stored. mobile comes from the preferences in
                // onStart with "" as its default.
                if (mobile.equals("")) {
                    Concant.skip(this, EditorPhoneNumberActivity.class);
                } else {
                    return;
                }
                break;
        }
    }

    /**
     * Kept as an inner class so it can reach head_Imag; it parses the extra as a Uri and passes
     * its string form to the circular image loader.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Uri imageUrl = Uri.parse(intent.getStringExtra("head_img"));
            String path = imageUrl.toString();
            GlideImageLoaderProvider.displayCricleImage(context,
                    path, head_Imag, 0);
        }
    }

    @Override
    protected void onDestroy() {
        //flag为true时，需要解绑广播
        if (flag) {
            flag = false;
            unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }
}
