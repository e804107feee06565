/*
 * Lists earning tasks page by page from one of two server endpoints, chosen by the appDown intent
 * extra: AppDown asks for the download list with app_type=1, and TakeMoney asks for the task list.
 * onStart calls requestData, which resets to page 1 and sends the GET_APP_LIST request with a
 * loading dialog, while pull-to-refresh and load more from the XListView use LIST_DATA. Replies
 * arrive in linkSuccess or linkFailure, and getListData turns a reply into rows in listData, which
 * the adapter shows. pagination is the page last asked for and page is the total sent back;
 * together they decide whether load more stays on.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Adapter.GetAppListAdapter;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.WidgetUtils.XListView;
import com.zendelix.app.Http.Model.GetAppListModel;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.GsonImpl;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

import java.util.ArrayList;
import java.util.List;

//这里是app下载赚钱界面
public class AppDownActivity extends BaseActivity implements OkHttpResult, View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

    //返回键
    @FindIdAnno(R.id.try_make_money_black_Imag)
    private ImageView black_Imag;

    @FindIdAnno(R.id.app_take_titel_Tv)
    private TextView app_take_titel_Tv;

    @FindIdAnno(R.id.try_make_money_listview)
    private XListView listview;

    @FindIdAnno(R.id.try_make_money_no_data_Rel)
    private RelativeLayout no_data_Rel;

    @FindIdAnno(R.id.try_make_money_have_data_Rel)
    private RelativeLayout have_data_Rel;

    /**
     * Read from the User preferences on every start and sent as the first query parameter of each
     * list request.
     */
    private String token;

    /**
     * Request code for the load made on start; in linkSuccess only this reply closes the loading
     * dialog.
     */
    private final int GET_APP_LIST = 100;

    private final int GET_TAKE_MONEY=102;

    /**
     * Request code for refresh and load more, which show no dialog.
     */
    private final int LIST_DATA=101;

    private GetAppListAdapter getAppListAdapter;

    private ArrayList<GetAppListModel> listData = new ArrayList<>();
    /**
     * //    0代表第一次 下拉刷新  1 代表加载更多
     */
    private int loadMoreFlag;

    /**
     * 总页数
     */
    public static int page;

    /**
     * Page number last requested, starting at 1; it is static like page, so both are shared by
     * every instance of this activity.
     */
    public static int pagination;

    /**
     * Mode taken from the intent; when the extra is missing it stays null and requestData sends no
     * request.
     */
    private String appDown;

    private LoadingDialog ld;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_down);
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        requestData();
    }

    private void requestData() {
        listData.clear();
        SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
        token = sp.getString("token", ShowTextString.noUserId);
        // Without a stored token only a toast is shown and no list is loaded.
        if (token != null && !token.equals(ShowTextString.noUserId)) {
            pagination=1;
            // The no-data panel stays up until getListData receives at least one row.
            no_data_Rel.setVisibility(View.VISIBLE);
            have_data_Rel.setVisibility(View.GONE);

            if(appDown!=null) {
                //判断进入的是哪一个界面
                if (appDown.equals("AppDown")) {
                    app_take_titel_Tv.setText("app下载赚钱");
                    //加载数据
                    httpListData(pagination,GET_APP_LIST,"&app_type=1",HttpUtil.URL_APP_DOWNLOAD_LIST);



                } else if (appDown.equals("TakeMoney")) {
                    app_take_titel_Tv.setText("做任务赚钱");
                    //加载数据
                    httpListData(pagination,GET_APP_LIST,null,HttpUtil.URL_TAKE_WORK_MONEY);
                }
                // The dialog is closed by linkSuccess for GET_APP_LIST or by linkFailure; one
                // still up from an earlier start is closed here.
                if (ld != null) {
                    ld.close();
                }
                ld=new LoadingDialog(this);
                ld.setLoadingText("正在加载中...")
                        .setShowTime(0)
                        .show();
            }

        } else {
            showToast(ShowTextString.noTokenString);
        }
    }

    private void init() {
        FindId.findById(this);
        // Read before the adapter is built, because the adapter takes the mode too.
        appDown=getIntent().getStringExtra("appDown");
        //listview适配器
        getAppListAdapter = new GetAppListAdapter(this, listData,appDown);
        listview.setAdapter(getAppListAdapter);
        black_Imag.setOnClickListener(this);
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void linkSuccess(Object data, int requestCode) {

        switch (requestCode) {
            //app下载共略
            case GET_APP_LIST:
                // ld was set by requestData, the only caller that uses this code.
                ld.close();
                if (data != null) {
                    RegisterModel registerModel = (RegisterModel) data;
                    //下拉
                    onLoad();
                    //解析
                    getListData(registerModel);
                }
                break;
            case LIST_DATA:
                if (data != null) {
                    RegisterModel registerModel = (RegisterModel) data;
                    //下拉
                    onLoad();
                    //解析
                    getListData(registerModel);
                }
                break;
        }
    }

    /**
     * Only a reply with status 1 and a data object is used; otherwise its msg is shown. data.list
     * is a raw List, so each item is written back to JSON with Gson and read again as
     * GetAppListModel.
     */
    private void getListData(RegisterModel registerModel) {

        int status = registerModel.status;
        String msg = registerModel.msg;
        if (status == 1 && registerModel.data != null) {

                List list = registerModel.data.list;
                // page is the total page count from the server and gates load more below.
                page = registerModel.data.page;
                // An empty page changes nothing, so the old rows and panels stay as they were.
                if (list != null && list.size() > 0) {

                    // A first load or refresh (flag 0) replaces the rows; a load more (flag 1)
                    // appends to them.
                    if (loadMoreFlag != 1) {
                        listData.clear();
                    }
                    no_data_Rel.setVisibility(View.GONE);
                    have_data_Rel.setVisibility(View.VISIBLE);
                    for (int i = 0; i < list.size(); i++) {
                        Object object = list.get(i);
                        String regitserJson = new Gson().toJson(object);
                        GetAppListModel getAppListModel = GsonImpl.get().toObject(regitserJson, GetAppListModel.class);
                        listData.add(getAppListModel);
                    }
                    getAppListAdapter.notifyDataSetChanged();

                    listview.setPullRefreshEnable(true);

                    // Example: with page 3 and pagination 1, load more stays on; after two load
                    // mores pagination is 3 and load more turns off.
                    if (pagination < page) {
                        listview.setPullLoadEnable(true);
                    } else {
                        listview.setPullLoadEnable(false);
                    }
                }
        }else {
            showToast(msg);
        }

    }


    @Override
    public void linkFailure(String error, int errorCode) {
        showToast(ShowTextString.intentString);
        if (ld != null) {
            ld.close();
        }
        // Ends the indicators and turns refresh back on; a failed load more gives its page back.
        onLoad();
        listview.setPullRefreshEnable(true);
        if (errorCode == LIST_DATA && loadMoreFlag == 1) {
            pagination--;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.try_make_money_black_Imag:
                finish();
                break;
        }
    }

    /**
     * Starts again at page 1 with flag 0 so that getListData replaces the rows; load more stays
     * off until that reply shows more pages exist.
     */
    @Override
    public void onRefresh() {
        loadMoreFlag = 0;
        pagination=1;
        listview.setPullLoadEnable(false);
        if (appDown.equals("AppDown")){
            httpListData(pagination,LIST_DATA,"&app_type=1",HttpUtil.URL_APP_DOWNLOAD_LIST);
        }else if (appDown.equals("TakeMoney")){
            httpListData(pagination,LIST_DATA,null,HttpUtil.URL_TAKE_WORK_MONEY);
        }
    }

    @Override
    public void onLoadMore() {
        // Does nothing once the last page is reached. Refresh is switched off while the next page
        // loads so it cannot reset pagination under it. pagination is raised before the request,
        // so both the reply and a failure see the new number.
        if(pagination<page) {
            loadMoreFlag = 1;
            listview.setPullRefreshEnable(false);
            pagination++;
            if (appDown.equals("AppDown")){
                httpListData(pagination,LIST_DATA,"&app_type=1",HttpUtil.URL_APP_DOWNLOAD_LIST);
            }else if (appDown.equals("TakeMoney")){
                httpListData(pagination,LIST_DATA,null,HttpUtil.URL_TAKE_WORK_MONEY);
            }
        }
    }

    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    /**
     * The page argument is the page to fetch and hides the static total of the same name. Example:
     * token abc, page 2 and suffix &app_type=1 give token=abc&p=2&app_type=1, which is encoded as
     * a whole with HttpUtil.ENCRYPT_KEY and added to the end of url.
     */
    private void httpListData(int page,int requestCode, String type_id, String url) {
        String param;
        if(type_id!=null){
            param="token=" + token + "&p=" +page+ type_id;
        }else {
            param="token=" + token + "&p=" +page;
        }

        httpRequestData(this, requestCode,url
                + UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY), RegisterModel.class);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is skipped and position i reads listData index i-1, so the data rows sit one
        // place after the list positions.
        if(i!=0){
            GetAppListModel getAppListModel = listData.get(i - 1);
            Intent intent=null;
            // Only TakeMoney mode builds an intent. app_task 0, 1 and 4 open TakeMoneyActivity
            // with the clicked model, 2 and 3 only show a toast, and any other value leaves intent
            // null so nothing opens.
            if(appDown.equals("TakeMoney")){
                int app_task = getAppListModel.app_task;
                if(app_task==0){
                    //立即去做
                    intent=new Intent(this,TakeMoneyActivity.class);
                }else if(app_task==1||app_task==4){
                    intent=new Intent(this,TakeMoneyActivity.class);
                }else if(app_task==2){
                    showToast("正在审核中....");
                    return;
                }else if(app_task==3){
                    showToast("该任务已经完成,请完成其他任务");
                    return;
                }
            }

            if(intent!=null) {
                intent.putExtra("getAppListModel",getAppListModel);
                startActivity(intent);
            }
        }


    }
}
