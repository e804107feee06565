/*
 * Builds the earning screen from the "User" preferences and a server check. onStart reads the
 * stored record; with no token it shows only the login block, otherwise it shows the data block,
 * sets the header image and message icon, and calls getIsMsg for fresh figures. getIsMsg shows a
 * loading dialog, sends the encoded token and, on a successful reply, sets the trial section's
 * visibility from shenhe_status and shenhe_code and writes the returned figures back through the
 * shared editor. Clicks go through onClick to other screens or to shareWed, whose listener reports
 * a finished share and stores the new produce and balance. The static sp, edit and token are
 * filled by requstData, so getIsMsg and the share callback rely on onStart having run first.
 */
package com.zendelix.app.AllActivity.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.LoginActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Help.HelpCenterDetialActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Messges.MessgCenterActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.PersonalActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney.AppDownActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney.TextShareActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.TeacherAndPupil.TeacherAndPupilActivity;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.JianZhiApplication;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.Utils.UpAppUtils;
import com.zendelix.app.Http.Imageloader.GlideImageLoaderProvider;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.GsonImpl;
import com.zendelix.app.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * One click listener serves every tappable view, and the view id picks the action.
 */
public class MakeMoneyFragment extends Fragment implements View.OnClickListener {

    private Button money_button;
    private ImageView early_Image;
    private ImageView head_Image;
    /**
     * Cached flag for the message icon: 1 shows the highlighted icon, 0 the plain one, and -1
     * (nothing stored) leaves the icon as the layout set it.
     */
    private int had_msg;
    private ImageView about_Image;
    private int energy;
    private ImageView messg_Imag;
    private LinearLayout help_Lin;
    private LinearLayout lay_out_list_Lin;
    private UpAppUtils upAppUtils;
    /**
     * Static, so every instance of this fragment and the share listener see the same preferences,
     * editor and token; each requstData call overwrites all three.
     */
    public static SharedPreferences sp;
    public static SharedPreferences.Editor edit;
    public static String token;
    private RelativeLayout try_make_Rel;
    private LinearLayout make_money_earl_Lin;
    private LinearLayout share_Lin;
    private LinearLayout login_lin;
    private LinearLayout haveData_lin;
    private RelativeLayout login_hint_Rel;
    private RelativeLayout make_money_shitu_Rel;
    private RelativeLayout make_money_share_Rel;
    private LoadingDialog ld;
    /**
     * Stored head image address, or the default "错误" when none is stored, which requstData swaps
     * for a bundled picture; shareWed also passes it as the share thumbnail.
     */
    private String head_img_string;
    private String webUrl="http://app-share.example//spread/spreadWeb";
    /**
     * -1 when nothing is stored; 0 hides the trial section, and 1 makes the choice depend on
     * shenhe_code.
     */
    private int shenhe_status;
    /**
     * Checked against the app's version code only when shenhe_status is 1, and equality hides the
     * trial section.
     */
    private int shenhe_code;
    private TextView getbouns_Tv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes are not resolved against the
        // container.
        View view=inflater.inflate(R.layout.fragment_make_money,null,false);
        // The views must be found here before onStart, because requstData uses them straight away.
        init(view);
        return view;
    }

    @Override
    public void onStart() {
        // Runs on every start, so coming back from login or another screen rebuilds the view from
        // the latest stored values.
        requstData();
        super.onStart();
    }

    private void requstData() {
        //判断数据是否存在，确定是否需要登录
        sp=getActivity().getSharedPreferences("User",Context.MODE_PRIVATE);
        head_img_string=sp.getString("head_img","错误");
        energy = sp.getInt("energy", -1);
        shenhe_status = sp.getInt("shenhe_status", -1);
        shenhe_code = sp.getInt("shenhe_code", -1);
        edit=sp.edit();
        // A missing token falls back to ShowTextString.noUserId, and that value is what marks the
        // logged-out state below.
        token=sp.getString("token", ShowTextString.noUserId);
        had_msg = sp.getInt("had_msg", -1);
        if (token!=null&&token.equals(ShowTextString.noUserId)) {
            login_lin.setVisibility(View.VISIBLE);
            haveData_lin.setVisibility(View.GONE);
            // money_button gets its listener only in the logged-out case; init leaves it unwired.
            money_button.setOnClickListener(this);
        } else {
            login_lin.setVisibility(View.GONE);
            haveData_lin.setVisibility(View.VISIBLE);
            // The request starts before the local layout choice below, so a later successful reply
            // can change what is set here.
            getIsMsg(token);
            // Worked case: status 1, stored code 5 and app version code 5 hides the section, while
            // version code 6 shows it; -1 or any value other than 0 or 1 leaves visibility
            // untouched.
            if(shenhe_status!=-1){
                if (shenhe_status==0) {
                    showGoneLayout();
                } else if (shenhe_status==1) {
                    int versionCode = Concant.getVersionCode(getActivity());
                    if (shenhe_code==versionCode) {
                        showGoneLayout();
                    }else {
                        showViviLayout();
                    }
                }
            }
            // Compares against the same default passed to getString above; any stored string other
            // than that default is handed to Glide.
            if (head_img_string.equals("错误")) {
                head_Image.setImageResource(R.mipmap.img_login_head_portrait1);
            } else {
                GlideImageLoaderProvider.displayCricleImage(getActivity(), head_img_string, head_Image, 0);
            }
            // Uses the cached flag so the icon is right before the server answers; getIsMsg
            // updates it later.
            if (had_msg==1) {
                messg_Imag.setImageResource(R.mipmap.messg_h);
            }else if(had_msg==0){
                messg_Imag.setImageResource(R.mipmap.messg);
            }
        }
    }

    /**
     * Only finds views and attaches listeners; no data is loaded here.
     */
    private void init(View view) {
        //初始化点击事件
        getbouns_Tv = view.findViewById(R.id.make_money_getbouns_Tv);
        share_Lin=view.findViewById(R.id.make_money_share_Lin);
        lay_out_list_Lin = view.findViewById(R.id.lay_out_list_Lin);
        messg_Imag = view.findViewById(R.id.make_money_messg_Imag);
        help_Lin = view.findViewById(R.id.make_money_help_Lin);
        try_make_Rel = view.findViewById(R.id.make_money_try_make_Rel);
        login_lin = view.findViewById(R.id.make_money_noData_Lin);
        haveData_lin = view.findViewById(R.id.make_money_haveData_Lin);
        login_hint_Rel= view.findViewById(R.id.make_money_login_hint_Rel);
        money_button = view.findViewById(R.id.money_button);
        about_Image = view.findViewById(R.id.about_imageView);
        head_Image= view.findViewById(R.id.make_money_had_Image);
        make_money_share_Rel=view.findViewById(R.id.make_money_share_horizontal_list);
        make_money_shitu_Rel=view.findViewById(R.id.make_money_shitu_Rel);

        make_money_shitu_Rel.setOnClickListener(this);
        messg_Imag.setOnClickListener(this);
        help_Lin.setOnClickListener(this);
        head_Image.setOnClickListener(this);
        try_make_Rel.setOnClickListener(this);
        login_hint_Rel.setOnClickListener(this);
        about_Image.setOnClickListener(this);
        lay_out_list_Lin.setOnClickListener(this);
        share_Lin.setOnClickListener(this);
        make_money_share_Rel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.money_button:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                // The host activity is passed to JianZhiApplication.addActivity right after the
                // login screen starts; the same two steps follow for the login hint below.
                JianZhiApplication.addActivity(getActivity());
                break;
            case R.id.make_money_login_hint_Rel:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                JianZhiApplication.addActivity(getActivity());
                break;
            case R.id.make_money_had_Image:
                startActivity(new Intent(getActivity(), PersonalActivity.class));
                break;
            case R.id.make_money_messg_Imag:
                startActivity(new Intent(getActivity(),MessgCenterActivity.class));
                break;
            case R.id.lay_out_list_Lin:
                // Without that package a toast is shown and nothing is launched; otherwise the
                // chat link is opened with ACTION_VIEW, which relies on that app handling the
                // scheme.
                if (!Concant.isAppInstalled(getActivity(), "com.tencent.mobileqq")) {
                    BaseActivity.showToast("手机未安装QQ应用");
                    return;
                }
                String url = "mqqwpa://im/chat?chat_type=wpa&" + "uin=123456789" + "&version=1";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                break;
            case R.id.make_money_help_Lin:
                startActivity(new Intent(getActivity(), HelpCenterDetialActivity.class));
                break;
            case R.id.make_money_share_Lin:
                shareWed();
                break;
            case R.id.make_money_shitu_Rel:
                startActivity(new Intent(getActivity(),TeacherAndPupilActivity.class));
                break;
            case R.id.make_money_try_make_Rel:
                Intent intent = new Intent(getActivity(),AppDownActivity.class);
                // The string extra is the only data passed, so the target screen must read the
                // same key.
                intent.putExtra("appDown", "TakeMoney");
                startActivity(intent);
                break;
            case R.id.make_money_share_horizontal_list:
                Intent share = new Intent(getActivity(),TextShareActivity.class);
                share.putExtra("Share", "SupterShare");
                startActivity(share);
                break;
        }

    }

    /*
    * 隐藏试赚
    * */
    public void showGoneLayout() {
        // The bonus text and the trial section are always hidden or shown together; showViviLayout
        // is the reverse.
        getbouns_Tv.setVisibility(View.GONE);
        try_make_Rel.setVisibility(View.GONE);
    }

    public void showViviLayout() {
        try_make_Rel.setVisibility(View.VISIBLE);
        getbouns_Tv.setVisibility(View.VISIBLE);
    }

    public void getIsMsg(String token) {
        // A start before the previous answer came would otherwise leave that dialog up for good.
        if (ld!=null) {
            ld.close();
        }
        ld=new LoadingDialog(getActivity());
        ld.setLoadingText("正在加载中...").
                setShowTime(0).show();
        String param ="token=" + token;
        // The token is encoded with HttpUtil.ENCRYPT_KEY and appended straight to the endpoint,
        // with nothing in between.
        String encode = UCenterUtils.encode(param,HttpUtil.ENCRYPT_KEY);
        String url =  HttpUtil.URL_GET_NEW_MSG + encode;
        OkHttpUtils.get().url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // On a failed request only the dialog is closed; views and preferences keep what
                // requstData set.
                ld.close();
            }

            @Override
            public void onResponse(String response, int id) {
                ld.close();
                // A reply that does not parse into RegisterModel gives null and is dropped with no
                // message.
                Object obj = GsonImpl.get().toObject(response, RegisterModel.class);
                if (obj != null) {
                    RegisterModel model = (RegisterModel) obj;
                    if (model.status==1) {
                        if (model.data!=null) {
                            // energy_full is read but nothing in this method uses it.
                            int energy_full = model.data.energy_full;
                            // This branch runs after requstData, so for a successful response its
                            // choice is the visibility that stays. Status 1 with a matching version
                            // code hides the section, status 0 keeps it hidden as requstData left it,
                            // and every other status shows it.
                            if (shenhe_status==1) {
                                // The fragment's own views still hold a context after the user has
                                // left and the host activity is gone.
                                int versionCode = Concant.getVersionCode(messg_Imag.getContext());
                                if (shenhe_code==versionCode) {
                                    showGoneLayout();
                                } else {
                                    showViviLayout();
                                }
                            } else if (shenhe_status!=0) {
                                showViviLayout();
                            }
                            // This local hides the field of the same name, so the field keeps the
                            // older cached value until the next requstData reads the one committed
                            // below.
                            int had_msg = model.data.had_msg;
                            String produce = model.data.produce;
                            String spend = model.data.spend;
                            String profit = model.data.profit;
                            String user_balance = model.data.user_balance;
                            String num = model.data.num;
                            if (had_msg==1) {
                                messg_Imag.setImageResource(R.mipmap.messg_h);
                            }else if(had_msg==0){
                                messg_Imag.setImageResource(R.mipmap.messg);
                            }
                            // Cached so the next requstData can set the icon before the server
                            // replies.
                            edit.putInt("had_msg", had_msg);
                            edit.putString("produce", produce);
                            edit.putString("spend", spend);
                            edit.putString("profit", profit);
                            edit.putString("user_balance", user_balance);
                            edit.putString("num", num);
                            // commit writes synchronously on the callback's thread, so the values
                            // are stored before this returns.
                            edit.commit();
                        } else {
                            // Status 1 with no data and any other status both just show the
                            // server's message.
                            BaseActivity.showToast(model.msg);
                        }
                    }else {
                        BaseActivity.showToast(model.msg);
                    }
                }
            }
        });
    }

    /**
     * Builds a web share card from webUrl, fixed title and description, and the head image, then
     * opens the share panel.
     */
    private void shareWed(){
        UMWeb web = new UMWeb(webUrl);
        web.setTitle("推荐一款《易赚墙》APP");//标题
        UMImage umImage=new UMImage(getActivity(),head_img_string);
        web.setThumb(umImage);  //缩略图
        web.setDescription("花钱同时能生钱,轻松做任务,躺着也能赚钱");//描述
        // The panel offers only the two listed platforms, and its outcome goes to shareListener.
        new ShareAction(getActivity()).withMedia(web)
                .setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener).open();
        // "appImg" is stored under "share" as soon as the panel opens, before the user finishes or
        // cancels.
        edit.putString("share","appImg");
        edit.commit();
    }
    //自定义的回调
    private UMShareListener shareListener = new UMShareListener() {
        public String token;

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Reads the static preferences filled by requstData, and a logged-out user gets no
            // server call.
            token = sp.getString("token", ShowTextString.noUserId);
            if (token==null||token.equals(ShowTextString.noUserId)) {
                return;
            }
            String param ="token=" + token;
            String encode = UCenterUtils.encode(param,HttpUtil.ENCRYPT_KEY);
            // Same encoding as getIsMsg, but sent to the share endpoint.
            String url = HttpUtil.URL_WX_SHARE_BLACK + encode;
            OkHttpUtils.get().url(url).build().execute(new StringCallback() {

                @Override
                public void onError(Call call, Exception e, int id) {
                    ld.close();
                }

                @Override
                public void onResponse(String response, int id) {
                    // Only produce and user_balance are updated; the rest of the cached figures
                    // stay as getIsMsg stored them.
                    Object obj = GsonImpl.get().toObject(response, RegisterModel.class);
                    if (obj != null) {
                        RegisterModel model = (RegisterModel) obj;
                        if (model.status==1&&model.data!=null) {
                            String produce = model.data.produce;
                            String user_balance = model.data.user_balance;
                            edit.putString("produce",produce);
                            edit.putString("user_balance",user_balance);
                            edit.commit();
                        }else {
                            BaseActivity.showToast(model.msg);
                        }
                    }
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(),"失败"+t.getMessage(),Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(),"取消了",Toast.LENGTH_LONG).show();
        }
    };
}
