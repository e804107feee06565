/*
 * Robolectric tests for phone login, WeChat login, password recovery, the logged-out tabs and
 * logout from settings. Phone login and recovery start from LoginActivity after the device id is
 * granted. WeChat login needs a WeChat package carrying the signature the SDK checks, read by
 * reflection, and its answers arrive through wechatAnswers. Outcomes are checked in the user
 * preferences (token, mobile, nickname, balances, imei) and in the intents started, with waitUntil
 * wherever the backend answers asynchronously.
 */
package com.zendelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.ForGetPasswordActivity;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.LoginActivity;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.PhoneLoginActivity;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.ResetPasswordActivity;
import com.zendelix.app.AllActivity.Fragment.MainActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.EarlyChallenge.ChallengeRuleActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.EditorPhoneNumberActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.PersonalActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.SettingActivity;
import com.zendelix.app.Concant.Utils.CodeUtils;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Concant.Utils.ShowTextString;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Signing in and out. */
public class SignInTest extends AppTest {

    private PhoneLoginActivity phoneLogin() {
        // The device id is granted up front so the login screens never stop on the phone-state
        // request that the WeChat test goes through.
        grantDeviceId();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_tx_phonelogin);
        return follow(PhoneLoginActivity.class);
    }

    private static String login(PhoneLoginActivity screen, String phone, String password) {
        type(screen, R.id.login_phonenumber_edit, phone);
        type(screen, R.id.login_pass_edit, password);
        click(screen, R.id.login_btn_but);
        // The toast is read at once, which covers refusals made on the screen; callers wait for
        // toasts that come from the backend.
        return toast();
    }

    @Test
    public void phoneLoginStoresTheProfileAndMainShowsTheFigures() {
        PhoneLoginActivity screen = phoneLogin();
        login(screen, "13800138000", "123456");
        waitUntil(screen::isFinishing);
        assertEquals("13800138000", user().getString("mobile", null));
        assertEquals("小赵", user().getString("nickname", null));
        assertTrue(user().getString("token", "").length() > 0);

        MainActivity main = follow(MainActivity.class);
        waitUntil(() -> user().contains("user_balance"));
        click(main, R.id.main_my_Tv);
        assertEquals("25.50", text(main, R.id.my_is_lay_out_Tv));
        assertEquals("48.80", text(main, R.id.my_get_money_Tv));
    }

    @Test
    public void phoneLoginRefusesBadInputAndTheWrongPassword() {
        PhoneLoginActivity screen = phoneLogin();
        // Twelve digits give the length toast, a number starting 12 is refused as malformed, and a
        // 5-character password falls short of the 6–18 range.
        assertEquals("手机号码12位，请输入11位手机号", login(screen, "138001380001", "123456"));
        assertEquals("请输入正确手机号码", login(screen, "12800138000", "123456"));
        assertEquals("密码5位,请输入6~18位的密码", login(screen, "13800138000", "12345"));
        // The wrong password passes every local check and is refused by the backend, so no token
        // is stored.
        login(screen, "13800138000", "1234567");
        waitUntil(() -> "手机号或密码错误".equals(toast()));
        assertNull(user().getString("token", null));
    }

    /** The main window as the app opens it, once it has stored the review values. */
    private static MainActivity main() {
        MainActivity main = start(MainActivity.class);
        // The main window stores shenhe_code from a startup request, and callers wait for it so
        // their taps do not race that request.
        waitUntil(() -> user().contains("shenhe_code"));
        return main;
    }

    /** The login screen as 我的 tab's login button opens it. */
    private static LoginActivity loginScreen() {
        MainActivity main = main();
        click(main, R.id.main_my_Tv);
        click(main, R.id.my_login_button);
        return follow(LoginActivity.class);
    }

    /** WeChat on the phone, signed as WeChat is (the SDK sends nothing to an unsigned package). */
    private static void installWechat() throws Exception {
        // The SDK's expected signature is read from its private WX_APP_SIGNATURE field, so the
        // installed package carries exactly that signature.
        Field sign = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        sign.setAccessible(true);
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.signatures = new Signature[]{new Signature((String) sign.get(null))};
        shadowOf(app().getPackageManager()).installPackage(wechat);
    }

    private static void assertOpensLogin(Activity screen, int id) {
        click(screen, id);
        nextStarted(LoginActivity.class);
    }

    @Test
    public void loggedOutTabsOfferTheLogin() {
        MainActivity main = main();
        // Signed out, the 赚钱 tab shows its no-data panel, and both its button and its hint lead to
        // the login.
        assertEquals(View.VISIBLE, main.findViewById(R.id.make_money_noData_Lin).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.make_money_haveData_Lin).getVisibility());
        assertOpensLogin(main, R.id.money_button);
        assertOpensLogin(main, R.id.make_money_login_hint_Rel);

        click(main, R.id.main_my_Tv);
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_login_Rel).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.my_have_data_Rel).getVisibility());
        assertOpensLogin(main, R.id.my_login_button);
        assertOpensLogin(main, R.id.my_logon_Lin);
    }

    @Test
    public void loginScreenWithoutWechatOpensItsOtherPages() {
        LoginActivity login = loginScreen();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_tx_phonelogin).getVisibility());
        click(login, R.id.login_btn_wx);
        assertEquals(ShowTextString.NO_WX, toast());

        click(login, R.id.login_tx_notlogin);
        assertTrue(login.isFinishing());
        ChallengeRuleActivity page = follow(ChallengeRuleActivity.class);
        // The 无法登录 link opens a web page titled 无法登录-易赚墙 that loads HttpUtil.URL_NOT_LOGIN, and
        // the login screen finishes behind it.
        assertEquals("无法登录-易赚墙", text(page, R.id.early_webview));
        assertEquals(HttpUtil.URL_NOT_LOGIN, shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        login = start(LoginActivity.class);
        click(login, R.id.login_tx_phonelogin);
        assertTrue(login.isFinishing());
        follow(PhoneLoginActivity.class);

        login = start(LoginActivity.class);
        // Closing the login screen returns to the main window.
        click(login, R.id.login_delete_image);
        assertTrue(login.isFinishing());
        nextStarted(MainActivity.class);
    }

    private static SendAuth.Resp answer(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    @Test
    public void wechatLoginAsksWechatOnceTheDeviceIdIsReadAndItsAnswerLogsIn() throws Exception {
        installWechat();
        LoginActivity login = loginScreen();
        click(login, R.id.login_btn_wx);
        // The first tap only asks for READ_PHONE_STATE and stores no imei.
        assertNull(user().getString("imei", null));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(login).getLastRequestedPermission().requestedPermissions[0]);

        grantDeviceId();
        // The shadow does not call back after a grant, so the permission callback is delivered by
        // hand before tapping again.
        login.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        click(login, R.id.login_btn_wx);
        // The second tap stores the granted device id and opens WeChat.
        assertEquals("860000000000001", user().getString("imei", null));
        Intent toWechat = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        SendAuth.Req req = new SendAuth.Req();
        // The request is rebuilt from the intent's extras to check the scope it asks for.
        req.fromBundle(toWechat.getExtras());
        assertEquals("snsapi_userinfo", req.scope);

        // The "seed-wx-4" answer signs in the WeChat account that has no mobile.
        wechatAnswers(answer(BaseResp.ErrCode.ERR_OK, "seed-wx-4"));
        assertEquals("授权成功", toast());
        waitUntil(() -> user().contains("token"));
        assertEquals("微信用户4", user().getString("nickname", null));
        assertNull(user().getString("mobile", null));
        nextStarted(MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void deniedOrCancelledWechatAnswersShowTheirToasts() {
        // A denied or cancelled answer shows its toast, starts no screen and stores no token.
        assertTrue(wechatAnswers(answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null)).isFinishing());
        assertEquals("发送被拒绝", toast());
        wechatAnswers(answer(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertEquals("发送取消", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(user().contains("token"));
    }

    /** 忘记密码 from the phone login, with the image captcha typed as drawn (in capitals: case does not count). */
    private ForGetPasswordActivity forgotPassword(String phone) {
        click(phoneLogin(), R.id.login_forget_text);
        ForGetPasswordActivity screen = follow(ForGetPasswordActivity.class);
        type(screen, R.id.forget_phone_Edt, phone);
        // CodeUtils.getCode() is typed in capitals, so the captcha check has to ignore case.
        type(screen, R.id.forget_pass_xiao_verification_edt, CodeUtils.getCode().toUpperCase());
        return screen;
    }

    private static String nextStep(ForGetPasswordActivity screen, String code) {
        type(screen, R.id.forget_code_Edt, code);
        click(screen, R.id.forget_next_btn);
        return toast();
    }

    private static String reset(ResetPasswordActivity screen, String password, String again) {
        type(screen, R.id.reset_newPassWord_Edt, password);
        type(screen, R.id.resetPassword_ensureNew_Edt, again);
        click(screen, R.id.reset_password__btn);
        return toast();
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() {
        ForGetPasswordActivity screen = forgotPassword("13900139000");
        click(screen, R.id.forget_getcode_Tv);
        waitUntil(() -> "验证码已发送".equals(toast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("(59)重新获取", text(screen, R.id.forget_getcode_Tv));
        // a tap during the countdown sends nothing
        assertFalse(screen.findViewById(R.id.forget_getcode_Tv).performClick());

        nextStep(screen, backend.lastCode("13900139000"));
        waitUntil(() -> "验证成功".equals(toast()));
        ResetPasswordActivity reset = follow(ResetPasswordActivity.class);
        // A mismatch is refused on the screen before anything is sent.
        assertEquals("两次密码输入不一致", reset(reset, "777777", "777778"));
        reset(reset, "777777", "777777");
        waitUntil(reset::isFinishing);
        assertEquals("密码重置成功", toast());
        // The recovery screen also closes once the reset succeeds.
        assertTrue(screen.isFinishing());

        PhoneLoginActivity login = follow(PhoneLoginActivity.class);
        // The old password is refused after the reset and the new one signs in.
        login(login, "13900139000", "654321");
        waitUntil(() -> "手机号或密码错误".equals(toast()));
        login(login, "13900139000", "777777");
        waitUntil(login::isFinishing);
        assertEquals("阿强", user().getString("nickname", null));
        nextStarted(MainActivity.class);
    }

    @Test
    public void forgottenPasswordRefusesAWrongCaptchaOrSmsCode() {
        ForGetPasswordActivity screen = forgotPassword("13900139000");
        type(screen, R.id.forget_pass_xiao_verification_edt, "0000");
        click(screen, R.id.forget_getcode_Tv);
        assertEquals(ShowTextString.Checkcode, toast());
        // A wrong captcha is refused before any SMS is sent, so the backend has no code for the
        // number.
        assertNull(backend.lastCode("13900139000"));

        type(screen, R.id.forget_pass_xiao_verification_edt, CodeUtils.getCode());
        // Four digits fail the length check on the screen; five wrong digits reach the backend,
        // which answers 验证码错误, and no next screen starts.
        assertEquals("验证码4位,请输入5位验证码", nextStep(screen, "1234"));
        nextStep(screen, "12345");
        waitUntil(() -> "验证码错误".equals(toast()));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** 设置, reached from the main window: 我的 tab, head, 设置. */
    private static SettingActivity settings(MainActivity main) {
        click(main, R.id.main_my_Tv);
        click(main, R.id.my_fragment_head_Imag);
        click(follow(PersonalActivity.class), R.id.personal_setting_Rel);
        return follow(SettingActivity.class);
    }

    @Test
    public void logoutGoesThroughTheBackendAndClearsTheUser() {
        SettingActivity settings = settings(signIn("13800138000", "123456"));
        // A bound account shows its masked mobile, and tapping the row starts nothing.
        assertEquals("138****8000", text(settings, R.id.setting_phoneNumber_Tv));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.setting_save_phone_Rel).getVisibility());
        click(settings, R.id.setting_save_phone_Rel);
        assertNull(shadowOf(app()).getNextStartedActivity());

        click(settings, R.id.setting_black_login_Btn);
        waitUntil(settings::isFinishing);
        // Logout clears every stored preference before the login screen opens.
        assertTrue(user().getAll().isEmpty());
        nextStarted(LoginActivity.class);
    }

    @Test
    public void settingsOfAnAccountWithoutPhoneOpenBindingAndARefusedLogoutKeepsTheUser() {
        SettingActivity settings = settings(wechatSignIn("wx-new-user"));
        assertEquals("未绑定", text(settings, R.id.setting_phoneNumber_Tv));
        click(settings, R.id.setting_save_phone_Rel);
        // An account without a phone opens the binding screen with "mobile" set to 未绑定.
        assertEquals("未绑定", nextStarted(EditorPhoneNumberActivity.class).getStringExtra("mobile"));

        // After the reset the backend no longer knows the session, so logout is refused, the
        // screen stays and the token is kept.
        backend.reset();
        click(settings, R.id.setting_black_login_Btn);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(settings.isFinishing());
        assertTrue(user().contains("token"));
    }

    @Test
    public void taobaoLoginAndLogoutAreRefused() {
        SettingActivity settings = start(SettingActivity.class);
        // login() is expected to show no toast, while logout() must toast 退出失败.
        settings.login();
        assertNull(toast());
        settings.logout();
        assertEquals("退出失败", toast());
    }
}
