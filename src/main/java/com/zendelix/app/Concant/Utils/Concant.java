/*
 * Gathers static helpers for activity navigation, input checks, number masking, clipboard copy,
 * device id lookup, WebView setup and package queries. The helpers share no state, and each works
 * only on the objects passed in. judgeName reports success through ShowTextString.normal rather
 * than through a boolean.
 */
package com.zendelix.app.Concant.Utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 常用方法
 */
public class Concant {

    //跳转
    public static void skip(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    //带一个参数跳转
    public static void tzIntent(Context context, Class<?> cls, String key, String value) {
        // Only one string extra is set, and the target must read it under the same key.
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        context.startActivity(intent);
    }

    //版本号
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup yields 0 instead of an exception.
            return 0;
        }
    }

    //大陆手机号: 1开头, 第二位3~9, 共11位
    public static boolean isChinaPhoneLegal(String phone) {
        // Matches exactly 11 digits. For example, 13812345678 passes, 12812345678 fails on its
        // second digit and a 12-digit number fails on length; null gives false.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * 有READ_PHONE_STATE权限时返回设备号, 否则申请权限(请求码2)并返回null
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Activity activity) {
        // The id is returned only when permission is already granted. Otherwise the permission
        // request starts and null is returned, so callers must handle null and try again once the
        // result for request code 2 arrives.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 2);
        return null;
    }

    /**
     * 网页显示, 链接在本WebView中打开; 加载完成后显示lin(可为null)
     */
    public static void webData(WebView webView, String url, final LinearLayout lin) {
        webView.getSettings().setJavaScriptEnabled(true);
        // Returning true after loading the link in the same view keeps every navigation inside
        // this WebView. onPageFinished shows lin after every finished page, including later ones.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (lin != null) {
                    lin.setVisibility(View.VISIBLE);
                }
            }
        });
        webView.loadUrl(url);
    }

    /**
     * 网页显示, 网页链接在本WebView中打开, 其他链接(如应用协议)交给手机上的应用
     */
    public static void webDatas(WebView webView, String url, final Activity activity) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only http and https links are loaded here. Any other scheme is offered to an app
                // through ACTION_VIEW, and a missing handler shows a toast instead of crashing.
                // Returning true in both branches stops the WebView from loading the URL itself.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                } else {
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, "无法打开该链接", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
        webView.loadUrl(url);
    }

    //隐藏中间部分, 如 138****5678
    public static String phoneNumber(String number) {
        // Keeps the first three and last four characters, so 13812345678 becomes 138****5678. Null
        // or input shorter than 7 characters is returned unchanged, and a 7-character input keeps
        // every original character around the stars.
        if (number == null || number.length() < 7) {
            return number;
        }
        return number.substring(0, 3) + "****" + number.substring(number.length() - 4);
    }

    //复制文字到剪贴板
    public static void copyText(TextView textView, ClipboardManager clipboardManager) {
        // The text is trimmed before copying, and the toast uses the view's own context.
        clipboardManager.setPrimaryClip(ClipData.newPlainText("text", textView.getText().toString().trim()));
        Toast.makeText(textView.getContext(), "复制成功", Toast.LENGTH_SHORT).show();
    }

    //昵称校验: 2~12位, 只能是汉字、字母、数字或下划线
    public static String judgeName(String name) {
        // Returns the message for the first failing check, or ShowTextString.normal when all
        // checks pass, so callers compare with equals. Length counts UTF-16 chars; e.g. a
        // 13-character name gets the message with 13 in it. Spaces and punctuation fail the
        // pattern.
        if (name == null || name.length() == 0) {
            return "昵称不能为空";
        }
        if (name.length() < 2 || name.length() > 12) {
            return "昵称" + name.length() + "位,请输入2~12位的昵称";
        }
        if (!Pattern.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$", name)) {
            return "昵称只能包含汉字、字母、数字或下划线";
        }
        return ShowTextString.normal;
    }

    //是否安装了某个应用
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Any package the manager can look up yields true; only NameNotFoundException maps to
            // false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
