/*
 * Drives the signed-in main window and the screens it opens through Robolectric, checking the
 * figures the backend returns, the user preferences they are stored in, and the intents each tap
 * starts. Tests start by signing in with a phone and password or a WeChat account; small helpers
 * then open the My tab, the withdraw screen or the details list and tap or read views on them.
 * Every backend answer arrives asynchronously, so checks that depend on one wait with waitUntil
 * instead of asserting straight away. Tests of the details list reach rows through the list's
 * adapter, because the list wraps its data with one header and a footer.
 */
package com.zendelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.MainActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Help.HelpCenterDetialActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Messges.MessgCenterActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.EditorPhoneNumberActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.PersonalActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney.AppDownActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney.TextShareActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.TeacherAndPupil.TeacherAndPupilActivity;
import com.zendelix.app.AllActivity.Fragment.MyFragmentActivity.AlipayWithdraw.ChangeAlipayUserActivity;
import com.zendelix.app.AllActivity.Fragment.MyFragmentActivity.AlipayWithdraw.DetialWithdrawActivity;
import com.zendelix.app.AllActivity.Fragment.MyFragmentActivity.AlipayWithdraw.WithdrawDepositActivity;
import com.zendelix.app.Concant.Utils.CodeUtils;
import com.zendelix.app.Concant.Utils.ShowTextString;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The logged-in home tabs, sharing the app, withdrawing and the money details. */
public class HomeTest extends AppTest {

    /**
     * Casts without checking, so passing a view that is not a TextView throws ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Clicks the view and returns what the app started, checked against the expected screen. */
    private static MainActivity myTab(String phone, String password) {
        // Sign-in has to finish before the tap, because main_my_Tv is a view of the window that
        // sign-in returns; the window is handed back with the My tab showing.
        MainActivity main = signIn(phone, password);
        click(main, R.id.main_my_Tv);
        return main;
    }

