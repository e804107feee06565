package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Messges;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Http.Model.MessgCenterModel;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

public class MessgCenterActivity extends BaseActivity implements View.OnClickListener,OkHttpResult {

    @FindIdAnno(R.id.mess_center_all_read_Tv)
    private TextView all_read_Tv;
    @FindIdAnno(R.id.messg_center_black_Imag)
    private ImageView black_Imag;
    @FindIdAnno(R.id.mess_center_sysem_Rel)
    private RelativeLayout sysem_Rel;
    @FindIdAnno(R.id.mess_center_ecampaign_Rel)
    private RelativeLayout ecampaign_Rel;

    @FindIdAnno(R.id.mess_center_ecampaign_tab_Tv)
    private TextView ecampaign_tab_Tv;
    @FindIdAnno(R.id.mess_center_system_tab_Tv)
    private TextView system_tab_Tv;

    @FindIdAnno(R.id.messg_center_no_data_Rel)
    private RelativeLayout no_data_Rel;

    @FindIdAnno(R.id.messg_text)
    private TextView messg_text;


    private final int GET_MESS = 100;
    private final int ALL_READ = 101;
    private String token;
    private LoadingDialog ld;
    private SharedPreferences.Editor edit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messg_center);
        init();
        requsetData();
    }

    private void requsetData(){
        SharedPreferences sharedPreferences = getSharedPreferences("User", MODE_PRIVATE);
        token = sharedPreferences.getString("token",ShowTextString.noUserId);
        edit = sharedPreferences.edit();
        if (token != null && token.equals(ShowTextString.noUserId)) return;
        String str = "token=" + token;
        String encryptKey = UCenterUtils.encode(str, HttpUtil.ENCRYPT_KEY);
        httpRequestData(this,GET_MESS,HttpUtil.URL_MSG_CENTER + encryptKey, MessgCenterModel.class);
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(0).show();
    }

    private void init(){
        FindId.findById(this);
        all_read_Tv.setOnClickListener(this);
        sysem_Rel.setOnClickListener(this);
        ecampaign_Rel.setOnClickListener(this);
        black_Imag.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.messg_center_black_Imag:
                finish();
                break;
            case R.id.mess_center_all_read_Tv:
                allRead();
                break;
            case R.id.mess_center_ecampaign_Rel:
                ecampaign_tab_Tv.setVisibility(View.GONE);
                Concant.tzIntent(this,SysemMessDetialActivity.class,"Messmsge","Ecampaign");
                break;
            case R.id.mess_center_sysem_Rel:
                system_tab_Tv.setVisibility(View.GONE);
                Concant.tzIntent(this,SysemMessDetialActivity.class,"Messmsge","Sysem");
                break;
        }
    }

    private void allRead(){
        String str = "token=" + token;
        String encryptKey = UCenterUtils.encode(str, HttpUtil.ENCRYPT_KEY);
        httpRequestData(this,ALL_READ,HttpUtil.URL_ALL_READ_MSG + encryptKey, RegisterModel.class);
        ld = new LoadingDialog(this);
        ld.setLoadingText("正在加载中...").setShowTime(0).show();
    }

    @Override
    public void linkSuccess(Object data, int requestCode) {
        switch (requestCode){
            case GET_MESS:
                ld.close();
                if (data == null) return;
                RegisterModel model = (RegisterModel) data;
                ld.close();
                if (model.status != 1 || model.data == null){
                    no_data_Rel.setVisibility(View.VISIBLE);
                    showToast(model.msg);
                    return;
                }
                getMsg(model);
                break;
            case ALL_READ:
                ld.close();
                if (data == null) return;
                RegisterModel readModel = (RegisterModel) data;
                if (readModel.status != 1 || readModel.data == null) return;
                edit.putInt("had_msg",readModel.data.had_msg);
                edit.commit();
                system_tab_Tv.setVisibility(View.GONE);
                ecampaign_tab_Tv.setVisibility(View.GONE);
                break;
        }
    }

    private void getMsg(RegisterModel model){
        int activ_num = model.data.activ_num;
        int sys_num = model.data.sys_num;
        int had_sys_msg = model.data.had_sys_msg;
        int had_activ_msg = model.data.had_activ_msg;

        if (had_sys_msg == 0 && had_activ_msg == 0){
            no_data_Rel.setVisibility(View.VISIBLE);
        }else {
            no_data_Rel.setVisibility(View.GONE);
        }
        if (had_sys_msg == 1){
            relShow(View.VISIBLE);
        }else {
            relShow(View.GONE);
        }
        if (had_activ_msg == 1){
            ecampaign_Rel.setVisibility(View.VISIBLE);
        }else {
            ecampaign_Rel.setVisibility(View.GONE);
        }

        if (activ_num >= 1){
            ecampaign_tab_Tv.setVisibility(View.VISIBLE);
            ecampaign_tab_Tv.setText(activ_num+"");
        }else {
            ecampaign_tab_Tv.setVisibility(View.GONE);
        }
        if (sys_num >= 1){
            system_tab_Tv.setVisibility(View.VISIBLE);
            system_tab_Tv.setText(sys_num+"");
        }else {
            system_tab_Tv.setVisibility(View.GONE);
        }
    }

    private void relShow(int visibility){
        messg_text.setVisibility(visibility);
        sysem_Rel.setVisibility(visibility);
    }

    @Override
    public void linkFailure(String errorMsg, int requestCode) {
        if(ld != null) ld.close();
        showToast(ShowTextString.intentString);
    }
}
