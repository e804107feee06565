/*
 * Lists money records for one of three categories (withdrawals, available balance or apprentice
 * bonus), with a total at the top and a dropdown grid to switch category. balance_title holds the
 * category (0 withdrawals, 1 balance, 2 bonus) and picks both the endpoint and the header label. A
 * first load or a category switch builds its URL in pjUrl and sends a GET_SUM request parsed as
 * RegisterModel; pull-to-refresh and load-more build it in urlRequt and send ONREFRESH parsed as
 * DetialWithdrawModle. Both replies go through getSun, which fills listData and compares the
 * server's page count with pagination to decide whether more pages can load.
 */
package com.zendelix.app.AllActivity.Fragment.MyFragmentActivity.AlipayWithdraw;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Adapter.DetialWithdrawAdapter;
import com.zendelix.app.Concant.Adapter.MyChallengeAdapter;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.WidgetUtils.XListView;
import com.zendelix.app.Http.Model.DetialWithdrawModle;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.GsonImpl;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
***************************************************************
*                                                             *
* 提现明细页 s
*                                                             *
***************************************************************
*/
public class DetialWithdrawActivity extends BaseActivity implements View.OnClickListener,OkHttpResult, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    @FindIdAnno(R.id.detial_withdraw_listview)
    private XListView listview;
    private List<DetialWithdrawModle> listData = new ArrayList<DetialWithdrawModle>(){};
    private DetialWithdrawAdapter detialWithdrawAdapter;
    /**
     * Request codes that tell linkSuccess which model type the reply was parsed into.
     */
    private final int GET_SUM = 100;
    private final int ONREFRESH = 101;
    @FindIdAnno(R.id.detial_withdraw_depost_Tv)
    private TextView depost_Tv;
    @FindIdAnno(R.id.deial_withdraw_down_Img)
    private ImageView down_Img;
    @FindIdAnno(R.id.detial_withdraw_detial_Rel)
    private RelativeLayout detial_Rel;
    @FindIdAnno(R.id.detial_withdraw_num_money)
    private TextView num_money_Tv;
    @FindIdAnno(R.id.detial_withdraw_grid_view)
    private GridView grid_view;
    @FindIdAnno(R.id.detial_withdraw_black_Imag)
    private ImageView black_Imag;
    @FindIdAnno(R.id.detail_withdraw_money_Tv)
    private TextView sum_money_Tv;
    @FindIdAnno(R.id.detail_withdraw_no_data_Rel)
    private RelativeLayout no_data_Rel;
    @FindIdAnno(R.id.detail_withdraw_have_data_Rel)
    private RelativeLayout have_data_Rel;
    /**
     * True while the category dropdown (detial_Rel) is open; qfImg flips it.
     */
    private boolean isplay;
    /**
     * Grid order is balance, withdrawals, bonus, which differs from the balance_title numbering;
     * djDetial maps one to the other.
     */
    private String[] titles ={"可用余额明细", "提现明细","累计收徒奖金明细" };
    private String tag = "DetialWithdraw";
    private String token;
    /**
     * page is the last page the server reports and pagination is the page sent as p; both are
     * static, so every instance of this screen shares them.
     */
    public static int page;
    public static int pagination;
    private LoadingDialog ld;
    /**
     * 1 makes getSun append the reply to listData; any other value makes it clear the list first.
     */
    private int loadMoreFlag;
    private int balance_title;
    private String url;
    private String detial;
    private MyChallengeAdapter myChallengeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detial_withdraw);
        init();
        requestData();
    }

    private void requestData() {
        detial = getIntent().getStringExtra("detial");
        SharedPreferences sharedPreferences = getSharedPreferences("User",MODE_PRIVATE);
        myChallengeAdapter = new MyChallengeAdapter(this,null,titles,tag,detial);
        grid_view.setAdapter(myChallengeAdapter);
        grid_view.setOnItemClickListener(this);
        token = sharedPreferences.getString("token", ShowTextString.noUserId);
        // noUserId is only a default here: when no token is stored a toast is shown and no request
        // or loading dialog is started.
        if(token.equals(ShowTextString.noUserId)){
            showToast(ShowTextString.noTokenString);
        }else{
            pdShow();
        }
    }
    private void init() {
        FindId.findById(this);
        // The adapter wraps listData itself, so getSun only needs notifyDataSetChanged after
        // changing the list.
        detialWithdrawAdapter = new DetialWithdrawAdapter(this,listData);
        listview.setAdapter(detialWithdrawAdapter);
        listview.setPullLoadEnable(true);
        listview.setXListViewListener(this);
        depost_Tv.setOnClickListener(this);
        down_Img.setOnClickListener(this);
        black_Imag.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.detial_withdraw_depost_Tv:
                qfImg();
                break;
            case R.id.deial_withdraw_down_Img:
                qfImg();
                break;
            case R.id.detial_withdraw_black_Imag:
                finish();
                break;
        }
    }
    @Override
    public void linkSuccess(Object result, int requestCode) {
        switch (requestCode){
            case GET_SUM:
                ld.close();
                if(result!=null){
                    RegisterModel registerModel = (RegisterModel) result;
                    int status = registerModel.status;
                    String msg = registerModel.msg;
                    if(status == 1 && registerModel.data!=null){
                        getSun(registerModel);
                    }else{
                        showToast(msg);
                    }
                }
                break;
            case ONREFRESH:
                if(result!=null){

                    // Stops the pull indicators before checking the reply; a null result skips
                    // this and leaves them running.
                    onLoad();
                    DetialWithdrawModle detialWithdrawModle = (DetialWithdrawModle) result;
                    int status = detialWithdrawModle.status;
                    String msg = detialWithdrawModle.msg;
                    if(status == 1 && detialWithdrawModle.data!=null){
                        getSun(detialWithdrawModle);
                    }else{
                        showToast(msg);
                    }
                }
                break;
        }
    }
    @Override
    public void linkFailure(String result, int requestCode) {
        // ld stays null when no token was stored, as then no request showed it.
        if(ld!=null){
            ld.close();
        }
        onLoad();
        showToast(ShowTextString.intentString);
    }
    /**
     * Both reply types land here. page is saved before the list is checked; a null list then
     * changes nothing, and an empty list shows the no-data view and returns before the header is
     * updated. Otherwise the header label is chosen by balance_title, and each element is turned
     * to text and parsed with Gson as a DetialWithdrawModle.
     */
    public void getSun(RegisterModel detialWithdrawModle){
        String sum = detialWithdrawModle.data.sum;
        List list = detialWithdrawModle.data.list;
        page = detialWithdrawModle.data.page;
        if(list!=null){
            if (list.size()<=0){
               viewShow(View.GONE,View.VISIBLE);
                return;
            }
            if(loadMoreFlag!=1){
                listData.clear();
            }

            viewShow(View.VISIBLE,View.GONE);
            // This label replaces the one pjUrl set, so for the bonus category the text from
            // pdShow is overwritten once data arrives.
            if(balance_title == 1){
                txShow(sum,"可用余额(元)");
            }else if(balance_title == 0){
                txShow(sum,"累计提现成功(元)");
            }else if(balance_title == 2){
                txShow(sum,"累计总奖金(元)");
            }

            for (int i=0;i<list.size();i++){
                String result = list.get(i).toString().trim();
                DetialWithdrawModle model = GsonImpl.get().toObject(result, DetialWithdrawModle.class);
                listData.add(model);
            }
            detialWithdrawAdapter.notifyDataSetChanged();
            // Example: pagination 1 and page 3 keep loading on; two load-more calls raise
            // pagination to 3, and since 3 < 3 fails the footer is turned off.
            if(pagination<page){
                listview.setPullLoadEnable(true);
            }else {
                listview.setPullLoadEnable(false);
            }
        }
    }

    /**
     * The two callers always pass opposite visibilities, so the data views and the no-data panel
     * never show together.
     */
    private void viewShow(int dataVisibility, int noDataVisibility) {
        num_money_Tv.setVisibility(dataVisibility);
        sum_money_Tv.setVisibility(dataVisibility);
        have_data_Rel.setVisibility(dataVisibility);
        no_data_Rel.setVisibility(noDataVisibility);
    }

    private void txShow(String sum, String content) {
        num_money_Tv.setText(content);
        sum_money_Tv.setText(sum);
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from page 1 and replaces the list, with loading re-enabled until the
        // reply sets it from page.
        pagination = 1;
        listview.setPullLoadEnable(true);
        loadMoreFlag = 0;
        httpListData(ONREFRESH);
    }

    @Override
    public void onLoadMore() {
        // Does nothing once the last page has been requested; otherwise the next page is fetched
        // and appended.
        if(pagination<page){
            loadMoreFlag = 1;
            pagination++;
            httpListData(ONREFRESH);
        }
    }
    /**
     * Called from both reply paths and from linkFailure to end the pull-refresh and load-more
     * indicators.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }
    /**
     * Chooses the endpoint from balance_title; a value outside 0 to 2 sends no request. Only the
     * bonus category adds master_type=1.
     */
    public void httpListData(int requestCode){
        String url ;
        if(balance_title == 0){
            url = HttpUtil.URL_WITHDRAW_DETIAL;
            urlRequt(requestCode, null, url);
        }else if(balance_title == 1){
            url = HttpUtil.URL_BALANCE_DETIAL;
            urlRequt(requestCode, null, url);
        }else if(balance_title == 2){
            url = HttpUtil.URL_GET_PUPIL_MONEY_DETIAL;
            urlRequt(requestCode, "&master_type=1", url);
        }
    }

    private void urlRequt(int requestCode, String extraParam, String baseUrl) {
        String param;
        if(extraParam == null){
            param = "token="+token+"&p="+pagination;
        }else{
           param = "token="+token+"&p="+pagination +extraParam;
        }
        // The plain query token=<token>&p=<page>, plus &master_type=1 for bonus, is encoded with
        // the app key and appended to the base URL with no separator added.
        String encode = UCenterUtils.encode(param,HttpUtil.ENCRYPT_KEY);
        String url =  baseUrl + encode;
        // Parsed as DetialWithdrawModle so the ONREFRESH branch of linkSuccess can cast it.
        httpRequestData(this,requestCode,url, DetialWithdrawModle.class);
    }

    /**
     * 判断
     */
    public void djDetial(int position){

        // Handles a grid tap, mapping position 0 to balance_title 1 (balance), 1 to 0
        // (withdrawals) and 2 to 2 (bonus). It restarts at page 1, sets the header through pjUrl,
        // shows a loading dialog, requests the total as GET_SUM and closes the dropdown.
        pagination = 1;
        String url = null;
        if(position == 0){
            balance_title = 1;
            url = pjUrl("可用余额明细", "可用余额(元)", null, HttpUtil.URL_BALANCE_DETIAL);
        }else if(position ==1){
            balance_title = 0;
            url = pjUrl("提现记录", "累计提现成功(元)", null, HttpUtil.URL_WITHDRAW_DETIAL);
        }else if(position == 2){
            balance_title = 2;
            url = pjUrl("累积收徒奖金明细", "累计总奖金(元)", "&master_type=1", HttpUtil.URL_GET_PUPIL_MONEY_DETIAL);

        }
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(0).show();
        httpRequestData(this,GET_SUM,url, RegisterModel.class);
        down_Img.setImageResource(R.mipmap.down);
        detial_Rel.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Recolors every grid cell so only the tapped one is highlighted.
        for (int i=0;i<parent.getCount();i++){
            TextView titleTv=grid_view.getChildAt(i).findViewById(R.id.my_chall_one_one_Tv);
            RelativeLayout rl = grid_view.getChildAt(i).findViewById(R.id.my_chall_lot1_Rel);
            if(position==i){
                titleTv.setTextColor(Color.parseColor("#FF6742"));
                rl.setBackgroundResource(R.drawable.my_chall_btn_bg1);
            }else{
                titleTv.setTextColor(Color.parseColor("#55000000"));
                rl.setBackgroundResource(R.drawable.my_chall_btn_bg);
            }
        }

        depost_Tv.setText(titles[position]);
        djDetial(position);
        // Cleared so the coming GET_SUM reply replaces the previous category's rows instead of
        // appending to them.
        loadMoreFlag = 0;
    }


    /**
     * Toggles the dropdown: opening shows detial_Rel and hides the no-data panel, and closing does
     * the reverse and points the arrow down.
     */
    private void qfImg() {
        if(!isplay){
            pdNoAndData(R.mipmap.top,View.VISIBLE,View.GONE,true);
        }else{
            pdNoAndData(R.mipmap.down,View.GONE,View.VISIBLE,false);
        }
    }

    private void pdNoAndData(int arrowImage, int detialVisibility, int noDataVisibility, boolean open) {
        down_Img.setImageResource(arrowImage);
        detial_Rel.setVisibility(detialVisibility);
        no_data_Rel.setVisibility(noDataVisibility);
        isplay = open;
    }

    private void pdShow() {
        pagination =1 ;
        // Picks the first category from the "detial" extra. The extra must be present, since
        // equals on null throws, and an unknown value leaves url unchanged.
        if(detial.equals("Withdraw")){
            balance_title = 0;
            url = pjUrl("提现记录", "累计提现成功(元)", null, HttpUtil.URL_WITHDRAW_DETIAL);
        }else if(detial.equals("balance")){
            balance_title = 1;
            url = pjUrl("可用余额明细", "可用余额(元)", null, HttpUtil.URL_BALANCE_DETIAL);
        }else if(detial.equals("TeacherAll")){
            balance_title = 2;
            url = pjUrl("累积收徒奖金明细", "累计总余额(元)", "&master_type=1", HttpUtil.URL_GET_PUPIL_MONEY_DETIAL);
        }
       httpRequestData(this,GET_SUM,url, RegisterModel.class);
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(0).show();
    }

    /**
     * Besides building the URL, this updates the header title and amount label at once and stores
     * the result in the url field. Example for bonus: the query token=<token>&p=1&master_type=1 is
     * encoded before being appended.
     */
    public String pjUrl(String title, String balance_detial, String extraParam, String baseUrl) {
        depost_Tv.setText(title);
        num_money_Tv.setText(balance_detial);
        String param ;
        if(extraParam == null){
            param = "token="+token+"&p="+pagination;
        }else{
            param = "token="+token+"&p="+pagination +extraParam;
        }
        String encode = UCenterUtils.encode(param,HttpUtil.ENCRYPT_KEY);
        url =  baseUrl + encode;
        return url;
    }


}
