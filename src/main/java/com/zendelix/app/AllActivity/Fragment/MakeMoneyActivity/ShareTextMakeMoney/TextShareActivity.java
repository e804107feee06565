/*
 * Lists shareable articles page by page in an XListView with pull to refresh and load more.
 * onCreate and onRefresh both fetch page 1 through httpData. onLoadMore fetches the next page only
 * while pagination is below page, the page count from the last reply. getListData replaces
 * listData after a refresh and appends after a load more, chosen by loadMoreFlag, and it switches
 * the empty view and load more on or off. Row 1 opens the rule page. Other rows open
 * DetailTextShareActivity, first asking for confirmation when the article's flag is nonzero.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Share.WebShareActivity;
import com.zendelix.app.Concant.Adapter.TextShareGetMoneyAdapter;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.WidgetUtils.XListView;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.Model.TextAppMakeMoneyModel;
import com.zendelix.app.Http.OKHttp.GsonImpl;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;

import java.util.ArrayList;
import java.util.List;

public class TextShareActivity extends BaseActivity implements View.OnClickListener,OkHttpResult,XListView.IXListViewListener {

    @FindIdAnno(R.id.text_make_money_black_Imag)private ImageView black_Img;
    @FindIdAnno(R.id.text_share_listview)private XListView listview;
    @FindIdAnno(R.id.text_supter_share_title)private TextView text_supter_share_title_Tv;
    @FindIdAnno(R.id.no_data_Rel)private RelativeLayout no_data_Rel;
    private List<TextAppMakeMoneyModel>listData = new ArrayList<TextAppMakeMoneyModel>();
    private TextShareGetMoneyAdapter textShareGetMoneyAdapter;
    /**
     * 1 while a load more request is in flight or was the last one, 0 after a refresh. getListData
     * appends only when it is 1.
     */
    private int loadMoreFlag;
    /**
     * Last page number requested. It is static, so it is shared with every other user of this
     * class in the process.
     */
    public static int pagination;
    /**
     * Page count from the last successful reply. Load more stops once pagination reaches it.
     */
    public static int page;
    private LoadingDialog ld;
    private String token;
    private String share;
    /**
     * Order tag given to httpData and checked in linkSuccess; replies with any other order are
     * ignored.
     */
    private final int SHARE_LIST = 100;
    /**
     * Kept in a field because the dialog's confirm button reads it after onItemClick has returned.
     */
    private int index = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_share);
        init();
        requestData();
    }

    private void requestData() {
        SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
        token = sp.getString("token", ShowTextString.noUserId);
        if (token==null || token.equals(ShowTextString.noUserId)){
            showToast(ShowTextString.noTokenString);
        } else {
            // A first load always starts from page 1, whatever earlier paging left here.
            pagination = 1;
            httpData(token,SHARE_LIST,pagination);
            ld = new LoadingDialog(this);
            ld.setLoadingText("数据加载中...").setShowTime(0).show();
        }
    }

    private void init() {
        FindId.findById(this);
        share = getIntent().getStringExtra("Share");
        // "SupterShare" selects the super-share title; any other value, null included, gets the
        // article title.
        if ("SupterShare".equals(share)){
            text_supter_share_title_Tv.setText("超级分享");
        } else {
            text_supter_share_title_Tv.setText("文章分享赚钱");
        }
        // The adapter is built only for a non-empty Share extra, and it receives that value.
        if (share!=null && !share.equals("")){
            textShareGetMoneyAdapter = new TextShareGetMoneyAdapter(this,listData,share);
        }
        listview.setAdapter(textShareGetMoneyAdapter);
        //设置点击事件
        listClick();
        //设置监听器
        listview.setXListViewListener(this);
        // Load more starts enabled. getListData turns it off when no further pages remain.
        listview.setPullLoadEnable(true);
        //点击事件监听器
        black_Img.setOnClickListener(this);
    }

    //list点击事件
    public void listClick() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 1 opens the rule page in WebShareActivity, with id 3 and the rule URL
                // as extras.
                if (position==1){
                    String supterRule = HttpUtil.URL_SHARE_TEXT+"/Rule/atricleShareRule";
                    Intent intent = new Intent(TextShareActivity.this,WebShareActivity.class);
                    intent.putExtra("id",3);
                    intent.putExtra("supterRule",supterRule);
                    TextShareActivity.this.startActivity(intent);
                } else {
                    // Data rows start at position 2: position 2 maps to listData[0] and position 5
                    // to listData[3].
                    index = position-2;
                    // flag 0 opens the article at once. Any other value asks first, and only 确定
                    // opens it.
                    if (listData.get(index).flag==0){
                        lookText(listData,index);
                    } else {
                        new AlertDialog.Builder(TextShareActivity.this)
                                .setIcon(R.mipmap.yzq_logo) //设置标题的图片
                                .setTitle("友情提示") //设置对话框的标题
                                .setMessage("亲!这篇文章点击量已经达到目标,是否继续")//设置对话框的内容
                                //设置对话框的按钮 取消按钮
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        lookText(listData,index);
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                }
            }
        });
    }

    /**
     * Copies the chosen article's id, web, title, path, describe, views (as count) and price into
     * extras for DetailTextShareActivity.
     */
    public void lookText(List<TextAppMakeMoneyModel>listData,int index){
        int id = listData.get(index).id;
        String web = listData.get(index).web;
        String title = listData.get(index).title;
        String path = listData.get(index).path;
        String describe = listData.get(index).describe;
        Intent intent = new Intent(this,DetailTextShareActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("web",web);
        intent.putExtra("title",title);
        intent.putExtra("path",path);
        intent.putExtra("describe",describe);
        intent.putExtra("count",listData.get(index).views);
        intent.putExtra("price",listData.get(index).price);
        startActivity(intent);
    }

    @Override public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_make_money_black_Imag:
                finish();
                break;
        }
    }

    @Override public void linkSuccess(Object object, int order) {
        if (order==SHARE_LIST) {
            if (ld!=null){
                ld.close();
            }
            if (object!=null) {
                RegisterModel registerModel = (RegisterModel) object;
                // Both pull indicators stop once a reply arrives, whatever its status.
                onLoad();
                if (registerModel.status!=1) {
                    showToast(registerModel.msg);
                } else {
                    if (registerModel.data!=null) {
                        getListData(registerModel);
                    } else {
                        showToast(registerModel.msg);
                    }
                }
            }
        }
    }

    //获得数据
    private void getListData(RegisterModel registerModel) {
        // Stored before the list is handled, so onLoadMore compares against the newest count.
        page = registerModel.data.page;
        String web = registerModel.data.web;
        List list = registerModel.data.list;
        // A page count of 0 turns load more off even if the list below has rows.
        if (page ==0) {
            listview.setPullLoadEnable(false);
        }
        if (list != null) {
            if (list.size() > 0) {
                no_data_Rel.setVisibility(View.GONE);
                // A refresh reply replaces the rows. A load more reply appends to them.
                if (loadMoreFlag != 1) {
                    listData.clear();
                }
                for (int i = 0; i < list.size(); i++) {
                    Object obj = list.get(i);
                    // Each entry is turned back into JSON with Gson and parsed into a
                    // TextAppMakeMoneyModel, keeping server order.
                    String str = new Gson().toJson(obj);
                    TextAppMakeMoneyModel listModel = GsonImpl.get().toObject(str, TextAppMakeMoneyModel.class);
                    listData.add(listModel);
                }
                textShareGetMoneyAdapter.notifyDataSetChanged();
                // Example with page 3: after pages 1 and 2 load more stays on; after page 3 it is
                // turned off.
                if (pagination < page) {
                    listview.setPullLoadEnable(true);
                } else {
                    listview.setPullLoadEnable(false);
                }
            } else {
                // An empty page turns load more off and shows the no-data view.
                listview.setPullLoadEnable(false);
                no_data_Rel.setVisibility(View.VISIBLE);
            }
        } else {
            no_data_Rel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void linkFailure(String error, int order) {
        // Both indicators are stopped on failure too. ld is null-checked because it is only
        // created when a token exists. A failed load more gives its page back.
        onLoad();
        if (ld!=null){
            ld.close();
        }
        if (loadMoreFlag == 1) {
            pagination--;
        }
        showToast(ShowTextString.intentString);
    }

    @Override public void onRefresh() {
        // A refresh starts over from page 1, so the reply replaces the rows, and load more is
        // enabled again until the reply says otherwise.
        loadMoreFlag = 0;
        pagination = 1;
        listview.setPullLoadEnable(true);
        httpData(token,SHARE_LIST,pagination);
    }

    @Override public void onLoadMore() {
        // Does nothing once the last page is reached: with pagination 2 and page 2, no request is
        // sent.
        if (pagination < page) {
            loadMoreFlag = 1;
            pagination++;
            httpData(token, SHARE_LIST, pagination);
        }
    }

    /**
     * Stops both pull indicators and sets the refresh time text.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        listview.setRefreshTime("刚刚");
    }

    /**
     * The order argument comes back to linkSuccess as order. The query is encrypted before being
     * appended to the URL.
     */
    public void httpData(String token,int order, int page) {
        String url = HttpUtil.URL_TEXT_SHARE_LIST;
        // The page number travels as p next to the token.
        String param = "token=" + token + "&p=" + page;
        param = UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
        httpRequestData(this, order, url + param, RegisterModel.class);
    }
}
