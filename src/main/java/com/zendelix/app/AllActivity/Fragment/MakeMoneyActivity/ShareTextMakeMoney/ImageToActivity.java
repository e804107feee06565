/*
 * Collects pictures and text fields for one task and posts them as a single multipart form. Each
 * onStart sends the task id from the intent's GetAppListModel, encrypted, to fetch the field
 * definitions. linkSuccess parses them into listData, which ImagToAdapter shows together with map,
 * where each field's value is kept under its row index. Pictures come from the ImagePicker
 * singleton set up in initImagePicker and live in the static selImageList, which onActivityResult
 * appends to or replaces and a 4-column grid shows. uploadImg checks that pictures and every field
 * are present, then sends files, info, token and id.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.xiasuhuei321.loadingdialog.view.LoadingDialog;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Adapter.ImagToAdapter;
import com.zendelix.app.Concant.Adapter.ImagePickerAdapter;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.JianZhiApplication;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.WidgetUtils.MyListView;
import com.zendelix.app.Http.Model.GetAppListModel;
import com.zendelix.app.Http.Model.ImagToModel;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.GsonImpl;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class ImageToActivity extends BaseActivity implements View.OnClickListener,ImagePickerAdapter.OnRecyclerViewItemClickListener,OkHttpResult {

    /**
     * These annotated views are looked up by FindId.findById in init, which runs after
     * setContentView, so they are usable only from init onward.
     */
    @FindIdAnno(R.id.to_messg_black_Img)private ImageView black_Img;
    @FindIdAnno(R.id.imag_to_Btn)private Button imag_to_Btn;
    @FindIdAnno(R.id.image_to_listview)private MyListView myListView;

    private ImagToAdapter imagToAdapter;
    /**
     * One ImagToModel per field, in server order; row i here pairs with map key i when uploadImg
     * builds the info text.
     */
    private ArrayList<ImagToModel>listData = new ArrayList<ImagToModel>();
    /**
     * Given to ImagToAdapter and read back by uploadImg as map.get(i) for row i. requestData never
     * clears it, so values stay keyed by index when the fields are fetched again.
     */
    private Map<Integer,String>map = new HashMap<Integer,String>();
    /**
     * Raw list from the last field reply; uploadImg validates and sends info only when it is
     * non-empty.
     */
    private List list;
    /**
     * Rebuilt on every upload as "key:value" entries, one per field row.
     */
    private ArrayList<String>listKey = new ArrayList<String>();
    private String key;
    private String token;
    private String id;
    private GetAppListModel getAppListModel;
    private LoadingDialog ld;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_to);
        init();
    }

    /**
     * Runs every time the screen becomes visible, including the return from the picker or preview,
     * so the field list is fetched again each time.
     */
    @Override protected void onStart() {
        requestData();
        super.onStart();
    }

    private void requestData() {
        SharedPreferences sp = getSharedPreferences("User", Context.MODE_PRIVATE);
        token = sp.getString("token", ShowTextString.noUserId);
        // Without a token only a toast is shown: no request is sent and no loading dialog is
        // created.
        if (token==null || token.equals(ShowTextString.noUserId)){
            showToast(ShowTextString.noTokenString);
        } else {
            // The caller must put a GetAppListModel under "getAppListModel"; its id is used both
            // here and as the id parameter of the upload.
            getAppListModel = (GetAppListModel) getIntent().getSerializableExtra("getAppListModel");
            id = getAppListModel.id;
            String param = "id=" + id;
            // The query is encoded with ENCRYPT_KEY before it is appended to the URL. linkSuccess
            // does not check the order value 100.
            param = UCenterUtils.encode(param, HttpUtil.ENCRYPT_KEY);
            httpRequestData(this, 100, HttpUtil.URL_TAKE_USER_DETIAL + param, RegisterModel.class);
            // Closes a dialog left over from an earlier onStart before a new one replaces it.
            if (ld != null) {
                ld.close();
            }
            ld = new LoadingDialog(this);
            ld.setLoadingText("正在加载中...").setShowTime(0).show();
            // Cleared before the new reply arrives so linkSuccess does not append to an earlier
            // fetch. The new adapter gets the same map, so typed values survive.
            listData.clear();
            imagToAdapter = new ImagToAdapter(this, listData, map);
            myListView.setAdapter(imagToAdapter);
        }
    }

    private void init() {
        // Binds the annotated views first, because the picker grid and the listeners below use
        // them.
        FindId.findById(this);
        //选择图片
        initImagePicker();
        initWidget();
        //点击事件
        black_Img.setOnClickListener(this);
        imag_to_Btn.setOnClickListener(this);
    }

    /**
     * Returned through onActivityResult to tell picker results (100) from preview results (101).
     */
    public static final int REQUEST_CODE_SELECT = 100;  //选择图片
    public static final int REQUEST_CODE_PREVIEW = 101; //预览图片

    private ImagePickerAdapter adapter;  //添加图片适配器
    /**
     * Upper bound on the total picture count. onItemClick subtracts the current count from it for
     * each new pick.
     */
    public static int maxImgCount = 8;           //允许选择图片最大数
    /**
     * Static, so one list is shared process-wide. initWidget replaces it with a new list on each
     * onCreate.
     */
    public static ArrayList<ImageItem> selImageList; //当前选择的所有图片
    /**
     * Position value that ImagePickerAdapter passes to onItemClick for the add tile rather than a
     * real image.
     */
    public static final int IMAGE_ITEM_ADD = -1;
    //选择图片插件
    public static void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素
        imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素
        imagePicker.setOutPutX(1000);                         //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000);                         //保存文件的高度。单位像素
    }

    private void initWidget() {
        // The adapter gets this same list object, so onActivityResult changes it in place and then
        // hands it back with setImages.
        selImageList = new ArrayList<>();
        adapter = new ImagePickerAdapter(this, selImageList, maxImgCount);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.to_messg_black_Img:
                finish();
                break;
            case R.id.imag_to_Btn:
                uploadImg();
                break;
        }
    }

    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");

    /**
     * Posts to URL_TAKE_MESS. Without pictures only a toast is shown. When the field list is
     * empty, only files, token and id are sent.
     */
    private void uploadImg() {
        String url = HttpUtil.URL_TAKE_MESS;
        Log.e("url", "url==" + url);
        PostFormBuilder build = OkHttpUtils.post();
        build.url(url);
        if (selImageList!=null && selImageList.size()>0){
            for (int i=0;i<selImageList.size();i++){
                // Part names follow list order: three pictures become files0, files1 and files2,
                // each sent with its picked name and file path.
                build.addFile("files" + i,selImageList.get(i).name.toString(), new File(selImageList.get(i).path.toString()));
            }
            // Text fields are checked and sent only when the last field reply had entries.
            if (list!=null && list.size()>0){
                listKey.clear();
                if (listData!=null && listData.size()>0){
                    // Stops at the first row whose map value is null or empty and shows a toast
                    // naming its key. Nothing is sent and the button listener stays set.
                    for (int i=0;i<listData.size();i++){
                        key = listData.get(i).key;
                        String value = map.get(i);
                        if (value==null || value.equals("")){
                            showToast("请填写" + key);
                            return;
                        }
                        String item = key + ":" + value;
                        listKey.add(item);
                    }
                } else {
                    showToast("请填写" + key);
                    return;
                }
                // Clearing the listener here stops a second tap from posting the same form twice.
                // A failed upload sets it again, so the user can send the form once more.
                imag_to_Btn.setOnClickListener(null);
                // 以 "&nbsp;" 拼接各项，再去掉开头的 "null" 和末尾的分隔符
                String str = null;
                for (int i=0;i<listKey.size();i++){
                    str+=listKey.get(i) + "&nbsp;";
                }
                str = str.replaceFirst("^null", "");
                // 6 is the length of "&nbsp;". For example, "a:1&nbsp;b:2&nbsp;" becomes
                // "a:1&nbsp;b:2".
                str = str.substring(0,str.length()-6);
                // The joined field text goes as the form field info.
                build.addParams("info", str);
            }
            // token and id are added whether or not any text fields were sent.
            build.addParams("token",token);
            build.addParams("id",id);
            build.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int i) {
                    showToast(ShowTextString.intentString);
                    imag_to_Btn.setOnClickListener(ImageToActivity.this);
                    Log.e("uploadImage======>error",e.getMessage());
                }

                @Override
                public void onResponse(String json, int i) {
                    // Status 1 means success. In that case clearActivity runs (TakeMoneyActivity
                    // registered itself with addActivity) and this screen finishes. Any other
                    // status shows msg and leaves the form in place, ready to send again, as
                    // onError does with the network message.
                    RegisterModel registerModel = GsonImpl.get().toObject(json, RegisterModel.class);
                    showToast(registerModel.msg);
                    if (registerModel.status!=1){
                        imag_to_Btn.setOnClickListener(ImageToActivity.this);
                    } else {
                        JianZhiApplication.clearActivity();
                        finish();
                    }
                }
            });
        } else {
            showToast("请先选择图片");
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // For the add tile, the limit is reduced to the free slots: with 3 pictures chosen, at
        // most 5 more can be picked.
        if (position == IMAGE_ITEM_ADD) {
            ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
            Intent intent = new Intent(this, ImageGridActivity.class);
            startActivityForResult(intent, REQUEST_CODE_SELECT);
        } else {
            // Any other position opens the preview on the adapter's current images, starting at
            // the tapped one, so the user can delete pictures there.
            Intent intent = new Intent(this, ImagePreviewDelActivity.class);
            intent.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>) adapter.getImages());
            intent.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
            intent.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
            startActivityForResult(intent, REQUEST_CODE_PREVIEW);
        }
    }
    @FindIdAnno(R.id.recyclerView)private RecyclerView recyclerView;

    ArrayList<ImageItem> images = null;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // New picks are appended after the existing ones, so the upload part numbers follow pick
        // order. The preview answers with the images left after its deletes, which replace the list.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            } else if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    adapter.setImages(selImageList);
                }
            }
        }
    }


    @Override
    public void linkSuccess(Object obj, int order) {
        // ld was created in requestData, the only place this request is sent, so it exists when
        // the reply arrives.
        ld.close();
        if (obj!=null){
            RegisterModel registerModel = (RegisterModel)obj;
            if (registerModel.status!=1){
                showToast(registerModel.msg);
            } else {
                if (registerModel.data!=null){
                    // Kept for uploadImg, which checks it to decide whether fields must be filled.
                    list = registerModel.data.list;
                    if (list!=null && list.size()>0){
                        for (int i=0;i<list.size();i++){
                            Object o = list.get(i);
                            // Each entry's string form is parsed into an ImagToModel and appended,
                            // so the rows keep server order and match map indexes.
                            String str = o.toString().trim();
                            ImagToModel imagToModel = GsonImpl.get().toObject(str, ImagToModel.class);
                            listData.add(imagToModel);
                        }
                    }
                }
                // On status 1 the list is refreshed and the submit button shown even if no fields
                // came back. Any other status keeps the button in its layout state.
                imagToAdapter.notifyDataSetChanged();
                imag_to_Btn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void linkFailure(String error, int order) {
        // On failure the dialog closes and a toast appears. The button is not shown, so nothing
        // can be submitted until a later onStart succeeds.
        ld.close();
        showToast(ShowTextString.intentString);
    }
}
