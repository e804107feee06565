package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Adapter.HelpCenterAdapter;
import com.zendelix.app.Concant.Adapter.HelpCenterListAdapter;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.JianZhiApplication;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.WidgetUtils.MyListView;
import com.zendelix.app.Http.Model.HelpCenterGridModel;
import com.zendelix.app.Http.Model.HelpCenterListModel;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.GsonImpl;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterDetialActivity extends BaseActivity implements View.OnClickListener,OkHttpResult{

    @FindIdAnno(R.id.help_center_detial_ListView)
    private MyListView listView;
    @FindIdAnno(R.id.help_center_list_black_Imag)
    private ImageView list_black_Imag;

    private HelpCenterAdapter helpCenterAdapter;
    private HelpCenterListAdapter helpCenterListAdapter;
    private ArrayList<HelpCenterListModel>listData = new ArrayList<>();
    private ArrayList<HelpCenterGridModel>grid_tv = new ArrayList<>();
    public LoadingDialog ld ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center_detial);
        init();
        recreateData();
    }

    private void recreateData(){
        httpRequestData(this,100, HttpUtil.URL_GET_HELP_CENTER_ALL,RegisterModel.class);
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(0).show();
    }

    private void init(){
        FindId.findById(this);
        list_black_Imag.setOnClickListener(this);
        helpCenterListAdapter = new HelpCenterListAdapter(this,listData);
        listView.setAdapter(helpCenterListAdapter);
        listAndGrid();
    }

    public void listAndGrid(){
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listData.size() > 0){
                    int pro_id = listData.get(position).id;
                    Intent intent = new Intent(HelpCenterDetialActivity.this,HelpDetialWebViewActivity.class);
                    intent.putExtra("list_id",pro_id);
                    startActivity(intent);
                    JianZhiApplication.addActivity(HelpCenterDetialActivity.this);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.help_center_list_black_Imag:
                finish();
                break;
        }
    }

    @Override
    public void linkSuccess(Object data,int requestCode) {
        ld.close();
        if (data == null) return;
        listData.clear();
        RegisterModel model = (RegisterModel) data;
        if (model.status != 1 || model.data == null){
            showToast(model.msg);
            return;
        }
        getAllListData(model);
    }

    private void getAllListData(RegisterModel model){
        List list = model.data.list;
        if (null != list && list.size() > 0){
            for (int i = 0; i < list.size(); i++) {
                    HelpCenterListModel help_list = GsonImpl.get().toObject(list.get(i).toString().trim(),HelpCenterListModel.class);
                    listData.add(help_list);
            }
            helpCenterListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void linkFailure(String errorMsg,int requestCode) {
        showToast(ShowTextString.intentString);
        ld.close();
    }
}
