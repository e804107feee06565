/*
 * Shows a paged list of one kind of message, chosen by the "Messmsge" intent extra ("Sysem" or
 * "Ecampaign"), fetched from the server with an encrypted token and page number. onCreate binds
 * the views, then requestData sets up the adapter, reads the token from the "User" preferences and
 * sends the first request under GET_MESSMSG. Pull-to-refresh and load-more send their requests
 * through isActivityMessmsge under REFRESH_MESSMSG. linkSuccess and linkFailure pass each response
 * to getSystemData or roll back the page counter. getSystemData converts the entries, replaces or
 * extends listData and turns load-more on or off by comparing pagination with the server's page
 * count.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Messges;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.EarlyChallenge.EarlyChallengeActivity;
import com.zendelix.app.Concant.Adapter.SysemMessgesDetialAdapter;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.WidgetUtils.XListView;
import com.zendelix.app.Http.Model.MessgCenterModel;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.GsonImpl;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息,详细界面
 */
public class SysemMessDetialActivity extends BaseActivity implements
        OkHttpResult, View.OnClickListener,
        XListView.IXListViewListener,
        AdapterView.OnItemClickListener {

    /**
     * Page last requested. It is set to 1 by the first load and by refresh, raised by onLoadMore
     * and lowered again when a load-more fails; being static, it keeps its value across instances.
     */
    public static int pagination;
    /**
     * Code of the first load only; linkSuccess closes the loading dialog for this code alone.
     */
    private final int GET_MESSMSG = 100;
    /**
     * Used by both refresh and load-more; the two are told apart by loadMoreFlag, not by the
     * request code.
     */
    private final int REFRESH_MESSMSG = 101;
    //消息列表
    private List<MessgCenterModel> listData = new ArrayList<>();
    private TextView sysem_mess_center_title_Tv;
    private ImageView black_Imag;
    private XListView listview;
    private SysemMessgesDetialAdapter sysemMessgesDetialAdapter;
    /**
     * 1 while the pending request is a load-more, 0 after a refresh (and by default);
     * getSystemData appends when 1 and clears the list first otherwise.
     */
    private int loadMoreFlag;
    private String token;
    /**
     * Total page count from the last successful response; onLoadMore asks for another page only
     * while pagination is below it.
     */
    public static int page;
    //消息列表的url
    private String url;
    private String messmsge;
    private LoadingDialog loadingDialog;
    /**
     * Editor on the "User" preferences, created in requestData and used by getSystemData to store
     * had_msg.
     */
    private SharedPreferences.Editor edit;
    private String json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sysem_mess_detial);
        init();
        requestData();
    }

    private void requestData() {
        Intent intent = getIntent();
        messmsge = intent.getStringExtra("Messmsge");
        // Only an empty extra stops here, leaving the screen with no adapter, listener or request.
        if (messmsge != null && messmsge.equals("")) {
            return;
        }
        pagination = 1;
        sysemMessgesDetialAdapter = new SysemMessgesDetialAdapter(messmsge, this, listData);
        listview.setAdapter(sysemMessgesDetialAdapter);
        listview.setXListViewListener(this);
        listview.setPullLoadEnable(true);

        SharedPreferences sharedPreferences = getSharedPreferences("User", Context.MODE_PRIVATE);
        // noUserId serves as the marker for a missing token; in that case a toast is shown and
        // nothing is requested.
        token = sharedPreferences.getString("token", ShowTextString.noUserId);
        edit = sharedPreferences.edit();
        if (token.equals(ShowTextString.noUserId)) {
            showToast(ShowTextString.noTokenString);
            return;
        }
        // The first page goes out under GET_MESSMSG so that its success closes the loading dialog
        // created below.
        isActivityMessmsge(token, pagination, messmsge, GET_MESSMSG);

        //初始化loadingDialog  正在加载
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setLoadingText("正在加载中...")
                .setShowTime(0)
                .show();
    }

    private void init() {
        black_Imag = getView(R.id.sysem_messg_detial_black_Imag);
        sysem_mess_center_title_Tv = getView(R.id.sysem_mess_center_title_Tv);
        listview = getView(R.id.sysem_mess_listview);

        black_Imag.setOnClickListener(this);
        listview.setOnItemClickListener(this);
    }


    @Override
    public void linkSuccess(Object result, int requestCode) {
        // Every non-null response first stops the list's refresh and load-more indicators through
        // onLoad. A response with a status other than 1, or with null data, shows the server's msg
        // instead. A null result does nothing at all.
        switch (requestCode) {
            case GET_MESSMSG:
                //关闭正在加载的界面
                loadingDialog.close();
                if (result != null) {
                    RegisterModel model = (RegisterModel) result;
                    int status = model.status;
                    onLoad();
                    if (status == 1 && model.data != null) {
                        getSystemData(model);
                    } else {
                        showToast(model.msg);
                    }
                }
                break;
            case REFRESH_MESSMSG:
                if (result != null) {
                    RegisterModel model = (RegisterModel) result;
                    int status = model.status;
                    onLoad();
                    if (status == 1 && model.data != null) {
                        getSystemData(model);
                    } else {
                        // A failed load-more steps back one page. For example, a pull that asked
                        // for page 3 sets pagination back to 2 and turns load-more back on, so the
                        // next pull asks for page 3 again.
                        if (loadMoreFlag == 1) {
                            pagination--;
                            listview.setPullLoadEnable(true);
                        }
                        showToast(model.msg);
                    }
                }
                break;
        }
    }

    /**
     * Each list entry arrives as a generic object, so it is written back to JSON with Gson and
     * parsed again into a MessgCenterModel. A null or empty list changes neither listData nor
     * load-more, so after an empty load-more, load-more stays off as onLoadMore left it.
     */
    private void getSystemData(RegisterModel model) {
        page = model.data.page;
        List list = model.data.list;
        int had_msg = model.data.had_msg;
        // had_msg is saved to the "User" preferences before the list is checked, so it is stored
        // even when the list is empty.
        edit.putInt("had_msg", had_msg);
        edit.commit();

        if (list != null && list.size() > 0) {
            if (loadMoreFlag != 1) {
                listData.clear();
            }
            for (int i = 0; i < list.size(); i++) {
                Object object = list.get(i);
                //将对象转换成Json
                Gson gson = new Gson();
                json = gson.toJson(object);
                //将Json数据转换成实体类
                MessgCenterModel item = GsonImpl.get().toObject(json, MessgCenterModel.class);
                listData.add(item);
            }
            sysemMessgesDetialAdapter.notifyDataSetChanged();
            // With page 3 from the server, pagination 2 keeps load-more on and pagination 3 turns
            // it off.
            if (pagination < page) {
                listview.setPullLoadEnable(true);
            } else {
                listview.setPullLoadEnable(false);
            }
        }
    }

    @Override
    public void linkFailure(String error, int requestCode) {
        // Stops both list indicators the same way linkSuccess does, whether the failed request was
        // the first load, a refresh or a load-more.
        onLoad();
        // A failed load-more asks for the same page again on the next pull.
        if (loadMoreFlag == 1) {
            pagination--;
            listview.setPullLoadEnable(true);
        }
        if (loadingDialog != null) {
            //关闭正在加载的界面
            loadingDialog.close();
        }
        showToast(ShowTextString.intentString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sysem_messg_detial_black_Imag:
                finish();
                break;
        }
    }

    /**
     * 判断是系统消息，还是活动消息
     *
     * @param messmsge
     */
    public void isActivityMessmsge(String token, int p, String messmsge, int requestCode) {
        // The token and page go into one query string, which is encrypted and appended to the
        // endpoint for the chosen kind; the title is set on every call. For any other kind the
        // title is left as it is and url keeps its earlier value.
        String str = "token=" + token + "&p=" + p;
        //加密
        String encode = UCenterUtils.encode(str, HttpUtil.ENCRYPT_KEY);
        if (messmsge.equals("Sysem")) {
            sysem_mess_center_title_Tv.setText("系统消息");
            url = HttpUtil.URL_GET_SYS_MSG + encode;
        } else if (messmsge.equals("Ecampaign")) {
            sysem_mess_center_title_Tv.setText("活动消息");
            url = HttpUtil.URL_ACTIV_MSG + encode;
        }
        httpRequestData(this, requestCode, url, RegisterModel.class);
    }

    @Override
    public void onRefresh() {
        // Refresh starts again from page 1 and clears loadMoreFlag so that the result replaces the
        // list rather than being appended.
        pagination = 1;
        listview.setPullLoadEnable(true);
        loadMoreFlag = 0;

        isActivityMessmsge(token, pagination, messmsge, REFRESH_MESSMSG);
    }

    @Override
    public void onLoadMore() {
        //如果页数小于总页数
        if (pagination < page) {
            // The flag is set before the page is raised; with pagination 1 and page 3, this
            // requests page 2, which getSystemData will append.
            loadMoreFlag = 1;
            pagination++;
            isActivityMessmsge(token, pagination, messmsge, REFRESH_MESSMSG);
            // Turned off right after the request so further pulls do nothing until getSystemData,
            // or the failure of this request, turns it back on.
            listview.setPullLoadEnable(false);
        }
    }

    /**
     * Called on every response, whether it succeeds or fails, so that neither list indicator keeps
     * spinning.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // Click positions are one ahead of listData indexes, so the row at position 1 reads
        // listData index 0.
        String detail_path = listData.get(position - 1).detail_path;

        // For system messages, type 0 does nothing, 1 opens EarlyChallengeActivity, and 2 opens
        // the web screen unless detail_path is null; any other type does nothing. Activity
        // messages always open the web screen with detail_path.
        if (messmsge.equals("Sysem")) {
            int type = listData.get(position - 1).type;
            if (type == 0) {//通知
                return;
            } else if (type == 1) {//升级消息
                Concant.skip(this, EarlyChallengeActivity.class);
            } else if (type == 2) {//详情
                if (null == detail_path) {
                    return;
                } else {
                    Concant.tzIntent(this, BalanceWithWebActivity.class, "detail_path", detail_path);
                }
            }
        } else if (messmsge.equals("Ecampaign")) {
            Concant.tzIntent(this, BalanceWithWebActivity.class, "detail_path", detail_path);
        }
    }
}
