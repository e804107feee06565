/*
 * Reports the outcome of a share as a short toast on the given activity for success, failure or
 * cancel, and shows nothing when the share starts.
 */
package com.zendelix.app.Concant.Concant;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享回调: 提示分享结果
 */
public class ShareListener implements UMShareListener {

    private Activity activity;

    public ShareListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        // The error's message is appended after a colon only when a Throwable is given, so a null
        // error yields just the failure text.
        Toast.makeText(activity, "分享失败" + (t != null ? ":" + t.getMessage() : ""), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        Toast.makeText(activity, "分享已取消", Toast.LENGTH_SHORT).show();
    }
}