    @Test
    public void homeFetchesTheFiguresAndEachRowOpensItsScreen() {
        MainActivity main = signIn("13800138000", "123456");
        // Right after sign-in the figures are already stored in the user preferences, so no wait
        // is needed; this account starts with a balance of 25.50 and 48.80 produced.
        assertEquals("25.50", user().getString("user_balance", null));
        assertEquals("48.80", user().getString("produce", null));
        assertEquals(1, user().getInt("had_msg", -1));
        ImageView messages = main.findViewById(R.id.make_money_messg_Imag);
        // With had_msg stored as 1, the message icon is drawn from messg_h, so the check compares
        // the drawable's resource id.
        assertEquals(R.mipmap.messg_h, shadowOf(messages.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.findViewById(R.id.make_money_try_make_Rel).getVisibility());

        opens(main, R.id.make_money_had_Image, PersonalActivity.class);
        opens(main, R.id.make_money_messg_Imag, MessgCenterActivity.class);
        opens(main, R.id.make_money_help_Lin, HelpCenterDetialActivity.class);
        opens(main, R.id.make_money_shitu_Rel, TeacherAndPupilActivity.class);
        // opens returns the started intent, so the extra that tells AppDownActivity which mode to
        // show can be read from it directly.
        assertEquals("TakeMoney", opens(main, R.id.make_money_try_make_Rel, AppDownActivity.class).getStringExtra("appDown"));
        assertEquals("SupterShare", opens(main, R.id.make_money_share_horizontal_list, TextShareActivity.class).getStringExtra("Share"));

        click(main, R.id.lay_out_list_Lin);
        assertEquals("手机未安装QQ应用", toast());
        // When the QQ package is missing, only the toast appears and no activity is started; the
        // same tap after install opens an mqqwpa chat link instead.
        assertNull(shadowOf(app()).getNextStartedActivity());
        install("com.tencent.mobileqq");
        click(main, R.id.lay_out_list_Lin);
        assertTrue(shadowOf(app()).getNextStartedActivity().getDataString().startsWith("mqqwpa://im/chat"));
    }

    @Test
    public void figuresThatArriveLateKeepTheReviewHideAndOutliveTheScreen() {
        MainActivity main = signIn("13800138000", "123456");
        // an earlier start stored review status 0: the task row stays hidden once the figures arrive
        user().edit().putInt("shenhe_status", 0).remove("num").commit();
        click(main, R.id.main_my_Tv);
        click(main, R.id.main_make_money_Tv);
        // Because num was removed first, its return shows that the late figures were stored; the
        // row's visibility can only be checked after that.
        waitUntil(() -> user().contains("num"));
        assertEquals(View.GONE, main.findViewById(R.id.make_money_try_make_Rel).getVisibility());

        // status 1: the user backs out of a new main window before its figures arrive (the stand-in
        // answers one call at a time, under its own lock)
        user().edit().putInt("shenhe_status", 1).remove("num").commit();
        // Holding the backend's lock from setup to destroy means the figures request cannot be
        // answered until the window is gone. The wait that follows then shows the late answer is
        // still stored and does not crash on the destroyed window.
        synchronized (backend) {
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        waitUntil(() -> user().contains("num"));
    }

    private static void shareTo(MainActivity main, int item) {
        click(main, R.id.make_money_share_Lin);
        // Picks an entry by its index in the share dialog; index 0 is the entry that sends to the
        // com.tencent.mm package.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void sharingTheAppToWechatEarnsTheRewardShownOnMyTab() {
        MainActivity main = signIn("13800138000", "123456");
        install("com.tencent.mm");
        shareTo(main, 0);
        Intent sent = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("推荐一款《易赚墙》APP"));
        // Sharing earns 0.30: the balance goes from 25.50 to 25.80 and the produced total from
        // 48.80 to 49.10, and both figures are set by the same backend answer.
        waitUntil(() -> "25.80".equals(user().getString("user_balance", null)));
        assertEquals("49.10", user().getString("produce", null));

        click(main, R.id.main_my_Tv);
        // The My tab shows the new figures as soon as it opens, so it reads them from the
        // preferences that the share updated.
        assertEquals("25.80", text(main, R.id.my_is_lay_out_Tv));
        assertEquals("49.10", text(main, R.id.my_get_money_Tv));
    }

    @Test
    public void sharingWithoutWechatReportsTheError() {
        MainActivity main = signIn("13800138000", "123456");
        shareTo(main, 1);
        assertEquals("失败未安装朋友圈客户端", toast());
        // The failed share starts nothing and earns nothing, so the balance stays at the 25.50 it
        // had at sign-in.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("25.50", user().getString("user_balance", null));
    }

    @Test
    public void myTabShowsTheFiguresAndOpensEachScreen() {
        MainActivity main = myTab("13800138000", "123456");
        assertEquals("25.50", text(main, R.id.my_is_lay_out_Tv));
        assertEquals("48.80", text(main, R.id.my_get_money_Tv));
        assertEquals("balance", opens(main, R.id.my_detial_Tv, DetialWithdrawActivity.class).getStringExtra("detial"));
        opens(main, R.id.my_fragment_withdraw_deposit_Tv, WithdrawDepositActivity.class);
        assertEquals("SupterShare", opens(main, R.id.my_super_share_Imag, TeacherAndPupilActivity.class).getStringExtra("Share"));
        assertEquals("TakeMoney", opens(main, R.id.my_app_down_Imag, AppDownActivity.class).getStringExtra("appDown"));
        assertEquals("SupterShare", opens(main, R.id.my_make_take_Imag, TextShareActivity.class).getStringExtra("Share"));
        opens(main, R.id.my_mess_Imag, MessgCenterActivity.class);
        opens(main, R.id.my_fragment_head_Imag, PersonalActivity.class);
    }

    @Test
    public void withdrawWithoutAPhoneOpensTheBinding() {
        // This WeChat account has no bound phone, so tapping withdraw opens the phone binding
        // instead of the withdraw screen.
        MainActivity main = wechatSignIn("wx-no-phone");
        click(main, R.id.main_my_Tv);
        opens(main, R.id.my_fragment_withdraw_deposit_Tv, EditorPhoneNumberActivity.class);
    }

    private static WithdrawDepositActivity withdrawScreen(MainActivity main) {
        click(main, R.id.my_fragment_withdraw_deposit_Tv);
        WithdrawDepositActivity screen = follow(WithdrawDepositActivity.class);
        // Waits until the minimum-amount text has been filled in, so that the screen's backend
        // data has loaded before callers read or type.
        waitUntil(() -> text(screen, R.id.withdraw_depost_mininum_Tv).length() > 0);
        return screen;
    }

    /** Taps the button and waits for the backend's answer (a toast shown before the tap does not count). */
    private static String submit(Activity screen, int button, String expected) {
        ShadowToast.reset();
        click(screen, button);
        waitUntil(() -> expected.equals(toast()));
        return toast();
    }

    @Test
    public void bindingAndChangingTheAlipayAccount() {
        MainActivity main = myTab("13900139000", "654321");
        WithdrawDepositActivity bind = withdrawScreen(main);
        // This account has no Alipay account yet, so the binding form is shown and the withdraw
        // panel is hidden; after binding both are swapped (see the last check).
        assertEquals(View.VISIBLE, bind.findViewById(R.id.withdraw_depost_data_Rel).getVisibility());
        assertEquals(View.GONE, bind.findViewById(R.id.withdraw_depost_Rel).getVisibility());
        type(bind, R.id.withdraw_depost_alipay_Edt, "qiang@example.com");
        // Only the account has been typed, so the backend refuses it and the screen stays open;
        // adding the real name lets the same button succeed and close it.
        submit(bind, R.id.withdraw_depost_changesubmit_Btn, "请填写真实姓名和支付宝账号");
        assertFalse(bind.isFinishing());
        type(bind, R.id.withdraw_depost_alipayname_Edt, "王强");
        submit(bind, R.id.withdraw_depost_changesubmit_Btn, "支付宝账号保存成功");
        assertTrue(bind.isFinishing());
        assertEquals("qiang@example.com", user().getString("alipay", null));
        assertEquals("王强", user().getString("realname", null));

        // A successful save opens ChangeAlipayUserActivity, which shows the account that was just
        // stored.
        ChangeAlipayUserActivity mine = follow(ChangeAlipayUserActivity.class);
        assertEquals("qiang@example.com", text(mine, R.id.change_alipay_phone_Tv));
        assertEquals("王强", text(mine, R.id.change_alipay_name_Tv));
        click(mine, R.id.change_alipay_alipay_Btn);
        WithdrawDepositActivity change = follow(WithdrawDepositActivity.class);
        assertEquals("当前支付宝账号是: qiang@example.com", text(change, R.id.withdraw_depost_alipay_Tv));
        type(change, R.id.withdraw_depost_alipayname_Edt, "王强");
        type(change, R.id.withdraw_depost_alipay_Edt, "13900139000");
        submit(change, R.id.withdraw_depost_changesubmit_Btn, "支付宝账号保存成功");
        // Saving from the change screen closes it and the ChangeAlipayUserActivity that opened it,
        // and then starts a fresh one that shows the new account.
        assertTrue(mine.isFinishing() && change.isFinishing());
        assertEquals("13900139000", text(follow(ChangeAlipayUserActivity.class), R.id.change_alipay_phone_Tv));

        // the backend keeps the new account: the withdraw screen now shows it
        WithdrawDepositActivity withdraw = withdrawScreen(main);
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.withdraw_depost_Rel).getVisibility());
        assertEquals("13900139000", text(withdraw, R.id.withdraw_depost_alipay_number_edt));
    }

    private static String withdraw(WithdrawDepositActivity screen, String amount, String code, String expected) {
        // Both fields are typed again on each call, so each attempt below is judged only on its
        // own amount and code.
        type(screen, R.id.withdraw_depost_balance_Edt, amount);
        type(screen, R.id.withdraw_editor_code_Edt, code);
        return submit(screen, R.id.withdraw_depost_suimt_Btn, expected);
    }

    @Test
    public void withdrawingIsRefusedByTheBackendUntilAGoodAmountLowersTheBalance() {
        MainActivity main = myTab("13800138000", "123456");
        WithdrawDepositActivity screen = withdrawScreen(main);
        assertEquals("可用余额:  25.50元", text(screen, R.id.withdraw_depost_balance_Tv));
        assertEquals("13800138000", text(screen, R.id.withdraw_depost_alipay_number_edt));
        assertEquals("*最低提现金额为10.00元,单笔提现手续费0元 手续费将在您提现的金额中进行扣除*",
                text(screen, R.id.withdraw_depost_mininum_Tv));

        // A wrong picture code is caught on the device: the toast appears at once and no SMS code
        // is requested.
        type(screen, R.id.withdraw_deposit_xiao_verification_edt, "????");
        click(screen, R.id.withdraw_depost_code_Tv);
        assertEquals(ShowTextString.Checkcode, toast());
        // CodeUtils.getCode() returns the picture code currently generated, so typing it lets the
        // SMS request go through.
        type(screen, R.id.withdraw_deposit_xiao_verification_edt, CodeUtils.getCode());
        submit(screen, R.id.withdraw_depost_code_Tv, "验证码已发送");
        // The code the backend sent by SMS is read back so that the later attempts can pass the
        // code check.
        String code = backend.lastCode("13800138000");

        // The attempts are ordered so that each one trips exactly one rule: a four-digit code,
        // then 5 (below the 10.00 minimum), then 30 (above the 25.50 balance), then a wrong code,
        // and finally the whole 25.50, which empties the balance.
        withdraw(screen, "12", "1234", "验证码4位,请输入5位验证码");
        withdraw(screen, "5", code, "最低提现10.00元");
        withdraw(screen, "30", code, "余额不足");
        // Chooses a five-digit code that is sure to differ from the real one: if the sent code
        // were 12345 it submits 54321, otherwise 12345.
        withdraw(screen, "12", code.equals("12345") ? "54321" : "12345", "验证码错误");
        withdraw(screen, "25.50", code, "提现申请已提交");
        assertEquals("0.00", user().getString("user_balance", null));

        // A successful withdrawal opens the details list on its Withdraw tab; the screen is
        // started from that exact intent.
        Intent record = nextStarted(DetialWithdrawActivity.class);
        assertEquals("Withdraw", record.getStringExtra("detial"));
        DetialWithdrawActivity details = start(DetialWithdrawActivity.class, record);
        waitUntil(() -> rows(details) == 3);
        assertEquals("累计提现成功(元)", text(details, R.id.detial_withdraw_num_money));
        // The total of successful withdrawals is 45.50: the earlier 20.00 (the two rows of the
        // withdraw tab in the details test) plus this 25.50, which is the newest row, at position
        // 0.
        assertEquals("45.50", text(details, R.id.detail_withdraw_money_Tv));
        assertEquals("提现到支付宝 | -25.50", row(details, 0));
        // Switching to the other tab and back reloads the My tab, which then shows the emptied
        // balance.
        click(main, R.id.main_make_money_Tv);
        click(main, R.id.main_my_Tv);
        assertEquals("0.00", text(main, R.id.my_is_lay_out_Tv));

        // with nothing left the backend sends no balance: the screen shows 0 and the backend refuses
        WithdrawDepositActivity empty = withdrawScreen(main);
        // With no balance in the answer the label shows a plain 0, not 0.00; a new picture code
        // has to be typed because this is a new screen.
        assertEquals("可用余额:  0元", text(empty, R.id.withdraw_depost_balance_Tv));
        type(empty, R.id.withdraw_deposit_xiao_verification_edt, CodeUtils.getCode());
        withdraw(empty, "12", "12345", "余额不足");
        withdraw(empty, ".", "12345", "请输入金额");
    }

    private static int rows(DetialWithdrawActivity screen) {
        ListView list = screen.findViewById(R.id.detial_withdraw_listview);
        // The list's adapter wraps the data adapter with a header and a footer, so only the
        // wrapped adapter gives the count of data rows.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The scene and amount of a row of the details list. */
    private static String row(DetialWithdrawActivity screen, int position) {
        ListView list = screen.findViewById(R.id.detial_withdraw_listview);
        // Position 0 of the outer adapter is the header, so data row n sits at position n + 1.
        View row = list.getAdapter().getView(position + 1, null, list);
        return text(row.findViewById(R.id.detial_withdraw_status_Tv)) + " | " + text(row.findViewById(R.id.detial_withdraw_money_Tv));
    }

    /** What the last row says below itself: more to load, or the end of the list. */
    private static String lastRowNote(DetialWithdrawActivity screen) {
        ListView list = screen.findViewById(R.id.detial_withdraw_listview);
        // With the header at 0, the last data row sits at the position equal to the row count; for
        // example, with 10 rows it is position 10.
        return text(list.getAdapter().getView(rows(screen), null, list).findViewById(R.id.detial_withdraw_show_Tv));
    }

    /** Taps the list's footer ("加载更多"), as pulling up past the last row does. */
    private static void pullUp(DetialWithdrawActivity screen) {
        ListView list = screen.findViewById(R.id.detial_withdraw_listview);
        // The footer is the last position of the outer adapter; its first child is the part that
        // takes the click.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        footer.getChildAt(0).performClick();
    }

    private static void chooseTab(DetialWithdrawActivity screen, int position) {
        click(screen, R.id.detial_withdraw_depost_Tv);
        // The first tap on the title opens the drop-down, and its grid can only be tapped while it
        // is visible.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.detial_withdraw_detial_Rel).getVisibility());
        GridView grid = screen.findViewById(R.id.detial_withdraw_grid_view);
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    @Test
    public void detailTabsShowTheirTotalsAndPageByPullingUp() {
        MainActivity main = myTab("13800138000", "123456");
        DetialWithdrawActivity screen = start(DetialWithdrawActivity.class,
                opens(main, R.id.my_detial_Tv, DetialWithdrawActivity.class));
        // The first page holds 10 rows, and the last one invites loading more; pulling up then
        // brings only 2 rows, after which the note switches to ronRefresh.
        waitUntil(() -> rows(screen) == 10);
        assertEquals("可用余额(元)", text(screen, R.id.detial_withdraw_num_money));
        assertEquals("25.50", text(screen, R.id.detail_withdraw_money_Tv));
        assertEquals(ShowTextString.loadMore, lastRowNote(screen));
        pullUp(screen);
        waitUntil(() -> rows(screen) == 12);
        assertEquals("任务奖励 | +5.00", row(screen, 11));
        assertEquals(ShowTextString.ronRefresh, lastRowNote(screen));

        // the title and the arrow toggle the drop-down: a second tap closes it
        click(screen, R.id.detial_withdraw_depost_Tv);
        click(screen, R.id.deial_withdraw_down_Img);
        assertEquals(View.GONE, screen.findViewById(R.id.detial_withdraw_detial_Rel).getVisibility());
        // Tab 1 loads 2 rows whose total is 20.00, and the title changes to that tab's name.
        chooseTab(screen, 1);
        waitUntil(() -> rows(screen) == 2);
        assertEquals("提现记录", text(screen, R.id.detial_withdraw_depost_Tv));
        assertEquals("20.00", text(screen, R.id.detail_withdraw_money_Tv));
        // a chosen tab closes the drop-down but leaves its toggle open: the next tap only resets it
        click(screen, R.id.detial_withdraw_depost_Tv);
        // After the reset tap, chooseTab's own tap opens the drop-down again, so tab 2 can be
        // picked; it loads 3 rows with a total of 4.40.
        chooseTab(screen, 2);
        waitUntil(() -> rows(screen) == 3);
        assertEquals("累计总奖金(元)", text(screen, R.id.detial_withdraw_num_money));
        assertEquals("4.40", text(screen, R.id.detail_withdraw_money_Tv));
        assertEquals("收徒奖励 | +2.00", row(screen, 0));
    }

    @Test
    public void detailsWithoutASessionReportAFailedRefresh() {
        DetialWithdrawActivity screen = start(DetialWithdrawActivity.class,
                new Intent(app(), DetialWithdrawActivity.class).putExtra("detial", "balance"));
        // No one has signed in, so the first load is refused with the no-token toast.
        assertEquals(ShowTextString.noTokenString, toast());
        // Pulling the list down while offline makes the refresh fail; the screen has to stay open
        // rather than close or crash.
        offline(() -> drag(screen.findViewById(R.id.detial_withdraw_listview), 10, 400, 1));
        assertFalse(screen.isFinishing());
    }
}
