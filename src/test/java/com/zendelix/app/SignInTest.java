package com.zendelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.LoginActivity;
import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.PhoneLoginActivity;
import com.zendelix.app.AllActivity.Fragment.MainActivity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;

/** Signing in and out: J2 to J6, J16, J29. */
public class SignInTest extends AppTest {

    private PhoneLoginActivity phoneLogin() {
        grantDeviceId();
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_tx_phonelogin);
        return follow(PhoneLoginActivity.class);
    }

    private static String login(PhoneLoginActivity screen, String phone, String password) {
        type(screen, R.id.login_phonenumber_edit, phone);
        type(screen, R.id.login_pass_edit, password);
        click(screen, R.id.login_btn_but);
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
        assertEquals("25.50", ((TextView) main.findViewById(R.id.my_is_lay_out_Tv)).getText().toString());
        assertEquals("48.80", ((TextView) main.findViewById(R.id.my_get_money_Tv)).getText().toString());
    }

    @Test
    public void phoneLoginRefusesBadInputAndTheWrongPassword() {
        PhoneLoginActivity screen = phoneLogin();
        assertEquals("手机号码12位，请输入11位手机号", login(screen, "138001380001", "123456"));
        assertEquals("请输入正确手机号码", login(screen, "12800138000", "123456"));
        assertEquals("密码5位,请输入6~18位的密码", login(screen, "13800138000", "12345"));
        login(screen, "13800138000", "1234567");
        waitUntil(() -> "手机号或密码错误".equals(toast()));
        assertNull(user().getString("token", null));
    }

    @Test
    public void wechatAnswerLogsIn() {
        user().edit().putString("imei", "860000000000001").commit();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-new-user";
        wechatAnswers(resp);
        waitUntil(() -> user().contains("token"));
        nextStarted(MainActivity.class);
    }
}
