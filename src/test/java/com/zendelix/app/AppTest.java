/*
 * Shared base for the app's Robolectric tests: one Backend lives in a static field, shared by all
 * tests, and is reset before each one. Helpers act as a user would (typing, clicking, dragging,
 * signing in by phone or by a WeChat answer) and then idle the main looper so posted work runs.
 * Activities the app starts are only recorded: nextStarted takes the next one and checks its
 * class, and follow then starts it. waitUntil polls with short real sleeps, since HTTP answers
 * arrive on other threads and reach the looper later.
 */
package com.zendelix.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.PhoneLoginActivity;
import com.zendelix.app.AllActivity.Fragment.MainActivity;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.wxapi.WXEntryActivity;
import com.zendelix.backend.Backend;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Base of the app's tests: the backend stand-in runs on loopback and starts each test from its seed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    // Started before any app class reads HttpUtil's host setting.
    protected static final Backend backend = Backend.start();

    @Before
    public void resetBackend() {
        // Returns the Backend to its seed before each test, so one test's payments or sign-ups
        // never reach the next.
        backend.reset();
    }

    /** The phone lets the app read its device id, as after the user granted READ_PHONE_STATE. */
    protected static void grantDeviceId() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // signIn calls this first, so the login screen can read a device id.
        shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
    }

    /** Logs in through the phone login screen and opens the main window, as a user does. */
    protected static MainActivity signIn(String phone, String password) {
        grantDeviceId();
        PhoneLoginActivity screen = start(PhoneLoginActivity.class);
        type(screen, R.id.login_phonenumber_edit, phone);
        type(screen, R.id.login_pass_edit, password);
        click(screen, R.id.login_btn_but);
        // The login screen finishing shows the login answer was handled; only then is the main
        // window's intent queued.
        waitUntil(screen::isFinishing);
        MainActivity main = follow(MainActivity.class);
        // Both keys present means the user's data requests have answered, so callers get a loaded
        // user.
        waitUntil(() -> user().contains("shenhe_code") && user().contains("user_balance"));
        return main;
    }

    /** Logs in through WeChat with this auth code (the login screen stored the imei) and opens the main window. */
    protected static MainActivity wechatSignIn(String code) {
        // Stored directly, because the login screen that would store it is skipped.
        user().edit().putString("imei", "860000000000001").commit();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        wechatAnswers(resp);
        // The token appears once the app's login request with this code has been answered.
        waitUntil(() -> user().contains("token"));
        MainActivity main = follow(MainActivity.class);
        waitUntil(() -> user().contains("shenhe_code"));
        return main;
    }

    /** WeChat hands its answer to the app's WXEntryActivity the way WeChat itself sends it. */
    protected static WXEntryActivity wechatAnswers(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=" + ShowTextString.WX_APP_ID;
        args.bundle = bundle;
        // The SDK starts the activity through the application context, and Robolectric records
        // that intent instead of launching it.
        MMessageActV2.send(app(), args);
        Intent intent = nextStarted(WXEntryActivity.class);
        // The recorded intent gets the token extra and is then started directly.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return start(WXEntryActivity.class, intent);
    }

    /** An app on the phone, e.g. WeChat (com.tencent.mm) or QQ. */
    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Makes the package manager report the package as installed.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** A finger drags over the view, times times, slowly enough not to fling (pull down: fromY < toY). */
    protected static void drag(View view, int fromY, int toY, int times) {
        for (int n = 0; n < times; n++) {
            long down = SystemClock.uptimeMillis();
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, fromY, 0));
            for (int i = 1; i <= 10; i++) {
                // Ten evenly spaced moves; from 10 to 400 each step is 39 px: 49, 88, and so on up
                // to 400.
                int y = fromY + (toY - fromY) * i / 10;
                // Moves 50 ms apart, with the release at 1000 ms, keep the speed low enough not to
                // count as a fling.
                view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50 * i, MotionEvent.ACTION_MOVE, 100, y, 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, 100, toY, 0));
            // Each gesture's posted work runs before the next gesture starts.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the view and returns what it started, which has to be the expected screen. */
    protected static Intent opens(Activity screen, int id, Class<?> expected) {
        click(screen, id);
        return nextStarted(expected);
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Lets the click's posted work run and records any activity it starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences user() {
        // The preferences file named User, which the waits and checks read.
        return app().getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    /** Runs the main looper until the condition holds (the app's HTTP answers arrive on it). */
    protected static void waitUntil(BooleanSupplier done) {
        // Ten seconds of real time; after that the wait fails with an AssertionError.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idles before each check so work already posted counts, then sleeps 10 ms so
            // background threads can post more.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <A extends Activity> A start(Class<A> type) {
        return start(type, new Intent(app(), type));
    }

    protected static <A extends Activity> A start(Class<A> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app started, checked against the expected class. */
    protected static Intent nextStarted(Class<?> expected) {
        Intent next = shadowOf(app()).getNextStartedActivity();
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken once; null means nothing was started.
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + next);
        }
        return next;
    }

    /** Starts the activity that the app asked for last, as the system would. */
    protected static <A extends Activity> A follow(Class<A> expected) {
        return start(expected, nextStarted(expected));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The tap meets a lost network (the backend stand-in is down); it is back once the app says so. */
    protected static void offline(Runnable tap) {
        // While the Backend is down, the app's requests fail. The wait holds until the app's
        // network-error toast appears, then the Backend comes back.
        backend.setDown(true);
        tap.run();
        waitUntil(() -> ShowTextString.intentString.equals(toast()));
        backend.setDown(false);
    }

    /** Every shown text of a screen, one line, in layout order. */
    protected static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        // Texts "A" and "B" give "A | B |", the trim dropping the last space.
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}
