/*
 * Contact screen whose view fields are bound by FindId.findById from their @FindIdAnno ids. Its
 * two buttons copy the text of the QQ or WeChat TextView to the clipboard through
 * Concant.copyText, and the back image finishes the screen. It extends plain Activity rather than
 * BaseActivity.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.R;

//联系我们
public class ContactUsActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        init();
    }

    @FindIdAnno(R.id.contact_us_black_Imag)
    private ImageView black_Imag;
    @FindIdAnno(R.id.contact_us_wx_Tv)
    private TextView contact_us_wx_Tv;
    @FindIdAnno(R.id.contact_us_btn)
    private Button contact_us_wx_btn;

    @FindIdAnno(R.id.contact_us_qq_btn)
    private Button contact_us_qq_btn;
    @FindIdAnno(R.id.contact_us_qq_Tv)
    private TextView contact_us_qq_Tv;


    private ClipboardManager mClipboardManager;
    private ClipData mClipData;


    private void init() {
        FindId.findById(this);

        // Must be set before any copy button is pressed, since both copy cases pass it to
        // Concant.copyText.
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        black_Imag.setOnClickListener(this);
        contact_us_wx_btn.setOnClickListener(this);
        contact_us_qq_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //关闭
            case R.id.contact_us_black_Imag:
                finish();
                break;
            // Each button copies its paired TextView: the QQ button copies contact_us_qq_Tv, and
            // contact_us_btn copies the WeChat TextView.
            case R.id.contact_us_qq_btn://QQ号，点击复制
                Concant.copyText(contact_us_qq_Tv, mClipboardManager);
                break;
            case R.id.contact_us_btn://微信号
                Concant.copyText(contact_us_wx_Tv, mClipboardManager);
                break;
        }
    }


}
