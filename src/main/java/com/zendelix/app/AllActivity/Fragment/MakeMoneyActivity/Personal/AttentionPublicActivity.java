/*
 * Shows an official account's QR image and name, with buttons to copy the name, to open WeChat or
 * to close the screen. The annotated view fields are filled by FindId.findById in init, after
 * setContentView has inflated the layout. Copying goes through Concant.copyText with the clipboard
 * service. Opening launches WeChat's launcher activity only when LoginActivity.isWeixinAvilible
 * reports it installed. A long press on the image saves its rendered bitmap as a JPEG in a "666"
 * folder on external storage and then registers the file with the gallery.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.LoginActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.Utils.Concant;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 点击二维码关注公众号
 */
public class AttentionPublicActivity extends BaseActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_public);
        init();
    }

    @FindIdAnno(R.id.public_number_Tv)
    private TextView public_number_Tv;
    @FindIdAnno(R.id.open_wx_btn)
    private Button open_wx_btn;
    @FindIdAnno(R.id.copy_public_btn)
    private Button copy_public_btn;
    @FindIdAnno(R.id.attention_public_black_Imag)
    private ImageView black_Imag;
    private ClipboardManager mClipboardManager;
    @FindIdAnno(R.id.public_Img)
    private ImageView public_Img;


    private void init() {
        // Must run before any listener is attached, because the annotated fields are still null
        // until it has run.
        FindId.findById(this);

        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        black_Imag.setOnClickListener(this);
        open_wx_btn.setOnClickListener(this);
        copy_public_btn.setOnClickListener(this);
        public_Img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                saveImg();
                // Returning false leaves the long press unconsumed, so the view's own long-press
                // handling still runs after saving.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //关闭
            case R.id.attention_public_black_Imag:
                finish();
                break;
            case R.id.copy_public_btn:
                copyPublicNumber();
                break;
            case R.id.open_wx_btn:
                openWX();
                break;
        }
    }

    /**
     * 点击复制微信公众号
     */
    private void copyPublicNumber() {
        //公众号置剪贴板
        Concant.copyText(public_number_Tv, mClipboardManager);
    }

    /**
     * 如果安装过了微信就打开微信
     */
    private void openWX() {
        //判断是否有微信
        if (LoginActivity.isWeixinAvilible(this)) {
            Intent intent = new Intent();
            // The launcher activity of WeChat's package is named explicitly, and NEW_TASK starts
            // it in its own task; this screen then finishes.
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
            finish();
        } else {
            showToast(ShowTextString.NO_WX);
        }
    }

    /**
     * 保存图片
     */
    private void saveImg() {
        // Enabling the drawing cache makes getDrawingCache return the view's rendered bitmap; when
        // it is null, nothing is saved and no toast appears.
        public_Img.setDrawingCacheEnabled(true);
        Bitmap drawingCache = public_Img.getDrawingCache();
        if (drawingCache != null) {
            saveImageToGallery(this, drawingCache);
        }
    }

    /**
     * 保存图片到相册中
     */
    public static void saveImageToGallery(Context context, Bitmap bmp) {
        //创建目录
        File appDir = new File(Environment.getExternalStorageDirectory(), "666");
        // The folder is created only if it is missing, and the mkdir result is not checked; a
        // failure shows up below as FileNotFoundException and the "保存失败" toast.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        //创建图片名称
        String fileName = System.currentTimeMillis() + ".jpg";
        //创建文件
        File file = new File(appDir, fileName);
        //存储图片
        try {
            // The bitmap is written at JPEG quality 100. Either exception shows the failure toast
            // and returns before the gallery steps.
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            return;
        }

        //插入系统相册
        try {
            // A failed gallery insert is only logged; the scan broadcast and the success toast
            // still follow.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        //通知媒体扫描刷新相册
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));

        Toast.makeText(context, "保存成功",
                Toast.LENGTH_SHORT).show();
    }
}
