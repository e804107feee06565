/*
 * Shows the early-rise challenge screen: it reads the saved token, fetches the challenge state and
 * fills in the prize pool, participant avatars, ranking list, three star winners and the user's
 * own result. The state code in each response picks which panel and button label are shown, and
 * for states 2 and 5 it starts a one-second countdown that reposts itself and decrements the
 * static time field. Tapping the main button either sends the punch-in request, whose reply shows
 * a success or failure popup and triggers a refetch, or opens MyChallengeActivity. A background
 * thread posts a refetch to the main thread every 30 seconds until onDestroy sets stopThread, and
 * replies to both requests arrive in linkSuccess or linkFailure, keyed by request code.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.EarlyChallenge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.TeacherAndPupil.TeacherAndPupilActivity;
import com.zendelix.app.Concant.Adapter.EarlyChallListMeAdapter;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.JianZhiApplication;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.Utils.TimeUtils;
import com.zendelix.app.Concant.WidgetUtils.MyListView;
import com.zendelix.app.Http.Imageloader.GlideCircleTransform;
import com.zendelix.app.Http.Imageloader.GlideImageLoaderProvider;
import com.zendelix.app.Http.Model.EarlyChallListItemModel;
import com.zendelix.app.Http.Model.EarlyChallListModel;
import com.zendelix.app.Http.Model.HorizontalListViewModel;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.GsonImpl;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 早起挑战的主界面
 */
public class EarlyChallengeActivity extends BaseActivity implements View.OnClickListener , OkHttpResult {

    /**
     * Every FindIdAnno field, including text_money_Tv declared further down, is filled by
     * FindId.findById in init, so none of them may be touched before init runs.
     */
    @FindIdAnno(R.id.early_myRecord_Tv)
    private TextView myRecord_Tv;
    @FindIdAnno(R.id.early_black_Imag)
    private ImageView black_Imag;
    @FindIdAnno(R.id.early_rule_Tv)
    private TextView rule_Tv;
    private int if_sign;
    /**
     * Created only in requestData; the punch-in reply closes this same dialog object, which by
     * then is already closed from the first load.
     */
    private LoadingDialog ld;
    private Thread thread;
    /**
     * The handler and runnable of the countdown tick currently pending; countDown and onDestroy
     * remove this pair.
     */
    private Handler handler;
    private Runnable runnable;
    /**
     * Remaining time formatted as hours, minutes and seconds, rebuilt on every countdown tick.
     */
    public String timeDifference;
    @FindIdAnno(R.id.early_mychallenge_Btn)
    public Button myChallenge_Btn;
    @FindIdAnno(R.id.early_challFilde_Rel)
    public RelativeLayout challFilde_Rel;
    @FindIdAnno(R.id.early_timedifference_Tv)
    public TextView timedifference_Tv;
    @FindIdAnno(R.id.mylist)
    private MyListView mylist;
    @FindIdAnno(R.id.early_requestFriend_Imag)
    private ImageView requestFriend_Imag;
    @FindIdAnno(R.id.early_challSuess_Rel)
    public RelativeLayout challSuess_Rel ;
    @FindIdAnno(R.id.early_pop_Rel)
    private RelativeLayout early_pop_Rel;
    @FindIdAnno(R.id.early_allmoney_Tv)
    private TextView allMoney_Tv;
    @FindIdAnno(R.id.early_activity_money_number_Img)
    private ImageView money_number_Img;
    @FindIdAnno(R.id.early_feildAllPerson_Tv)
    private TextView feildAllPerson_Tv;
    @FindIdAnno(R.id.early_allperson_Tv)
    private TextView allPerson__Tv;
    @FindIdAnno(R.id.early_change_allperson_Tv)
    private TextView change_allPerson_Tv;
    @FindIdAnno(R.id.early_activity_pop_concon_Tv)
    private TextView pop_concon_Tv;
    @FindIdAnno(R.id.early_suess_Rel)
    private RelativeLayout suess_Rel;
    @FindIdAnno(R.id.early_challenge_isSAF_Imag)
    private ImageView isSAF_Imag;
    @FindIdAnno(R.id.early_frist_Rel)
    private RelativeLayout frist_Rel;
    @FindIdAnno(R.id.early_chall_me_info_handimg_Tv)
    private ImageView me_info_handimg_Tv;
    @FindIdAnno(R.id.early_chall_me_info_name_Tv)
    private TextView me_info_name_Tv;
    @FindIdAnno(R.id.early_chall_me_info_win_Tv)
    private TextView me_info_win_Tv;
    private EarlyChallListMeAdapter earlyChallListMeAdapter;
    @FindIdAnno(R.id.early_luck_name_Tv)
    private TextView luck_name_Tv;
    @FindIdAnno(R.id.early_luck_money_Tv)
    private TextView luck_money_Tv;
    @FindIdAnno(R.id.early_insist_name_Tv)
    private TextView insist_name_Tv;
    @FindIdAnno(R.id.early_insist_day_Tv)
    private TextView insist_day_Tv;
    @FindIdAnno(R.id.early_name_Tv)
    private TextView early_name_Tv;
    @FindIdAnno(R.id.early_time_Tv)
    private TextView early_time_Tv;
    @FindIdAnno(R.id.early_request_Btn)
    private Button request_friend_Btn;
    @FindIdAnno(R.id.early_challenge_luck_star_Imag)
    private ImageView luck_star_Imag;
    @FindIdAnno(R.id.early_challenge_early_star_Imag)
    private ImageView early_star_Imag;
    @FindIdAnno(R.id.early_challenge_insist_star_Imag)
    private ImageView insist_star_Imag;


