/*
 * Runs the "early challenge" sign-up screen: it loads the user's balance and four share counts,
 * lets the user pick a count and a payment method, then pays either from the balance or through
 * the Alipay SDK. onCreate binds the views and sends the GET_BALANCE request, and getBalance fills
 * the grid and picks a default method from the balance. The pay button calls pay(), which sends
 * BALANCE_PAY. The reply goes through linkSuccess to balancePayAndPay. For Alipay, that starts
 * payV2 on a worker thread, whose result comes back to mHandler on the main thread. The fields
 * many, pay_type and balance are shared state that each step reads and updates.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.EarlyChallenge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.Alipay_Pay_SDK.AuthResult;
import com.zendelix.app.AllActivity.Fragment.Alipay_Pay_SDK.PayResult;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Adapter.MyChallengeAdapter;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

import java.util.ArrayList;
import java.util.Map;

public class MyChallengeActivity extends BaseActivity implements View.OnClickListener, OkHttpResult, AdapterView.OnItemClickListener {

    @FindIdAnno(R.id.my_chall_black_Imag)
    private ImageView black_Imag;
    @FindIdAnno(R.id.my_chall_balance_Rel)
    private RelativeLayout balance_Rel;
    @FindIdAnno(R.id.my_chall_pay_Rel)
    private RelativeLayout pay_Rel;
    @FindIdAnno(R.id.my_chall_pay_Btn)
    private Button pay_Btn;
    @FindIdAnno(R.id.my_chall_balance_pay_Image)
    private ImageView balance_pay_Image;
    @FindIdAnno(R.id.my_chall_pay_alipay_Image)
    private ImageView alipay_Image;
    @FindIdAnno(R.id.my_chall_balance_Tv)
    private TextView balance_Tv;
    @FindIdAnno(R.id.my_chall_grid)
    private GridView my_chall_grid;
    /**
     * Starts empty and is filled with four "N份" labels by getBalance, and the grid adapter shows
     * this same list.
     */
    private ArrayList<String> listData = new ArrayList<>();
    private String[] list = {
            "小试牛刀", "出手不凡", "锋芒毕露", "心狠手辣"};
    private MyChallengeAdapter myChallengeAdapter;
    private LoadingDialog ld;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;
    private String token;
    private final int GET_BALANCE = 100;
    private final int BALANCE_PAY = 101;
    private final int PAY_RESULT = 102;
    private int manyTite = 0;
    /**
     * The chosen share count, either a raw count from getBalance or a "N份" label from onItemClick;
     * pay() strips the suffix from both.
     */
    private String many;
    private String num_one, num_tow, num_three, num_four;
    private double balance;
    /**
     * 0 until getBalance runs, 1 for paying from the balance, 2 for Alipay; pay() does nothing for
     * any other value.
     */
    private int pay_type = 0;
    private String tag = "MyChallenge";
    /**
     * Order string taken from the BALANCE_PAY reply and read by payV2's worker thread.
     */
    private static String info;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    public static final String RSA_PRIVATE = "";

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // Only status "9000" leads anywhere; any other status leaves the screen open
                    // with no message.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Concant.skip(MyChallengeActivity.this, HintActivity.class);
                        String url = HttpUtil.URL_PAY_RESULT + "resultStatus=" + resultStatus + "&resultInfo=" + resultInfo;
                        // linkSuccess has no PAY_RESULT case, so the server's reply to this report
                        // is not acted on.
                        httpRequestData(MyChallengeActivity.this, PAY_RESULT, url, RegisterModel.class);
                        finish();
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        showToast("授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()));
                    } else {
                        showToast("授权失败" + String.format("authCode:%s", authResult.getAuthCode()));
                    }
                    break;
                }
                default:
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_challenge);
        init();
        RequestData();
    }

    private void RequestData() {
        // The editor is kept in a field because spSave later writes the selected index through it.
        sp = getSharedPreferences("User", Context.MODE_PRIVATE);
        edit = sp.edit();
        token = sp.getString("token", ShowTextString.noUserId);
        // Without a saved token, no request is sent and no loading dialog is created, so the
        // screen stays empty.
        if (token.equals(ShowTextString.noUserId)) {
            return;
        }
        String param = "token=" + token;
        String encode = UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
        httpRequestData(this, GET_BALANCE, HttpUtil.URL_MY_CHALLENGE + encode, RegisterModel.class);
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(1000 * 0).show();
    }

    private void init() {
        // Must run before the listeners are set, since the annotated view fields are used right
        // after it.
        FindId.findById(this);
        black_Imag.setOnClickListener(this);
        balance_Rel.setOnClickListener(this);
        pay_Rel.setOnClickListener(this);
        pay_Btn.setOnClickListener(this);
        // The adapter holds a reference to listData, so the rows added later in getBalance appear
        // after notifyDataSetChanged.
        myChallengeAdapter = new MyChallengeAdapter(this, listData, list,tag,null);
        my_chall_grid.setAdapter(myChallengeAdapter);
        my_chall_grid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_chall_black_Imag:
                finish();
                break;
            case R.id.my_chall_balance_Rel:
                balancePay();
                break;
            case R.id.my_chall_pay_Rel:
                alipayPay();
                break;
            case R.id.my_chall_pay_Btn:
                // && binds tighter than ||, so any positive balance is enough, whatever the
                // method. With a zero balance, Alipay must be selected and a count chosen.
                if (balance > 0 || pay_type == 2 && many != null) {
                    pay();
                } else {
                    showToast("余额不足");
                }

                break;
        }

    }

    private void alipayPay() {
        balance_pay_Image.setVisibility(View.GONE);
        alipay_Image.setVisibility(View.VISIBLE);
        pay_type = 2;
    }

    private void pay() {
        // Detaching the listener blocks a second submit while one is pending. It is restored on
        // cancel or in balancePayAndPay once the server replies.
        pay_Btn.setOnClickListener(null);
        // For example, "10份" becomes "10". A raw count set by getBalance passes through unchanged.
        String manyNum = many.replaceAll("份", "");
        String urlParment = "token=" + token + "&many=" + manyNum + "&pay_type=" + pay_type;
        final String endPram = UCenterUtils.encode(urlParment, HttpUtil.ENCRYPT_KEY);
        // Balance payment asks for confirmation first, but the Alipay path sends the order request
        // at once, without a dialog.
        if (pay_type == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(MyChallengeActivity.this);
            builder.setIcon(R.mipmap.yzq_logo);
            builder.setTitle("友情提示");
            builder.setMessage("亲!您确定参加早起挑战活动吗?");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    pay_Btn.setOnClickListener(MyChallengeActivity.this);
                    dialogInterface.dismiss();
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    httpRequestData(MyChallengeActivity.this, BALANCE_PAY, HttpUtil.URL_MY_CHALLENGE_PAY + endPram, RegisterModel.class);
                    ld = new LoadingDialog(MyChallengeActivity.this);
                    ld.setLoadingText("正在加载中...").setShowTime(1000 * 0).show();
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        } else if (pay_type == 2) {
            httpRequestData(MyChallengeActivity.this, BALANCE_PAY, HttpUtil.URL_MY_CHALLENGE_PAY + endPram, RegisterModel.class);
        }

    }

    private void balancePay() {
        // A balance below 1 cannot be chosen, for example 0.5. The selection stays on Alipay.
        if (balance < 1) {
            showToast("余额不足");
            return;
        }
        pay_type = 1;
        balance_pay_Image.setVisibility(View.VISIBLE);
        alipay_Image.setVisibility(View.GONE);
    }

    @Override
    public void linkSuccess(Object obj, int requestCode) {
        switch (requestCode) {
            case GET_BALANCE:
                // Closes the dialog opened in RequestData before the reply is checked, so it also
                // closes when obj is null.
                ld.close();
                if (obj != null) {
                    getBalance((RegisterModel) obj);
                }
                break;
            case BALANCE_PAY:
                // For an Alipay order, pay() opens no new dialog, so this closes the earlier one
                // again.
                ld.close();
                if (obj != null) {
                    balancePayAndPay(obj);
                }
                break;
        }
    }

    private void balancePayAndPay(Object obj) {
        // Each branch restores the pay button's listener before checking the status, so the user
        // can retry after an error.
        if (pay_type == 1) {
            RegisterModel registerModel = (RegisterModel) obj;
            int status = registerModel.status;
            String msg = registerModel.msg;
            pay_Btn.setOnClickListener(MyChallengeActivity.this);
            if (status != 1) {
                showToast(msg);
                return;
            }
            Intent intent2 = new Intent(MyChallengeActivity.this, HintActivity.class);
            startActivity(intent2);
            finish();

        } else if (pay_type == 2) {
            RegisterModel registerModel = (RegisterModel) obj;
            int pay_status = registerModel.status;
            String msg = registerModel.msg;
            pay_Btn.setOnClickListener(MyChallengeActivity.this);
            if (pay_status != 1 || registerModel.data == null) {
                showToast(msg);
                return;
            }
            // The server's order data becomes the order string that payV2 hands to the Alipay SDK.
            info = registerModel.data.info.toString();
            payV2();
        }
    }

    @Override
    public void linkFailure(String error, int requestCode) {
        showToast(ShowTextString.intentString);
        ld.close();
    }

    /**
     * On a bad status or missing data, this shows the server message and leaves the grid empty.
     */
    public void getBalance(RegisterModel obj) {
        if (obj.status != 1 || obj.data == null) {
            showToast(obj.msg);
            return;
        }
        ld.close();
        balance = obj.data.balance;
        num_one = obj.data.num_one;
        num_tow = obj.data.num_tow;
        num_three = obj.data.num_three;
        num_four = obj.data.num_four;
        // Labels are added in a fixed order, so grid position 0 matches num_one, and that is the
        // default stored by spSave and copied into many.
        listData.add(num_one + "份");
        listData.add(num_tow + "份");
        listData.add(num_three + "份");
        listData.add(num_four + "份");
        myChallengeAdapter.notifyDataSetChanged();
        spSave(edit, 0);
        many = num_one;
        balance_Tv.setText("淘钱客余额(" + balance + ")");
        manyTite = 1;
        // Picks the default method from the balance: 0.5 selects Alipay, and 3.0 selects the
        // balance.
        if (balance < 1) {
            pay_type = 2;
            balance_pay_Image.setVisibility(View.GONE);
            alipay_Image.setVisibility(View.VISIBLE);
        } else {
            pay_type = 1;
            balance_pay_Image.setVisibility(View.VISIBLE);
            alipay_Image.setVisibility(View.GONE);
        }

    }

    public void payV2() {
        if (TextUtils.isEmpty(ShowTextString.APPID) || (TextUtils.isEmpty(ShowTextString.RSA2_PRIVATE) && TextUtils.isEmpty(RSA_PRIVATE))) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置APPID | RSA_PRIVATE")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialoginterface, int i) {
                        }
                    }).show();
        }

        // Copied into a final local so the runnable reads the value current at call time.
        final String orderInfo = info;
        // PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own thread. Its
        // result map is posted back as SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(MyChallengeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void spSave(SharedPreferences.Editor editor, int position) {
        // commit writes synchronously, so the stored index is current before the method returns.
        editor.putInt("moneyNumber", position);
        editor.commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Restyles every grid child so exactly one shows the selected look. Grid child i is taken
        // as item i, which holds while all four items are on screen.
        for (int i = 0; i < parent.getCount(); i++) {
            TextView my_chall_one_Tv = my_chall_grid.getChildAt(i).findViewById(R.id.my_chall_one_Tv);
            TextView my_chall_one_one_Tv = my_chall_grid.getChildAt(i).findViewById(R.id.my_chall_one_one_Tv);
            RelativeLayout my_chall_lot1_Rel = my_chall_grid.getChildAt(i).findViewById(R.id.my_chall_lot1_Rel);
            if (position == i) {
                bgSE(my_chall_one_Tv,my_chall_one_one_Tv,my_chall_lot1_Rel,Color.parseColor("#FF6742"),R.drawable.my_chall_btn_bg1);
            } else {
                bgSE(my_chall_one_Tv,my_chall_one_one_Tv,my_chall_lot1_Rel,Color.parseColor("#55000000"),R.drawable.my_chall_btn_bg);
            }
        }
        spSave(edit, position);
        // Stores the "N份" label, which pay() later turns into a bare number.
        many = listData.get(position);
    }

    /**
     * Applies one text color to both labels and one background resource to the item's layout.
     */
    private void bgSE(TextView my_chall_one_Tv,TextView my_chall_one_one_Tv,RelativeLayout my_chall_lot1_Rel,
                      int color,int Drawable){
        my_chall_one_Tv.setTextColor(color);
        my_chall_one_one_Tv.setTextColor(color);
        my_chall_lot1_Rel.setBackgroundResource(Drawable);
    }

}
