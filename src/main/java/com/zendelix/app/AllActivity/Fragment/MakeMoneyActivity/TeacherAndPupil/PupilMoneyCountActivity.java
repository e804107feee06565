/*
 * Shows a paged list of the user's apprentices with their amounts, either the all-time list or
 * today's, picked by the "pupil" intent extra ("all" or "now"). onCreate binds the views and then
 * asks for page 1. Pull-down refresh and pull-up load more both go through httpListData, which
 * builds an encoded URL from the stored token, the page number and the type, and each answer comes
 * back to linkSuccess or linkFailure. In getData, loadType decides whether new rows replace or
 * extend listData, and the total page count in page, compared with pagination, turns load more on
 * or off.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.TeacherAndPupil;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Adapter.TeacherPupilAdapter;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.WidgetUtils.XListView;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.Model.TeacherPupilModel;
import com.zendelix.app.Http.OKHttp.GsonImpl;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:收徒金额明细
 */

public class PupilMoneyCountActivity extends BaseActivity implements View.OnClickListener,
        OkHttpResult,XListView.IXListViewListener{

    @FindIdAnno(R.id.pupil_money_count_List)
    private XListView listView;
    //Head
    @FindIdAnno(R.id.pupil_money_count_black_Img)
    private ImageView black_Img;

    @FindIdAnno(R.id.pupil_list_Rel)
    private RelativeLayout pupil_list_Rel;
    @FindIdAnno(R.id.pupil_list_no_data_Rel)
    private RelativeLayout no_data_Rel;

    @FindIdAnno(R.id.get_pupil_number_title_Tv) private TextView number_title_Tv;

    //Load
    private LoadingDialog ld;
    //Intent data
    private String pupil;

    //Token
    private String token;
    private String url;
    /**
     * page holds the total page count from the last answer and pagination the page last asked for;
     * both are static, so every instance of this activity shares them.
     */
    public static int page,pagination;
    // 1 = appending the next page, otherwise the list is replaced
    private int loadType;

    //List
    private ArrayList<TeacherPupilModel> listData=new ArrayList<>();
    private TeacherPupilAdapter teacherPupilAdapter;

    private final int GETDATA=100;
    private final int ONREFRESH=101;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pupil_money_count);
        init();
        requestData();
    }

    private void requestData() {
        pupil=getIntent().getStringExtra("pupil");

        token=getSharedPreferences("User",MODE_PRIVATE).getString("token", ShowTextString.noUserId);
        // Without a stored token no request is sent and ld stays null, which is why the answers
        // of a later pull-down check ld for null.
        if(token.equals(ShowTextString.noUserId)){
            showToast(ShowTextString.noTokenString);
            return;
        }

        // A fresh open always starts from page 1, and because loadType is still 0 the rows are
        // replaced rather than appended.
        pagination=1;
        httpListData(pagination,ONREFRESH,pupil);

        ld=new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(0).show();
    }


    private void init() {
        FindId.findById(this);
        black_Img.setOnClickListener(this);
        teacherPupilAdapter=new TeacherPupilAdapter(this,listData);
        listView.setAdapter(teacherPupilAdapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pupil_money_count_black_Img:
                finish();
                break;
        }
    }

    @Override
    public void linkSuccess(Object object, int requestCode) {
        switch (requestCode){
            case GETDATA:
                onLoad();
                ld.close();
                if(object!=null){
                    RegisterModel model=(RegisterModel)object;
                    if(model.status==1){
                        getData(model);
                    }
                    else { showToast(model.msg); }
                }
                break;
            case ONREFRESH:
                // Refresh and load more both answer with this code, so onLoad stops whichever pull
                // indicator is running before the data is applied.
                onLoad();
                if(ld!=null){
                    ld.close();
                }
                if(object!=null){
                    RegisterModel model=(RegisterModel)object;
                    if(model.status==1){
                        getData(model);
                    }
                    else { showToast(model.msg); }
                }
                break;
        }
    }

    private void getData(RegisterModel model) {
        // page is the total number of pages reported by the server, read by onLoadMore and by the
        // load-more switch below.
        page=model.data.page;
        List list=model.data.list;
        if(list!=null){
            // Only a load more (loadType 1) keeps the rows already shown; a refresh or the first
            // load clears them before adding.
            if(loadType!=1){listData.clear();}
            // An empty page swaps the list view for the no-data panel.
            if(list.size()>0){
                no_data_Rel.setVisibility(View.GONE);
                pupil_list_Rel.setVisibility(View.VISIBLE);

                // Each raw list entry is written back to JSON with Gson and parsed again as a
                // TeacherPupilModel, which turns the untyped list into typed rows.
                for(int i=0;i<list.size();i++)  {
                    Object data=list.get(i);
                    String json=new Gson().toJson(data);
                    TeacherPupilModel pupilModel=GsonImpl.get().toObject(json,TeacherPupilModel.class);
                    listData.add(pupilModel);
                }

                teacherPupilAdapter.notifyDataSetChanged();
            }
            else { no_data_Rel.setVisibility(View.VISIBLE);pupil_list_Rel.setVisibility(View.GONE); }

            // Example: with page 3, load more stays on at pagination 1 and 2 and turns off once
            // pagination reaches 3.
            if(pagination<page ){ listView.setPullLoadEnable(true); }
            else { listView.setPullLoadEnable(false); }
        }
    }

    @Override
    public void linkFailure(String error, int requestCode) {
        onLoad();
        if(ld!=null){
            ld.close();
        }
        // A failed load more gives its page back, so the next one asks for it again.
        if(loadType==1){ pagination--; }
        showToast(ShowTextString.intentString);
    }


    @Override
    public void onRefresh() {
        // A pull-down always restarts from page 1, turns load more back on and sets loadType to 0,
        // so getData replaces the rows.
        pagination=1;
        listView.setPullLoadEnable(true);
        loadType=0;
        httpListData(pagination,ONREFRESH,pupil);

    }

    @Override
    public void onLoadMore() {
        // The next page is requested only while one remains; pagination is raised before the
        // request and lowered again by linkFailure if the request fails.
        if(pagination< page){
            loadType=1;
            pagination++;
            httpListData(pagination,ONREFRESH,pupil);
        }
    }

    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }

    public void httpListData(int po,int requestCode,String pupil){
        // "all" asks for type 1 under the all-time title and "now" asks for type 2 under today's
        // title; pxUrl sets the title view as a side effect.
        if (pupil.equals("all")){
            url=pxUrl(number_title_Tv,"累计收徒人数",po,"1");
        }else if(pupil.equals("now")) {
            url=pxUrl(number_title_Tv,"今日收徒人数",po,"2");
        }
        httpRequestData(this,requestCode,url, RegisterModel.class);
    }




    public String pxUrl(TextView textView,String title,int po,String type){
        textView.setText(title);
        // The plain query, for example token=<token>&p=2&type=1 for page 2 of the all-time list,
        // is encoded with UCenterUtils and ENCRYPT_KEY and appended to the detail URL; the result
        // is also kept in the url field.
        String param="token="+token+"&p="+po+"&type="+type;
        param= UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
        url= HttpUtil.URL_MY_PUPIL_DETIAL +param;
        return url;

    }
}