    //参与者头像的控件
    private int[] imagID = {R.id.imag1,R.id.imag2,R.id.imag3,R.id.imag4,R.id.imag5,
            R.id.imag6,R.id.imag7,R.id.imag8};

    //获取数据
    private  String token;
    //获取网页
    private  String web;
    //判断是否参与当天挑战
    private  int is_join;
    //当前挑战状态 0 我要挑战  1 我要打卡  2 已打卡  3 等待结算  5 已报名
    private int judge;
    /**
     * Read from preferences with -1 as the default for a missing value; fenE maps 0 to 3 onto a
     * multiplier image.
     */
    private int moneyNumber;
    private int lose;
    private SharedPreferences sp;
    private SharedPreferences.Editor edit;

    /**
     * Parsed participant avatars; cleared at the start of each getUserData so a refetch does not
     * append duplicates.
     */
    private ArrayList<HorizontalListViewModel> list = new ArrayList<>();
    /**
     * Shared with the ranking adapter; it is cleared and refilled only when the response has a
     * non-empty ranking, so an empty ranking leaves the previous rows showing.
     */
    private ArrayList<EarlyChallListModel> earlyList =new ArrayList<>() ;

    /**
     * Counts polling passes; the background loop increments it and requestData resets it to 0.
     */
    private  int fristHttp =0;

    private Handler mHandler  = new MyHandler();

    /**
     * volatile because onDestroy writes it on the main thread while the polling thread reads it in
     * its loop.
     */
    public volatile boolean stopThread = false;

    private  int  istart=0;

    private int isFrist = 0;
    /**
     * Request codes passed to httpRequestData and handed back to linkSuccess and linkFailure to
     * tell the two requests apart.
     */
    private final int  GET_DATA = 100 ;
    private final int GET_PUNCH_CLCOK=101;

