/*
 * Dialog-like screen offering take photo, pick photo or cancel for a new avatar. A button press
 * records the choice in pickType. Below API 23 the FaceUtil action runs at once; from API 23 on,
 * permissionForM checks the camera and storage permissions and either runs the action or requests
 * them. When every permission is granted, onRequestPermissionsResult calls permissionForM again so
 * the recorded choice runs. Results with request codes 1, 2 and 3 are passed back to
 * FaceUtil.dealPic. Any touch that no button consumes closes the screen, and each onStop reloads
 * the token and a preferences editor into static fields.
 */
package com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;

import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.BaseActivity;
import com.zendelix.app.Concant.Concant.FindId;
import com.zendelix.app.Concant.Concant.FindIdAnno;
import com.zendelix.app.Concant.Utils.FaceUtil;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.R;

/**
 * 获取头像图片
 */
public class EditorHeadActivity extends BaseActivity implements
        View.OnClickListener {

    @FindIdAnno(R.id.editor_head_take_photo_Btn)
    private Button take_photo_Btn;
    @FindIdAnno(R.id.editor_head_pick_photo_Btn)
    private Button pick_photo_Btn;
    @FindIdAnno(R.id.editor_head_cancel_Btn)
    private Button cancel_Btn;

    private SharedPreferences sp;
    /**
     * Static, so these keep the values of the latest onStop across instances; requestData assigns
     * both.
     */
    public static SharedPreferences.Editor edit;
    public static String token;
    //申请权限返回码 相机
    private int PERMISSIONS_FOR_TAKE_PHOTO = 10;
    //拍照和选择图片的类型
    private int pickType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor_head);
        //把布局覆盖屏幕，点击界面之外就消失了
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        init();
    }

    @Override
    protected void onStop() {
        // The token is read each time the screen leaves the foreground, and a missing token shows
        // a toast at that point.
        requestData();
        super.onStop();
    }

    /**
     * 从本地获取token
     */
    private void requestData() {
        sp = getSharedPreferences("User", Context.MODE_PRIVATE);
        edit = sp.edit();
        token = sp.getString("token", ShowTextString.noUserId);
        if (token == null || token.equals(ShowTextString.noUserId)) {
            showToast(ShowTextString.noTokenString);
            return;
        }
    }


    private void init() {
        FindId.findById(this);

        cancel_Btn.setOnClickListener(this);
        take_photo_Btn.setOnClickListener(this);
        pick_photo_Btn.setOnClickListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Receives touches that no button consumed, so tapping anywhere else closes the screen.
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //拍照
            case R.id.editor_head_take_photo_Btn:
                pickType = 1;
                // Below API 23 the permissions are granted at install time, so the action runs
                // without a check.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    FaceUtil.openCamera(this);
                } else {
                    permissionForM();
                }
                break;
            //选择照片
            case R.id.editor_head_pick_photo_Btn:
                pickType = 2;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    FaceUtil.choosePhoto(this);
                } else {
                    permissionForM();
                }
                break;
            //取消
            case R.id.editor_head_cancel_Btn:
                finish();
                break;
        }
    }

    /**
     * 数据回传处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1, 2 and 3 are each passed on to FaceUtil.dealPic; only code 3 also requires
        // non-null data.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            FaceUtil.dealPic(this, 1, RESULT_OK, data);
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            FaceUtil.dealPic(this, 2, RESULT_OK, data);
        }
        if (data != null && requestCode == 3 && resultCode == RESULT_OK) {
            FaceUtil.dealPic(this, 3, RESULT_OK, data);
        }
    }

    /**
     * 权限申请结果: 全部允许后执行pickType记下的操作
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes, and an empty result from a cancelled request, are ignored. A single
        // denied permission also ends here with no message.
        if (requestCode != PERMISSIONS_FOR_TAKE_PHOTO || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Calling permissionForM again re-checks all three permissions, which now pass, and then
        // runs the action recorded in pickType.
        permissionForM();
    }

    /**
     * 判断是否有权限，
     * 有权限的话直接执行方法，
     * 没权限就申请权限
     */
    private void permissionForM() {
        // All three permissions must be granted; if any one is missing, all three are requested
        // together under PERMISSIONS_FOR_TAKE_PHOTO.
        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (cameraPermission == PackageManager.PERMISSION_GRANTED &&
                writePermission == PackageManager.PERMISSION_GRANTED &&
                readPermission == PackageManager.PERMISSION_GRANTED) {
            //存在权限直接去执行方法
            if (pickType == 1) {
                FaceUtil.openCamera(this);
            }
            //选择相册
            else if (pickType == 2) {
                FaceUtil.choosePhoto(this);
            }
        } else {
            //没有权限，要去申请权限，
            ActivityCompat.requestPermissions(this, new
                    String[]{Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_FOR_TAKE_PHOTO);
        }
    }
}
