/*
 * Shows the early-rise hint screen, whose confirm button opens EarlyChallengeActivity, calls
 * JianZhiApplication.clearActivity and finishes this screen.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.EarlyChallenge;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.JianZhiApplication;
import com.zendelix.app.R;

/**
 * 早起挑战的提示界面
 */

public class  HintActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Bound by FindId.findById in init, which must run before the click listener is attached.
     */
    @FindIdAnno(R.id.hint_sures_Btn)
    private Button sures_Btn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        FindId.findById(this);
        sures_Btn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hint_sures_Btn:
                // The challenge screen is started before clearActivity and finish, so it is
                // already requested when this screen closes.
                Concant.skip(this,EarlyChallengeActivity.class);
                JianZhiApplication.clearActivity();
                finish();
                break;
        }
    }
}
