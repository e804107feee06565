/*
 * Builds the user's own page. onCreateView inflates fragment_my, and init looks up its views once
 * and wires the taps that are always active. Each onStart then rereads the "User"
 * SharedPreferences to choose between a logged-out layout with a login prompt and a logged-in
 * layout showing the avatar, message icon, income and balance. In the logged-in layout, a review
 * status plus a review code compared against the app's version code decides whether the withdraw,
 * balance and share entries are visible. onClick maps view ids to activities, adding string extras
 * for the detail, share and download screens.
 */
package com.zendelix.app.AllActivity.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.LoginActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Messges.MessgCenterActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.EditorPhoneNumberActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.PersonalActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney.AppDownActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney.TextShareActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.TeacherAndPupil.TeacherAndPupilActivity;
import com.zendelix.app.AllActivity.Fragment.MyFragmentActivity.AlipayWithdraw.DetialWithdrawActivity;
import com.zendelix.app.AllActivity.Fragment.MyFragmentActivity.AlipayWithdraw.WithdrawDepositActivity;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.JianZhiApplication;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Http.Imageloader.GlideImageLoaderProvider;
import com.zendelix.app.R;

/**
 * my_fragment页面
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    private static final int PERMISSIONS_FOR_TAKE_PHOTO = 1;
    private RelativeLayout my_title_relayout1;//我的布局
    private RelativeLayout my_login_Rel, my_have_data_Rel;//未登录布局 //有数据布局
    private Button my_login_button;//点击登录
    private LinearLayout my_logon_Lin;//点击注册
    private String head_img_string;//头像
    private String token;//用户码
    private String mobile;
    /**
     * Set in requestData and read again by tvShow, so tvShow only works after requestData has
     * assigned it.
     */
    private SharedPreferences sp;

    private ImageView my_app_down_Imag;//app下载
    private TextView my_detial_Tv;//查看明细
    private TextView withdraw_deposit_Tv;//提现
    private ImageView take_Imag;//赚钱新方式
    private TextView my_fragment_Tv;//页面显示或隐藏
    private RelativeLayout my_fragment_makemoney_Rel;//提现和余额
    /**
     * Public static so other classes can reach these views without a fragment reference; each
     * onCreateView overwrites them with the views just inflated.
     */
    public static TextView get_money_Tv;
    public static TextView lay_out_Tv;
    private ImageView super_share_Imag;//超级分享
    private ImageView mess_Imag;//消息
    private String alipay;
    private String face_imag_path;
    public static ImageView head_imag;
    /**
     * Missing preference keys read as -1. shenhe_status also gates the withdraw tap in onClick.
     */
    private int shenhe_status, shenhe_code, face_imag_status;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_my, container, false);
        init(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        // Rereading preferences on every start lets values saved by the login, personal or
        // withdraw screens appear when the user returns to this fragment.
        requestData();
        super.onStart();
    }

    private void requestData() {
        sp = getActivity().getSharedPreferences("User", Context.MODE_PRIVATE);
        token =sp.getString("token", ShowTextString.noUserId);
        int had_msg = sp.getInt("had_msg", -1);
        // The "错误" default marks a missing value; the avatar and phone checks compare against this
        // exact string.
        head_img_string = sp.getString("head_img", "错误");
        mobile = sp.getString("mobile", "错误");
        alipay = sp.getString("alipay", "错误");
        shenhe_status = sp.getInt("shenhe_status", -1);
        shenhe_code = sp.getInt("shenhe_code", -1);
        face_imag_status = sp.getInt("face_imag_status", -1);
        // Any token other than the no-user sentinel counts as logged in, including null.
        if (token == null || !token.equals(ShowTextString.noUserId)) {
            tvShow();
            my_title_relayout1.setVisibility(View.VISIBLE);
            my_login_Rel.setVisibility(View.GONE);
            my_have_data_Rel.setVisibility(View.VISIBLE);
            // These three listeners are set only in the logged-in branch. Before the first
            // logged-in start these views have no click handler, and once set the handler stays.
            super_share_Imag.setOnClickListener(this);
            my_app_down_Imag.setOnClickListener(this);
            take_Imag.setOnClickListener(this);
            if (head_img_string.equals("错误")) {
                head_imag.setImageResource(R.mipmap.img_login_head_portrait1);
            } else {
                GlideImageLoaderProvider.displayCricleImage(getActivity(),head_img_string,head_imag,0);
            }
            // A missing had_msg (-1) matches neither branch, so the icon keeps whatever image it
            // already had.
            if (had_msg == 1) {
                mess_Imag.setImageResource(R.mipmap.messg_h);
            } else if (had_msg == 0) {
                mess_Imag.setImageResource(R.mipmap.messg);
            }
            // Example: status 1, stored code 12, app version 12 hides the money section; with app
            // version 13 the else branch shows it instead.
            if (shenhe_status == 0) {
                showLayout();
            } else {
                int version =Concant.getVersionCode(getActivity());
                if (shenhe_code == version) {
                    showLayout();
                } else {
                    // These are the same four views showLayout hides, so the two branches toggle
                    // one group.
                    my_fragment_Tv.setVisibility(View.VISIBLE);
                    my_fragment_makemoney_Rel.setVisibility(View.VISIBLE);
                    super_share_Imag.setVisibility(View.VISIBLE);
                    my_app_down_Imag.setVisibility(View.VISIBLE);
                }
            }

        } else {
            my_title_relayout1.setVisibility(View.GONE);
            my_login_Rel.setVisibility(View.VISIBLE);
            my_have_data_Rel.setVisibility(View.GONE);
            my_logon_Lin.setOnClickListener(this);
            // Only the money section is hidden here; the share and download images keep their
            // previous visibility.
            my_fragment_makemoney_Rel.setVisibility(View.GONE);
        }

    }



    /**
     * Hides the review-sensitive group. It is public, but it relies on init having found these
     * views first.
     */
    public void showLayout() {
        my_fragment_Tv.setVisibility(View.GONE);
        my_fragment_makemoney_Rel.setVisibility(View.GONE);
        super_share_Imag.setVisibility(View.GONE);
        my_app_down_Imag.setVisibility(View.GONE);
    }

    /**
     * Must run before requestData and tvShow, since both write to the views found here.
     */
    private void init(View view) {
        take_Imag = view.findViewById(R.id.my_make_take_Imag);//赚钱
        my_fragment_Tv = view.findViewById(R.id.my_fragment_Tv);
        lay_out_Tv = view.findViewById(R.id.my_is_lay_out_Tv);
        my_fragment_makemoney_Rel = view.findViewById(R.id.my_fragment_makemoney_Rel);
        get_money_Tv = view.findViewById(R.id.my_get_money_Tv);
        super_share_Imag = view.findViewById(R.id.my_super_share_Imag);
        mess_Imag = view.findViewById(R.id.my_mess_Imag);
        head_imag = view.findViewById(R.id.my_fragment_head_Imag);
        my_title_relayout1 = view.findViewById(R.id.my_relayout1);
        my_login_Rel = view.findViewById(R.id.my_login_Rel);
        my_have_data_Rel = view.findViewById(R.id.my_have_data_Rel);
        my_login_button = view.findViewById(R.id.my_login_button);
        my_logon_Lin = view.findViewById(R.id.my_logon_Lin);
        withdraw_deposit_Tv = view.findViewById(R.id.my_fragment_withdraw_deposit_Tv);
        my_detial_Tv = view.findViewById(R.id.my_detial_Tv);
        my_app_down_Imag = view.findViewById(R.id.my_app_down_Imag);//app下载
        //setonclick
        my_detial_Tv.setOnClickListener(this);
        withdraw_deposit_Tv.setOnClickListener(this);
        my_login_button.setOnClickListener(this);
        head_imag.setOnClickListener(this);
        mess_Imag.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_fragment_head_Imag://个人中心
                startActivity(new Intent(getActivity(), PersonalActivity.class));
                break;
            case R.id.my_mess_Imag://消息
                startActivity(new Intent(getActivity(), MessgCenterActivity.class));
                break;
            case R.id.my_detial_Tv://明细
                Intent detial_Intent = new Intent(getActivity(), DetialWithdrawActivity.class);
                detial_Intent.putExtra("detial", "balance");
                startActivity(detial_Intent);
                break;
            case R.id.my_fragment_withdraw_deposit_Tv://提现
                // Status 0 opens withdrawal directly. Status 1 first requires a stored mobile
                // number and otherwise sends the user to the phone editor. Any other value,
                // including a missing -1, makes the tap do nothing.
                if (shenhe_status == 0) {
                    startActivity(new Intent(getActivity(), WithdrawDepositActivity.class));

                } else if (shenhe_status == 1) {
                    if (mobile != null && !mobile.equals("错误")) {
                        Concant.skip(getActivity(), WithdrawDepositActivity.class);
                    } else {
                        startActivity(new Intent(getActivity(), EditorPhoneNumberActivity.class));
                    }

                }
                break;
            case R.id.my_login_button://登录
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // Both login and register open LoginActivity and hand the hosting activity to
                // JianZhiApplication.addActivity.
                JianZhiApplication.addActivity(getActivity());
                break;
            case R.id.my_logon_Lin://点击注册
                startActivity(new Intent(getActivity(), LoginActivity.class));
                JianZhiApplication.addActivity(getActivity());
                break;
            case R.id.my_super_share_Imag://超级分享
                Intent superIntent = new Intent(getActivity(), TeacherAndPupilActivity.class);
                // The share and new-money entries pass the same "Share" extra but open different
                // activities.
                superIntent.putExtra("Share", "SupterShare");
                startActivity(superIntent);
                break;
            case R.id.my_app_down_Imag://APP下载
                Intent downIntent = new Intent(getActivity(), AppDownActivity.class);
                downIntent.putExtra("appDown", "TakeMoney");
                startActivity(downIntent);
                break;
            case R.id.my_make_take_Imag://赚钱新方式
                Intent text = new Intent(getActivity(), TextShareActivity.class);
                text.putExtra("Share", "SupterShare");
                startActivity(text);
                break;
            default:
                break;

        }

    }



    /**
     * Copies cumulative income ("produce") into get_money_Tv and the balance into lay_out_Tv. A
     * stored "-1" or a missing key both display "0", so a real value of "-1" cannot be shown.
     */
    public void tvShow() {
        String user_balance = sp.getString("user_balance", "-1");//余额
        String produce = sp.getString("produce", "-1");//累计收入
        if (!produce.equals("-1")) {
            get_money_Tv.setText(produce);
        } else {
            get_money_Tv.setText("0");
        }
        if (!user_balance.equals("-1")) {
            lay_out_Tv.setText(user_balance);
        } else {
            lay_out_Tv.setText("0");
        }

    }

    /**
     * Adds nothing beyond the superclass; the page is refreshed in onStart, not here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