    /**
     * Starts at 0 and is set to 2 only by state 5; countDown treats 2 as the wait for the next
     * sign-up and any other value as the punch-in wait.
     */
    private int   challengeState=0 ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_early_challenge_activity);

        // init must come first, because requestData calls isPopwindor and fenE, which use the
        // bound views.
        init();
        requestData();
    }

    /**
     * 初始化
     */
    private void init() {

        FindId.findById(this);

        rule_Tv.setOnClickListener(this);
        black_Imag.setOnClickListener(this);
        myRecord_Tv.setOnClickListener(this);
        requestFriend_Imag.setOnClickListener(this);
        pop_concon_Tv.setOnClickListener(this);
        suess_Rel.setOnClickListener(this);
        frist_Rel.setOnClickListener(this);
        isSAF_Imag.setOnClickListener(this);
        request_friend_Btn.setOnClickListener(this);


        earlyChallListMeAdapter = new EarlyChallListMeAdapter(this,earlyList);
        mylist.setAdapter(earlyChallListMeAdapter);
    }


    private void requestData(){
        // Resets the countdown, the pass counter and the stop flag, so the polling loop started
        // below runs.
        time = 0 ;
         fristHttp=0;
         stopThread = false;
        //获取用户的Token
        sp = getSharedPreferences("User",MODE_PRIVATE);
        edit = sp.edit();
        token = sp.getString("token","");
        moneyNumber = sp.getInt("moneyNumber",-1);
        lose = sp.getInt("lose",-1);
        // With no saved token the user only sees a toast: nothing is fetched and polling never
        // starts.
        if(token.equals("")){
            showToast(ShowTextString.noTokenString);
        }else{


            // The first-visit popup is decided before the fetch, so it shows while loading.
            isPopwindor();
            // fristHttp was just reset to 0, so this branch runs on every call.
            if(fristHttp==0){
                ld = new LoadingDialog(this);
                ld.setLoadingText("正在加载中...").setShowTime(0).show();
                httpData(GET_DATA);
            }
            // The thread starts 30 seconds after load and sleeps another 30 before its first
            // message, so the first automatic refetch comes about 60 seconds after opening and
            // then about every 30 seconds.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    thread = new Thread(mRunnable);
                    thread.start(); //执行子线程
                }
            }, 30*1000);


            //判断收金额数量
            fenE();


        }
    }

    /**
     * Values other than 0 to 3, including the -1 default, leave the multiplier image as the layout
     * sets it.
     */
    private void fenE() {
        if(moneyNumber!=-1){
        if(moneyNumber==0){
            money_number_Img.setImageResource(R.mipmap.one);
        }else if (moneyNumber==1){
            money_number_Img.setImageResource(R.mipmap.ic_two_times);
        }else if(moneyNumber==2){
            money_number_Img.setImageResource(R.mipmap.ic_five_times);
        }else if(moneyNumber==3){
            money_number_Img.setImageResource(R.mipmap.ic_ten_times);
        }
        }
    }

    /**
     * The main challenge button is not registered in init; getUserData and the punch-in reply
     * attach this listener, so it ignores taps until the first response arrives.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.early_black_Imag:
                finish();

                break;
            case R.id.early_myRecord_Tv:
                //早起打卡记录
                Concant.skip(this, MyRecordActivity.class);
                break;

            case R.id.early_rule_Tv:
                // Passes the rules URL from the last response as detail_path.
                Concant.tzIntent(this, ChallengeRuleActivity.class,"detail_path",web);
                break;

            case R.id.early_mychallenge_Btn:

                isChallenge();
                break;

            case R.id.early_requestFriend_Imag:
                startActivity(new Intent(this,TeacherAndPupilActivity.class));
                break;

            case R.id.early_request_Btn:
                startActivity(new Intent(this,TeacherAndPupilActivity.class));
                break;
            // Tapping either result panel, the acknowledge image or the first-visit panel closes
            // the popup.
            case R.id.early_suess_Rel:
                early_pop_Rel.setVisibility(View.GONE);
                break;
            case R.id.early_challenge_isSAF_Imag:
                early_pop_Rel.setVisibility(View.GONE);
                break;
            case R.id.early_frist_Rel:
                early_pop_Rel.setVisibility(View.GONE);
                break;

            case R.id.early_activity_pop_concon_Tv:
                Concant.tzIntent(this, ChallengeRuleActivity.class,"detail_path",web);
                early_pop_Rel.setVisibility(View.GONE);

                break;
        }
    }


    @Override
    public void linkSuccess(Object obj, int requestCode) {
        switch (requestCode){
            case GET_DATA:
                // Any GET_DATA reply, including one from polling, closes the dialog before it is
                // parsed.
                ld.close();
                if(obj!=null){
                    RegisterModel registerModel = (RegisterModel)obj;
                    // The screen is filled only on status 1 with data present; otherwise the
                    // server message is shown as a toast.
                    if(registerModel.status==1&&registerModel.data!=null){
                        getUserData(registerModel);
                    }
                    else {
                        showToast(registerModel.msg);
                    }
                }
                break;
            case GET_PUNCH_CLCOK:
                ld.close();
                if(obj!=null){
                    RegisterModel registerModel = (RegisterModel)obj;
                    int status = registerModel.status;
                    String msg = registerModel.msg;

                    // Whatever the status, this restores the listener and label that isChallenge
                    // removed, then refetches so changeView can set the label for the new state.
                    myChallenge_Btn.setOnClickListener(this);
                    myChallenge_Btn.setText("我要挑战");
                    httpData(GET_DATA);
                    early_pop_Rel.setVisibility(View.VISIBLE);
                    frist_Rel.setVisibility(View.GONE);
                    suess_Rel.setVisibility(View.VISIBLE);
                    if(status==1){
                        // On success the popup shows the amount the user may share today, from
                        // split_amount.
                        text_money_Tv.setText("今日可随机瓜分金额:"+registerModel.data.split_amount+"元");
                        suess_Rel.setBackgroundResource(R.mipmap.bg_ealry_succeed);
                    }else {
                        isSAF_Imag.setImageResource(R.mipmap.i_kown_file);
                        suess_Rel.setBackgroundResource(R.mipmap.bg_early_fail);
                        showToast(msg);
                    }

                }
                break;
        }
    }

    @FindIdAnno(R.id.text_money_Tv)
    private TextView text_money_Tv;
    /**
     * Fills every part of the screen from one response; it runs on the first load, on every poll
     * and after each punch-in.
     */
    private  void getUserData(RegisterModel registerModel){
        //判断是否可以点击
        myChallenge_Btn.setOnClickListener(this);

        list.clear();
        judge = registerModel.data.judge;

        // Sets the panels and may start a countdown before the other fields are filled.
        changeView(judge);

        //活动规则的URL
        web = registerModel.data.web;

        //判断是否参与当天挑战
        is_join= registerModel.data.is_join;

        String insist_head_img = registerModel.data.insist_head_img;
        String luck_head_img = registerModel.data.luck_head_img;
        String early_head_img = registerModel.data.early_head_img;
        String insist_name = registerModel.data.insist_name;
        String early_name = registerModel.data.early_name;
        String luck_name = registerModel.data.luck_name;
        //头部
        EarlyChallListItemModel.MeEarlyInfo meEarlyInfo = registerModel.data.me_early_info;
        // With no me_early_info the header keeps its previous values; is_win values other than 0
        // and 1 leave the result text unchanged.
        if(meEarlyInfo!=null){
            String nickname = meEarlyInfo.nickname;
            int is_win = meEarlyInfo.is_win;
            String head_img = meEarlyInfo.head_img;
            String win_money = meEarlyInfo.win_money;
            GlideImageLoaderProvider.displayCricleImage(this,head_img,me_info_handimg_Tv );
            me_info_name_Tv.setText(nickname);
            if(is_win==0){
                me_info_win_Tv.setText("未打卡");
            }else if (is_win ==1){
                me_info_win_Tv.setText(win_money);
            }
        }

        //榜单
        List<Object> early_ranking = registerModel.data.early_ranking;
        // Each ranking entry arrives as a generic Object, so it is serialized back to JSON with
        // Gson and parsed into EarlyChallListModel.
        if(early_ranking!=null&&early_ranking.size()>0){
            earlyList.clear();
            for (int i=0;i<early_ranking.size();i++){
                Object obj = early_ranking.get(i);
                String json = new Gson().toJson(obj);
                EarlyChallListModel earlyChallListModel = GsonImpl.get().toObject(json,EarlyChallListModel.class);
                earlyList.add(earlyChallListModel);
            }
            earlyChallListMeAdapter.notifyDataSetChanged();
        }
        //头像
         List<Object> joinImags = registerModel.data.join_head_img;
         // Avatars are converted the same way; a null list skips showImag, while an empty one
         // calls it with nothing to show.
         if(joinImags!=null){
             if(joinImags.size()>0){
                 for (int i=0;i<joinImags.size();i++){
                     Object obj = joinImags.get(i);
                     String json = new Gson().toJson(obj);
                     HorizontalListViewModel horizontalListViewModel = GsonImpl.get().toObject(json,HorizontalListViewModel.class);
                     list.add(horizontalListViewModel);
                 }
             }
             //显示头像
             showImag(list);
         }
        //奖池总额
        allMoney_Tv.setText(registerModel.data.money);
        //参与人数
        String join_sum = registerModel.data.join_sum;
        // A null or empty join_sum shows a count of 0.
        if(join_sum!=null&&!join_sum.equals("")){
            allPerson__Tv.setText("..."+join_sum+"人参与");
        }else {
            allPerson__Tv.setText("...0人参与");
        }
        // 成功和失败的人数
        change_allPerson_Tv.setText(registerModel.data.success);
        feildAllPerson_Tv.setText(registerModel.data.lose);
        // 显示三个明星的名字和头像
        starName(registerModel,luck_name,early_name,insist_name);
        showStarHeadImag(luck_head_img,early_head_img,insist_head_img);

    }

    /**
     * State 0 or 1 shows the challenge panel with a matching label; 2 and 5 load the remaining
     * seconds from TimeUtils.timeChange and start the countdown; 3 shows a waiting label and
     * detaches the listener; 4 and any other value change nothing.
     */
    private void changeView(int num) {
        if(num==0){
            //我要挑战
            pdChFiShow("我要挑战");
        }else if(num==1){
            //我要打卡
            pdChFiShow("我要打卡");
        }else if(num==2){
            money_number_Img.setVisibility(View.VISIBLE);
            time=0;
            //已打卡  开启计时
            time = TimeUtils.timeChange();
            challFilde_Rel.setVisibility(View.GONE);
            challSuess_Rel.setVisibility(View.VISIBLE);
            countDown(challengeState);

         }else if(num==3){
            myChallenge_Btn.setText("等待结算");
            myChallenge_Btn.setOnClickListener(null);
        }else if(num==4){
        }else if(num==5){
            time =0;
             //已报名 则开始显示已报名的倒计时
            time = TimeUtils.timeChange();
            // Set before countDown so the runnable takes the sign-up-wait branch.
            challengeState=2;
            countDown(challengeState);
            challFilde_Rel.setVisibility(View.GONE);
            challSuess_Rel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示挑战区域并设置按钮文字
     */
    private void pdChFiShow(String s) {
        challFilde_Rel.setVisibility(View.VISIBLE);
        challSuess_Rel.setVisibility(View.GONE);
        myChallenge_Btn.setText(s);
    }

    @Override
    public void linkFailure(String msg, int requestCode) {
        // Closes the dialog and shows a generic network message for both request codes; a failed
        // punch-in leaves the button with the empty label and no listener until a later GET_DATA
        // response restores them.
        ld.close();
        showToast(ShowTextString.intentString);
        if(fristHttp!=0){
            return;
        }
    }




    /**
     * Shows the first-visit panel of the popup once: the flag is saved with commit, so later
     * visits hide the popup until the preference is cleared.
     */
    public void isPopwindor() {

        if(sp.getInt("isFrist",0)!=1){
            isFrist=1;
            edit.putInt("isFrist",isFrist);
            edit.commit();
            early_pop_Rel.setVisibility(View.VISIBLE);
            frist_Rel.setVisibility(View.VISIBLE);
            suess_Rel.setVisibility(View.GONE);
        }else {
            early_pop_Rel.setVisibility(View.GONE);
        }

    }

    //点击我要打卡 跳向不同的Acticity
    public void isChallenge() {


        //点击我要打卡
        if(myChallenge_Btn.getText().toString().trim().equals("我要打卡")){
            httpData(GET_PUNCH_CLCOK);
            // Clearing the label and listener stops repeated taps from sending duplicate punch-in
            // requests; linkSuccess restores both.
            myChallenge_Btn.setText("");
            //解决请求数据时，玩命点击
            myChallenge_Btn.setOnClickListener(null);
        }else {
            startActivity(new Intent(this,MyChallengeActivity.class));
            JianZhiApplication.addActivity(this);
        }
    }


    /**
     * 倒计时剩余秒数
     */

    public static  long  time;

    /*
    * challdState=2  为已报名时等待下期报名的倒计时
    * 其他值为打卡倒计时
    * */
    public void countDown(final  int challdState) {

        // A countdown started by a refetch replaces the pending one, and each tick schedules a new
        // Handler and Runnable, so only the most recent pair is pending, the pair onDestroy removes.
        if(handler!=null&&runnable!=null){
            handler.removeCallbacks(runnable);
        }
        handler = new Handler();
        // Each tick decrements and formats time, then calls countDown again to schedule the next
        // tick; for example 3725 becomes 3724, which is 1 hour, 2 minutes (124 / 60) and 4 seconds
        // (124 % 60).
        runnable = new Runnable() {
            @Override
            public void run() {
                // handler自带方法实现定时器
                if (time > 0) {
                    time--;
                    long hour = time / 3600;
                    long miniute = (time % 3600) / 60;
                    long second = (time % 3600) % 60;
                    timeDifference = hour + "时" + miniute
                            + "分" + second + "秒";
                    if(challdState==2){
                        timedifference_Tv.setText(timeDifference+"后等待下期报名");
                        money_number_Img.setVisibility(View.GONE);

                    }else {
                        // During the punch-in wait the label stays "我要挑战", so a tap opens
                        // MyChallengeActivity instead of punching in.
                        myChallenge_Btn.setText("我要挑战");
                        timedifference_Tv.setText("打卡倒计时  "+timeDifference);

                    }

                    countDown(challdState);
                } else {
                    // At zero no tick is reposted, so the countdown ends here; the challenge panel
                    // returns with a label that sends the user to sign up or to punch in.
                    challFilde_Rel.setVisibility(View.VISIBLE);
                    challSuess_Rel.setVisibility(View.GONE);

                    if(challdState==2){
                        myChallenge_Btn.setText("我要挑战");
                    }else{
                        myChallenge_Btn.setText("我要打卡");

                    }
                }
            }
        };
        // The first tick runs one second after the call.
        handler.postDelayed(runnable, 1000);// 每隔1s执行
    }

    /**
     * Loads an avatar cropped to a circle, with a placeholder and full disk caching; Glide is
     * bound to the application context, so loads are not tied to this activity's lifecycle.
     */
    public  void starHeadImag(Context context, String path, final ImageView imageView){
        Glide.with(getApplicationContext())
                .load(path).transform(new GlideCircleTransform(context)).crossFade()
                .placeholder(R.mipmap.img_login_head_portrait1)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView);
    }
    /*三个头像*/
    public void showStarHeadImag(String luck_headImg,String early_headImg,String insist_headImg){
        starHeadImag(this,luck_headImg,luck_star_Imag);
        starHeadImag(this,early_headImg,early_star_Imag);
        starHeadImag(this,insist_headImg,insist_star_Imag);
    }

    //三个人名 隐藏中间部分
    public void starName(RegisterModel registerModel,String luck_name,String early_name,String insist_name){
        //幸运星名字
        if(luck_name!=null){
            showStarName(luck_name,registerModel.data.luck_money,luck_name_Tv,luck_money_Tv,1);
        }
        //早起星名字
        if(early_name!=null){
            showStarName(early_name,registerModel.data.early_time,early_name_Tv,early_time_Tv,2);

        }
        //坚持星
        if(insist_name!=null){
            showStarName(insist_name,registerModel.data.insist_day,insist_name_Tv,insist_day_Tv,3);
        }
    }

    /**
     * Masks the name: length 0 or 1 is shown as is, 2 becomes first + "*", 3 first + "*" + last,
     * and 4 or more first + "***" + last, so "abcde" shows as "a***e"; pg then picks the value
     * format as money, punch-in time or a run of days.
     */
    public void showStarName(String name, String money,TextView name_Tv,TextView money_Tv,int pg){
        if(name.length()<=1){
            name_Tv.setText(name);
        }else if(name.length()==2){
            name_Tv.setText(name.substring(0,1)+"*");
        }else if(name.length()==3){
            String f_name = name.substring(name.length()-1,name.length());
            f_name = name.substring(0,1)+"*"+f_name;
            name_Tv.setText(f_name);
        }else if(name.length()>=4){
            String f_name = name.substring(name.length()-1,name.length());
            f_name = name.substring(0,1)+"***"+f_name;
            name_Tv.setText(f_name);
        }
        if(pg==1){
            money_Tv.setText(money+"元");
        }else if(pg==2){
            money_Tv.setText(TimeUtils.timeTime(money)+"打卡");
        }else if(pg==3){
            money_Tv.setText("连续"+money+"次");
        }
    }


    /*okhttp接口*/
    private void httpData(int dataCode){
        // The token is encoded with the shared key and appended to the endpoint URL for both
        // requests.
        String str = UCenterUtils.encode("token="+token, HttpUtil.ENCRYPT_KEY);
        // Any code other than GET_DATA sends the punch-clock request.
        if(dataCode==GET_DATA){
            httpRequestData(this,GET_DATA,HttpUtil.URL_EARLYCHALL +str,RegisterModel.class);
        }else {
            httpRequestData(this,GET_PUNCH_CLCOK,HttpUtil.URL_MY_CHALLENGE_PUNCH_CLCOK +str,RegisterModel.class);
        }

    }

    /**
     * 处理子线程返回的数据
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 重新请求数据, unless onDestroy stopped the polling while this pass slept
            if(!stopThread){
                httpData(GET_DATA);
            }
        }
    }


    /**
     * 线程处理
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            while (!stopThread) {
                // 子线程处理
                fristHttp++;
                try {
                    Thread.sleep(30*1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = mHandler.obtainMessage();
                message.what = 0;
                message.obj = fristHttp;
                mHandler.sendMessage(message);
            }
        }
    };



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Zeroing time and removing the pending tick stops the countdown; stopThread ends the
        // polling loop once its current sleep finishes.
        istart=1;
        time=0;
        stopThread=true;
        if(handler!=null&&runnable!=null){
            handler.removeCallbacks(runnable);
        }
       fristHttp=0;
        super.onDestroy();
    }

    /**
     * 图片赋值
     */
    public void showImag(ArrayList<HorizontalListViewModel> list) {
        if(list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                ImageView viewById = findViewById(imagID[i]);
                String path = list.get(i).path;
                isShow(path,viewById);
            }
        }
    }

    public  void  isShow(String path ,ImageView  imageView){
        imageView.setVisibility(View.VISIBLE);
        GlideImageLoaderProvider.displayCricleImage(this,path,imageView);
    }

}
