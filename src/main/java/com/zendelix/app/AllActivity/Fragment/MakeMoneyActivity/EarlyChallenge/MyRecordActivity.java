/*
 * Shows the user's challenge record: four summary figures and a paged list in an XListView with
 * pull-to-refresh and load-more. The first page goes out under FRISTREQUEST_LIST and later pages
 * under LISTREQUEST, and both replies go to getUserData. There, loadType decides whether rows
 * replace or extend listData, and the page total decides whether load-more stays enabled. The
 * static pagination counter goes up before each load-more and back down when that load fails.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.EarlyChallenge;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Adapter.MyRecordListAdapter;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.WidgetUtils.XListView;
import com.zendelix.app.Http.Model.MyRecordListModel;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.GsonImpl;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

import java.util.ArrayList;
import java.util.List;

public class MyRecordActivity extends BaseActivity implements View.OnClickListener, OkHttpResult, XListView.IXListViewListener {

    @FindIdAnno(R.id.my_record_black_imag)
    private ImageView black_Imag;
    @FindIdAnno(R.id.my_record_listview)
    private XListView listview;
    /**
     * Built over listData in init, so changes to that list show after notifyDataSetChanged.
     */
    private MyRecordListAdapter myListAdapter;
    @FindIdAnno(R.id.my_record_win_num_Tv)
    private TextView win_num_Tv;
    @FindIdAnno(R.id.my_record_join_money_Tv)
    private TextView join_money_Tv;
    @FindIdAnno(R.id.my_record_win_money_Tv)
    private TextView win_money_Tv;
    @FindIdAnno(R.id.my_record_join_num_Tv)
    private TextView join_num_Tv;
    private LoadingDialog ld;
    private SharedPreferences sp;
    private String token;
    /**
     * page is the total page count from the last response, and pagination is the last page
     * requested, less a load-more that failed. Both are static, so all instances share them.
     */
    public static int page;
    public static int pagination;
    /**
     * 1 while appending a load-more page, 0 after a refresh. It starts at 0, so the first page
     * replaces rows.
     */
    private int loadType;
    private final int FRISTREQUEST_LIST = 100;
    private final int LISTREQUEST = 101;
    private ArrayList<MyRecordListModel> listData = new ArrayList<MyRecordListModel>();
    @FindIdAnno(R.id.my_record_no_data_Rel)
    private RelativeLayout no_data_Rel;
    @FindIdAnno(R.id.my_record_have_data_Rel)
    private RelativeLayout have_data_Rel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record);
        init();
        requestData();
    }

    private void requestData() {
        sp = getSharedPreferences("User", Context.MODE_PRIVATE);
        token = sp.getString("token", ShowTextString.noUserId);
        if (token.equals(ShowTextString.noUserId)) {
            showToast(ShowTextString.noTokenString);
            return;
        }
        // The no-data panel shows until a reply with rows switches the panels.
        no_data_Rel.setVisibility(View.VISIBLE);
        have_data_Rel.setVisibility(View.GONE);
        pagination = 1;
        httpListData(pagination, FRISTREQUEST_LIST);
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(1000 * 0).show();
    }

    private void init() {
        FindId.findById(this);
        black_Imag.setOnClickListener(this);
        myListAdapter = new MyRecordListAdapter(this, listData);
        listview.setAdapter(myListAdapter);
        listview.setXListViewListener(this);
        // Load-more starts enabled and is set again after each reply from the page total.
        listview.setPullLoadEnable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_record_black_imag:
                finish();
                break;

        }

    }


    @Override
    public void linkSuccess(Object obj, int requestCode) {
        switch (requestCode) {
            case FRISTREQUEST_LIST:
                // There is no break here. After the dialog closes, first-page results get the same
                // handling as later pages. Without a token no dialog was made.
                if (ld != null) ld.close();
            case LISTREQUEST:
                if (obj != null) {
                    RegisterModel registerModel = (RegisterModel) obj;
                    int status = registerModel.status;
                    String msg = registerModel.msg;
                    // Stops both the refresh and load-more indicators before the status check, so
                    // a failed reply does not leave a spinner running.
                    onLoad();
                    if (status != 1 || registerModel.data == null) {
                        if (requestCode == LISTREQUEST) pagination--;
                        showToast(msg);
                        return;
                    }
                    getUserData(registerModel);
                }
                break;
        }

    }

    public void getUserData(RegisterModel obj) {
        String join_money;
        String win_money;
        String win_num;
        String join_num;
        List list;
        join_money = obj.data.join_money;
        win_money = obj.data.win_money;
        win_num = obj.data.win_num;
        join_num = obj.data.join_num;
        // The total page count from this reply limits both onLoadMore and the load-more setting
        // below.
        page = obj.data.page;
        win_num_Tv.setText(win_num);
        join_money_Tv.setText(join_money);
        win_money_Tv.setText(win_money);
        join_num_Tv.setText(join_num);

        list = obj.data.list;
        if (null != list && list.size() > 0) {
            no_data_Rel.setVisibility(View.GONE);
            have_data_Rel.setVisibility(View.VISIBLE);
            if (loadType != 1)
                listData.clear();
            for (int i = 0; i < list.size(); i++) {
                // Each raw list entry is turned back into a string and parsed with Gson into a
                // MyRecordListModel.
                String listOne = list.get(i).toString();
                MyRecordListModel myListModel = GsonImpl.get().toObject(listOne, MyRecordListModel.class);
                listData.add(myListModel);
            }
        } else {
            no_data_Rel.setVisibility(View.VISIBLE);
            have_data_Rel.setVisibility(View.GONE);
        }
        myListAdapter.notifyDataSetChanged();
        // For example, pagination 2 of 3 keeps load-more on, and 3 of 3 turns it off.
        if (pagination < page) {
            listview.setPullLoadEnable(true);
        } else {
            listview.setPullLoadEnable(false);
        }
    }

    @Override
    public void linkFailure(String error, int requestCode) {
        onLoad();
        if (ld != null) ld.close();
        // A failed load-more asks for the same page again next time.
        if (requestCode == LISTREQUEST) pagination--;
        showToast(ShowTextString.intentString);
    }

    /**
     * Refresh uses FRISTREQUEST_LIST, so its reply replaces the rows and closes the dialog if one
     * exists.
     */
    @Override
    public void onRefresh() {
        loadType = 0;
        pagination = 1;
        listview.setPullLoadEnable(true);
        httpListData(pagination, FRISTREQUEST_LIST);
    }

    @Override
    public void onLoadMore() {
        // Ignored once the last known page is loaded. The counter is raised before the request,
        // and a failure lowers it again.
        if (pagination < page) {
            loadType = 1;
            pagination++;
            httpListData(pagination, LISTREQUEST);
        }
    }

    /**
     * Called for both gestures, so both stop calls are needed; whichever gesture is not running is
     * simply stopped too.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    public void httpListData(int p, int requestCode) {
        // Page p is sent with the token as one string, encoded with HttpUtil.ENCRYPT_KEY and
        // appended to the record URL.
        String param = "token=" + token + "&p=" + p;
        String encode = UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
        httpRequestData(this, requestCode, HttpUtil.URL_MY_RECORD + encode, MyRecordListModel.class);
    }
}
