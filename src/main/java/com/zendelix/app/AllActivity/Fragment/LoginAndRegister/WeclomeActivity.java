/*
 * Shows a splash screen that counts down and then opens the main screen, or opens it at once when
 * the countdown text is tapped. isSkip is the shared flag that makes a pending tick stop once the
 * user has skipped or the screen is destroyed.
 */
package com.zendelix.app.AllActivity.Fragment.LoginAndRegister;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.MainActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.R;

public class WeclomeActivity extends BaseActivity implements View.OnClickListener {
    @FindIdAnno(R.id.welcome_text_Tv)
    private TextView welcome_Tv;
    private boolean isSkip=false;
    private int count=3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weclome);
        init();
        requesetData();
    }

    private void requesetData() {
        welcome_Tv.setVisibility(View.VISIBLE);
        skipMain();
    }

    /**
     * Each call posts one tick a second later; a tick lowers count and reposts, so from 3 the text
     * reads 2s, 1s, then 0s, and the fourth tick, about four seconds in, opens the main screen.
     */
    private void skipMain() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSkip) {
                    return;
                }
                if (count > 0) {
                    count--;
                    welcome_Tv.setText("跳转" + count + "s");
                    skipMain();
                } else {
                    Concant.skip(WeclomeActivity.this, MainActivity.class);
                    finish();
                }
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still posted ends at its next tick instead of opening the main screen.
        isSkip = true;
    }

    private void init() {
        FindId.findById(this);
        welcome_Tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.welcome_text_Tv:
                // Set before navigating so the tick still queued returns without opening the main
                // screen a second time.
                isSkip=true;
                Concant.skip(WeclomeActivity.this, MainActivity.class);
                finish();
                break;
        }
    }
}
