// Stand-in for the loading-dialog library: a plain Dialog with a spinner and the loading text.
package com.xiasuhuei321.loadingdialog.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog {

    private final Activity activity;
    private final Dialog dialog;
    private final TextView text;
    private long showTime;
    private long shownAt;

    public LoadingDialog(Context context) {
        this.activity = context instanceof Activity ? (Activity) context : null;
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setPadding(pad, 0, 0, 0);
        layout.addView(text);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(layout);
    }

    public LoadingDialog setLoadingText(String loadingText) {
        text.setText(loadingText);
        return this;
    }

    /**
     * The least time in milliseconds the dialog stays up: a close() that comes sooner waits for it.
     */
    public LoadingDialog setShowTime(long showTime) {
        this.showTime = showTime;
        return this;
    }

    public void show() {
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        shownAt = SystemClock.uptimeMillis();
        dialog.show();
    }

    public void close() {
        long wait = shownAt + showTime - SystemClock.uptimeMillis();
        if (wait > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, wait);
        } else {
            dismiss();
        }
    }

    private void dismiss() {
        // A destroyed activity's window is gone: dismissing then would throw.
        if (dialog.isShowing() && (activity == null || !activity.isDestroyed())) {
            dialog.dismiss();
        }
    }
}
