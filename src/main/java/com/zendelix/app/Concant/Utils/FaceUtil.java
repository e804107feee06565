/*
 * Lets the user pick a new avatar by camera or gallery and uploads it. The calling activity starts
 * openCamera or choosePhoto, then forwards its onActivityResult arguments to dealPic. dealPic
 * obtains a bitmap, saves it as a JPEG in the cache directory and hands the file to upHeadImg. The
 * upload uses EditorHeadActivity's static token and preferences editor, so both must be set first.
 * On success the new address is stored and broadcast within this app, and the activity is
 * finished.
 */
package com.zendelix.app.Concant.Utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.EditorHeadActivity;
import com.zendelix.app.Http.Model.RegisterModel;
import com.zendelix.app.Http.OKHttp.GsonImpl;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;

/**
 * 头像: 拍照或相册取图, 上传后保存为新头像
 */
public class FaceUtil {

    //头像最大边长(像素)
    private static final int MAX_SIDE = 800;

    //拍照 (请求码1)
    public static void openCamera(Activity activity) {
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
    }

    //相册选图 (请求码2)
    public static void choosePhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 2);
    }

    /**
     * 处理取到的图片: 拍照的结果在extra "data"里, 相册的结果是data.getData()的uri
     */
    public static void dealPic(final Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode is not consulted, because the returned data decides where the image came
        // from. A cancelled pick returns here without any message.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A camera started without an output URI returns a small thumbnail in this extra, so the
        // extra is tried first. A gallery result has no such extra and falls back to its URI.
        Bitmap bitmap = data.getParcelableExtra("data");
        if (bitmap == null && data.getData() != null) {
            bitmap = readUri(activity, data.getData());
        }
        if (bitmap == null) {
            Toast.makeText(activity, "获取图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The same cache file is reused, so each pick overwrites the previous one before upload.
        File file = new File(activity.getCacheDir(), "head.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(activity, "保存图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        upHeadImg(activity, file);
    }

    //上传头像, 成功后保存地址, 通知编辑资料页面并关闭
    private static void upHeadImg(final Activity activity, File file) {
        OkHttpUtils.post().url(HttpUtil.URL_UP_HEAD_IMG)
                .addFile("file", "head.jpg", file)
                .addParams("token", EditorHeadActivity.token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(activity, ShowTextString.intentString, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                // Unparsable JSON is caught and treated like an empty reply, so a bad response
                // shows the upload-failed toast.
                RegisterModel model;
                try {
                    model = GsonImpl.get().toObject(response, RegisterModel.class);
                } catch (RuntimeException e) {
                    model = null;
                }
                if (model == null) {
                    Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (model.status == 1 && model.data != null) {
                    String head_img = model.data.head_img;
                    EditorHeadActivity.edit.putString("head_img", head_img).commit();
                    Intent intent = new Intent("change_head_img");
                    // Setting the package limits delivery to receivers in this app, which must
                    // register for the change_head_img action.
                    intent.setPackage(activity.getPackageName());
                    intent.putExtra("head_img", head_img);
                    activity.sendBroadcast(intent);
                    activity.finish();
                } else {
                    Toast.makeText(activity, model.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //读取相册图片, 大图按2的倍数缩小
    private static Bitmap readUri(Activity activity, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Doubles the sample size until the longest side fits MAX_SIDE. For a 3000x2000 image
            // the longest side goes 3000, 1500, 750, which gives sample 4 and a bitmap of about
            // 750x500.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            // A fresh Options object drops inJustDecodeBounds, which would otherwise return no
            // pixels. The stream is opened again because the first read consumed it.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
