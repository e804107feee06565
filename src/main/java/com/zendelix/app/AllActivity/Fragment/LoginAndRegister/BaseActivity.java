/*
 * Base screen for the login and register activities. onCreate stores the application context in a
 * static field and reports app start to the push agent, while onResume and onPause report page and
 * session timing to the analytics agent. Subclasses get typed view lookup, keyboard hiding on
 * unhandled touches, and static length validators. Each validator returns ShowTextString.normal on
 * success or a message naming the actual length. httpRequestData starts a GET whose result goes
 * back to the calling context as an OkHttpResult. showToast depends on mContext, so it needs a
 * BaseActivity to have been created first.
 */
package com.zendelix.app.AllActivity.Fragment.LoginAndRegister;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Http.OKHttp.OkHttpResult;
import com.zendelix.app.Http.OKHttp.OkHttpUtil;

public class BaseActivity extends Activity {
    /**
     * The application context, taken when the first BaseActivity is created. showToast always shows
     * its toast through this context, whichever screen is in front.
     */
    private static Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every subclass's onCreate overwrites this with the same application context. Using the
        // application context rather than the activity means the static field does not keep a
        // finished screen alive.
        mContext = getApplicationContext();

        PushAgent.getInstance(mContext).onAppStart();
    }

    //控件
    protected final <T extends View> T getView(int id) {

        // The generic return type lets callers assign the result to any View subtype without a
        // cast. If the view is of a different type, the assignment throws ClassCastException.
        return findViewById(id);
    }

    //从指定View中获取控件
    protected final <T extends View> T getView(View view, int id) {
        return view.findViewById(id);
    }

    //点击空白区域自动隐藏软键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This only runs for touches that no child view consumed, such as taps on empty space.
        // While a view has focus, it returns the keyboard-hide result and skips the default
        // handling.
        if (this.getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 手机号验证
     */
    public static String judgePhoneNumber(String mobiles) {
        // Only the length is checked, not the characters. For example, a 10-character input
        // returns "手机号码10位，请输入11位手机号", and exactly 11 characters returns normal.
        int size = mobiles.length();
        if (size < 11) {
            return "手机号码" + size + "位，请输入11位手机号";
        } else if (size > 11) {
            return "手机号码" + size + "位，请输入11位手机号";
        } else {
            return ShowTextString.normal;
        }
    }

    /**
     * 密码验证
     */
    static String judgePass(String pass) {
        // The accepted range is 6 to 18 characters inclusive: 5 fails, 6 and 18 pass, 19 fails.
        // This method is package-private, unlike the other validators.
        int size = pass.length();
        if (size < 6) {
            return "密码" + size + "位,请输入6~18位的密码";
        } else if (size > 18) {
            return "密码" + size + "位,请输入6~18位的密码";
        } else {
            return ShowTextString.normal;
        }
    }

    /**
     * 验证码验证
     */
    public static String judgeVerification(String verification) {
        // Only exactly 5 characters pass; 4 or 6 both return the length message.
        int size = verification.length();
        if (size < 5) {
            return "验证码" + size + "位,请输入5位验证码";
        } else if (size > 5) {
            return "验证码" + size + "位,请输入5位验证码";
        } else {
            return ShowTextString.normal;
        }
    }

    //请求网络
    public static final void httpRequestData(Context context, int get_code, String url, Class response_Class) {

        // A fresh OkHttpUtil is made for each call, so each request carries its own get_code.
        // Callers use that code in linkSuccess and linkFailure to tell concurrent requests apart.
        OkHttpUtil okHttpUtil = new OkHttpUtil();
        // context must implement OkHttpResult, or this cast throws.
        okHttpUtil.setResult((OkHttpResult) context, response_Class, get_code);
        okHttpUtil.get(url);

        // The full request URL, including the encoded parameters, is written to the error log.
        Log.e("string + userID", "string + userID===" + url);
    }

    //Toast
    public static final void showToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every subclass reports the same page name, so analytics counts all these screens as a
        // single page. onPause ends it under the same name.
        MobclickAgent.onPageStart("SplashScreen"); //统计页面，"SplashScreen"为页面名称
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
}
