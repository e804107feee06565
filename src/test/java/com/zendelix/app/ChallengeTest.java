/*
 * Tests the early-rise challenge against the seeded Backend. It covers reaching the challenge from
 * a system message; its pool, ranking and first-visit popup; paying a stake from the balance or by
 * Alipay order; refusing a stake the balance cannot cover or a second stake; the 30-second
 * refetch; the punch-in window; and the paged records list built on XListView. Helpers wait for a
 * screen's data before reading it: loaded waits on the pool text, stakes on the balance label, and
 * payWithBalance on the pay button's listener returning. Time-dependent tests move the Backend's
 * clock with setNow relative to windowOpens, while the app's own countdowns run on the looper
 * clock.
 */
package com.zendelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.MainActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.EarlyChallenge.ChallengeRuleActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.EarlyChallenge.EarlyChallengeActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.EarlyChallenge.HintActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.EarlyChallenge.MyChallengeActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.EarlyChallenge.MyRecordActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Messges.MessgCenterActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Messges.SysemMessDetialActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.TeacherAndPupil.TeacherAndPupilActivity;
import com.zendelix.app.Concant.Utils.ShowTextString;
import com.zendelix.app.Concant.Utils.TimeUtils;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The early-rise challenge: the challenge screen and punch-in, joining, and the records. */
public class ChallengeTest extends AppTest {

    /**
     * One hour in milliseconds; three of them take the Backend's clock to the end of the punch-in
     * window.
     */
    private static final long HOUR = 3_600_000;

    /**
     * isShown also requires every ancestor to be visible, so a view inside a hidden panel counts
     * as not shown.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).isShown();
    }

    /** The challenge screen once its data has arrived (the pool reads "0" until then). */
    private static EarlyChallengeActivity loaded(EarlyChallengeActivity screen) {
        waitUntil(() -> !text(screen, R.id.early_allmoney_Tv).equals("0"));
        return screen;
    }

    private static MyChallengeActivity stakes(MyChallengeActivity screen) {
        // The balance label gains its 淘钱客余额 prefix once the balance request has answered.
        waitUntil(() -> text(screen, R.id.my_chall_balance_Tv).startsWith("淘钱客余额"));
        return screen;
    }

    private static void pick(MyChallengeActivity screen, int position) {
        GridView grid = screen.findViewById(R.id.my_chall_grid);
        // The grid's item listener records the choice; the join test shows position 2 stored as
        // moneyNumber 2.
        grid.performItemClick(grid.getChildAt(position), position, 0);
    }

    private static void answer(int button) {
        // Clicks a button of the newest AlertDialog and runs what the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pays a stake from the balance and confirms; returns the stake screen after the backend's answer. */
    private static MyChallengeActivity payWithBalance(int position) {
        MyChallengeActivity screen = stakes(start(MyChallengeActivity.class));
        pick(screen, position);
        click(screen, R.id.my_chall_pay_Btn);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The pay button gets its listener back only after the Backend has answered, refused or
        // not, so this wait works for both outcomes.
        waitUntil(() -> screen.findViewById(R.id.my_chall_pay_Btn).hasOnClickListeners());
        return screen;
    }

    /** Within the first second of the next punch-in window, by the app's countdown (whole seconds, rounded down). */
    private static long windowOpens() {
        // If TimeUtils.timeChange() returns 3600, this is now plus 3,601,000 ms; the extra second
        // covers the countdown's rounding down.
        return System.currentTimeMillis() + TimeUtils.timeChange() * 1000 + 1000;
    }

    @Test
    public void typeOneMessageOpensTheChallengeWithPoolStarsRankingAndItsPages() {
        MainActivity main = signIn("13800138000", "123456");
        click(main, R.id.make_money_messg_Imag);
        MessgCenterActivity center = follow(MessgCenterActivity.class);
        // The system-message entry appears once the centre's data has loaded.
        waitUntil(() -> shown(center, R.id.mess_center_sysem_Rel));
        click(center, R.id.mess_center_sysem_Rel);
        SysemMessDetialActivity messages = follow(SysemMessDetialActivity.class);
        ListView list = messages.findViewById(R.id.sysem_mess_listview);
        // More than two rows means at least one message besides header and footer.
        waitUntil(() -> list.getCount() > 2);
        // Rows are searched from 1, past the header row, until one mentions the early-rise
        // challenge; clicking that row opens the challenge screen.
        int row = 1;
        while (!texts(list.getAdapter().getView(row, null, list)).contains("早起挑战")) row++;
        list.performItemClick(null, row, 0);

        EarlyChallengeActivity early = loaded(follow(EarlyChallengeActivity.class));
        // The checks that follow read the seeded challenge: the pool, the three entrants, the
        // counts, and the lucky, earliest and most persistent entrants.
        assertEquals("8.00", text(early, R.id.early_allmoney_Tv));
        assertEquals("...3人参与", text(early, R.id.early_allperson_Tv));
        assertEquals("2 2", text(early, R.id.early_change_allperson_Tv) + " " + text(early, R.id.early_feildAllPerson_Tv));
        assertEquals("阿* 7.14元 阿* 05:12打卡 阿* 连续2次", text(early, R.id.early_luck_name_Tv) + " "
                + text(early, R.id.early_luck_money_Tv) + " " + text(early, R.id.early_name_Tv) + " "
                + text(early, R.id.early_time_Tv) + " " + text(early, R.id.early_insist_name_Tv) + " "
                + text(early, R.id.early_insist_day_Tv));
        // The ranking in layout order, each entry as rank, name, then winnings or not punched in.
        assertEquals("1 | 阿强 | 7.14 | 2 | 小美 | 2.86 | 3 | 老李 | 未打卡 | 4 | 小赵 | 未打卡 |",
                texts(early.findViewById(R.id.mylist)));
        // The signed-in user's own row.
        assertEquals("小赵 未打卡", text(early, R.id.early_chall_me_info_name_Tv) + " " + text(early, R.id.early_chall_me_info_win_Tv));

        // first visit: the welcome popup, whose link opens the rules page served by the backend
        assertTrue(shown(early, R.id.early_frist_Rel));
        // The first visit stores isFrist as 1, which is why the screen started at the end shows no
        // popup.
        assertEquals(1, user().getInt("isFrist", 0));
        String rules = backend.host() + "/page/early/rule";
        // The popup link opens the rules page and closes the popup.
        click(early, R.id.early_activity_pop_concon_Tv);
        assertEquals(rules, nextStarted(ChallengeRuleActivity.class).getStringExtra("detail_path"));
        assertFalse(shown(early, R.id.early_pop_Rel));
        // The rules link, records, invite and stake buttons each start their screen. nextStarted
        // takes each intent, so the queue is empty for the next click.
        click(early, R.id.early_rule_Tv);
        assertEquals(rules, nextStarted(ChallengeRuleActivity.class).getStringExtra("detail_path"));
        click(early, R.id.early_myRecord_Tv);
        nextStarted(MyRecordActivity.class);
        click(early, R.id.early_request_Btn);
        nextStarted(TeacherAndPupilActivity.class);
        click(early, R.id.early_mychallenge_Btn);
        nextStarted(MyChallengeActivity.class);

        // A second start finds isFrist set and skips the popup.
        assertFalse(shown(loaded(start(EarlyChallengeActivity.class)), R.id.early_pop_Rel));
    }

    @Test
    public void balanceStakeJoinsAndTheHintLeadsBackToTheJoinedChallenge() {
        signIn("13800138000", "123456");
        EarlyChallengeActivity early = loaded(start(EarlyChallengeActivity.class));
        click(early, R.id.early_mychallenge_Btn);
        MyChallengeActivity pay = stakes(follow(MyChallengeActivity.class));
        // This user starts with a balance of 25.5.
        assertEquals("淘钱客余额(25.5)", text(pay, R.id.my_chall_balance_Tv));
        assertEquals("1份 | 小试牛刀 | 2份 | 出手不凡 | 5份 | 锋芒毕露 | 10份 | 心狠手辣 |",
                texts(pay.findViewById(R.id.my_chall_grid)));
        // Position 2 is the third tile, the 5份 stake.
        pick(pay, 2);
        assertEquals(2, user().getInt("moneyNumber", -1));
        click(pay, R.id.my_chall_pay_Btn);
        answer(DialogInterface.BUTTON_POSITIVE);
        // A paid stake finishes the stake screen and opens the hint.
        waitUntil(pay::isFinishing);

        HintActivity hint = follow(HintActivity.class);
        click(hint, R.id.hint_sures_Btn);
        // Confirming the hint closes both the hint and the earlier challenge screen and starts a
        // fresh one.
        assertTrue(hint.isFinishing() && early.isFinishing());
        EarlyChallengeActivity joined = loaded(follow(EarlyChallengeActivity.class));
        // One second lets the countdown write its first text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(joined, R.id.early_challSuess_Rel));
        assertFalse(shown(joined, R.id.early_challFilde_Rel));
        assertTrue(text(joined, R.id.early_timedifference_Tv).endsWith("后等待下期报名"));
        // 25.5 minus 20.5 is 5, the price of the 5份 stake.
        assertEquals("淘钱客余额(20.5)", text(stakes(start(MyChallengeActivity.class)), R.id.my_chall_balance_Tv));
    }

    @Test
    public void alipayStakeGetsAnOrderThatPayTaskLeavesUnpaid() {
        signIn("13800138000", "123456");
        MyChallengeActivity pay = stakes(start(MyChallengeActivity.class));
        // Tapping the Alipay row moves the tick from balance to Alipay.
        click(pay, R.id.my_chall_pay_Rel);
        assertTrue(shown(pay, R.id.my_chall_pay_alipay_Image));
        assertFalse(shown(pay, R.id.my_chall_balance_pay_Image));
        click(pay, R.id.my_chall_pay_Btn);
        // The Alipay path asks for no confirmation.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // the backend's order comes back, the button is live again and PayTask answers on its thread
        waitUntil(() -> pay.findViewById(R.id.my_chall_pay_Btn).hasOnClickListeners());
        // Another 300 ms of real time with the looper idling, so a PayTask reply would already
        // have been handled.
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertFalse(pay.isFinishing());
        // No hint screen was started, the balance is unchanged and the challenge button still
        // offers joining: the unpaid order joined nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("淘钱客余额(25.5)", text(stakes(start(MyChallengeActivity.class)), R.id.my_chall_balance_Tv));
        assertEquals("我要挑战", text(loaded(start(EarlyChallengeActivity.class)), R.id.early_mychallenge_Btn));

        // The balance row moves the tick back.
        click(pay, R.id.my_chall_balance_Rel);
        assertTrue(shown(pay, R.id.my_chall_balance_pay_Image));
        assertFalse(shown(pay, R.id.my_chall_pay_alipay_Image));
    }

    @Test
    public void withNoBalanceAlipayIsChosenAndAsksForTheOrder() {
        wechatSignIn("wx-new-user"); // a new user has no balance
        MyChallengeActivity pay = stakes(start(MyChallengeActivity.class));
        assertEquals("淘钱客余额(0.0)", text(pay, R.id.my_chall_balance_Tv));
        // With a zero balance the screen preselects Alipay.
        assertTrue(shown(pay, R.id.my_chall_pay_alipay_Image));
        View button = pay.findViewById(R.id.my_chall_pay_Btn);
        button.performClick();
        // The click removes the listener while the order request is under way, so a second tap
        // does nothing.
        assertFalse(button.hasOnClickListeners()); // held until the order comes back
        waitUntil(button::hasOnClickListeners);
    }

    @Test
    public void stakeAboveTheBalanceOrASecondStakeIsRefused() {
        // This user's balance cannot cover position 3, the 10份 stake.
        signIn("13300133000", "333333");
        MyChallengeActivity pay = stakes(start(MyChallengeActivity.class));
        pick(pay, 3);
        click(pay, R.id.my_chall_pay_Btn);
        answer(DialogInterface.BUTTON_NEGATIVE); // cancelled: nothing sent, the button works again
        click(pay, R.id.my_chall_pay_Btn);
        answer(DialogInterface.BUTTON_POSITIVE);
        // The refused stake leaves the screen open with a 余额不足 toast.
        waitUntil(() -> "余额不足".equals(toast()));
        assertFalse(pay.isFinishing());

        // the same screen can try again with a stake the balance covers
        pick(pay, 0);
        click(pay, R.id.my_chall_pay_Btn);
        // The 1份 stake fits, finishes the screen and queues the hint, which is taken so later
        // checks start from an empty queue.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(pay::isFinishing);
        nextStarted(HintActivity.class);
        // A second stake in the same round is refused and the screen stays open.
        MyChallengeActivity again = payWithBalance(1);
        assertEquals("您已报名本期挑战", toast());
        assertFalse(again.isFinishing());
        // The balance read last is what remains after the single accepted stake.
        assertEquals("淘钱客余额(3.0)", text(stakes(start(MyChallengeActivity.class)), R.id.my_chall_balance_Tv));
    }

    @Test
    public void theJoinedChallengeIsFetchedAgainEveryThirtySecondsWithOneCountdown() throws InterruptedException {
        signIn("13800138000", "123456");
        // This user's 1份 stake raises the pool from the seeded 8.00 to 9.00.
        assertTrue(payWithBalance(0).isFinishing());
        ActivityController<EarlyChallengeActivity> screen = Robolectric.buildActivity(EarlyChallengeActivity.class).setup();
        try {
            EarlyChallengeActivity early = loaded(screen.get());
            assertEquals("9.00", text(early, R.id.early_allmoney_Tv));
            signIn("13300133000", "333333"); // another user joins; the open screen keeps its own session
            // The second user's stake makes 10.00 and five entrants, which the open screen can
            // only learn by polling.
            assertTrue(payWithBalance(0).isFinishing());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); // the polling thread starts
            // The polling thread sleeps in real time, so the test has to as well.
            Thread.sleep(30_000); // and asks again after its first sleep
            waitUntil(() -> text(early, R.id.early_allmoney_Tv).equals("10.00"));
            assertEquals("...5人参与", text(early, R.id.early_allperson_Tv));
            // one countdown: ten seconds take ten off it, give or take one (drawn frames move the clock)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            long left = secondsLeft(early);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // If left is 3724, ten seconds later the text must read between 3713 and 3715; a
            // second countdown would take twice as much off.
            assertEquals(left - 10, secondsLeft(early), 1);
        } finally {
            screen.destroy(); // ends the polling
        }
    }

    /** The countdown to the next sign-up, e.g. "1时2分4秒后等待下期报名" is 3724. */
    private static long secondsLeft(EarlyChallengeActivity early) {
        String[] t = text(early, R.id.early_timedifference_Tv).split("[时分秒]");
        return Long.parseLong(t[0]) * 3600 + Long.parseLong(t[1]) * 60 + Long.parseLong(t[2]);
    }

    @Test
    public void punchInWhenTheCountdownEndsShowsTheSharePopup() {
        signIn("13800138000", "123456");
        assertTrue(payWithBalance(0).isFinishing());
        // The Backend's clock is set just inside the window, which the app counts toward from the
        // same moment.
        backend.setNow(windowOpens());
        EarlyChallengeActivity early = loaded(start(EarlyChallengeActivity.class));
        // Inside the window the button offers punching in.
        assertEquals("我要打卡", text(early, R.id.early_mychallenge_Btn));
        click(early, R.id.early_mychallenge_Btn);
        waitUntil(() -> shown(early, R.id.early_suess_Rel));
        // The punch popup names today's share as whole yuan with two decimals, e.g. 12.00.
        assertTrue(text(early, R.id.text_money_Tv).matches("今日可随机瓜分金额:\\d+\\.00元"));
        waitUntil(() -> shown(early, R.id.early_challSuess_Rel));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After punching in, the countdown counts to the next punch-in.
        assertTrue(text(early, R.id.early_timedifference_Tv).startsWith("打卡倒计时"));
    }

    @Test
    public void outsideFiveToEightThereIsNoPunchOrTheBackendRefusesIt() {
        signIn("13800138000", "123456");
        assertTrue(payWithBalance(0).isFinishing());
        long opens = windowOpens();
        // Two seconds before the window: the joined panel shows, the failed one does not.
        backend.setNow(opens - 2000);
        EarlyChallengeActivity before = loaded(start(EarlyChallengeActivity.class));
        assertTrue(shown(before, R.id.early_challSuess_Rel));
        assertFalse(shown(before, R.id.early_challFilde_Rel));

        // One minute before the window closes, the screen still offers punching in.
        backend.setNow(opens + 3 * HOUR - 60_000);
        EarlyChallengeActivity late = loaded(start(EarlyChallengeActivity.class));
        assertEquals("我要打卡", text(late, R.id.early_mychallenge_Btn));
        // The click reaches the Backend exactly three hours after opening, and the Backend refuses
        // it with the 5:00-8:00 toast.
        backend.setNow(opens + 3 * HOUR);
        click(late, R.id.early_mychallenge_Btn);
        waitUntil(() -> "不在打卡时间内(5:00-8:00)".equals(toast()));
        assertTrue(shown(late, R.id.early_suess_Rel));
        // The result panel then shows only its title, and the button returns to joining.
        assertEquals("打卡结果", text(late, R.id.text_money_Tv));
        assertEquals("我要挑战", text(late, R.id.early_mychallenge_Btn));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void recordsShowTotalsAndPageThroughTheList() {
        // Signed out, the records screen shows the no-token toast at once.
        MyRecordActivity signedOut = start(MyRecordActivity.class);
        assertEquals(ShowTextString.noTokenString, toast());
        // Clears the toast so the next wait needs a new one.
        ShadowToast.reset();
        // The pull on the signed-out list starts a refresh, and the Backend refuses that request
        // too.
        drag(signedOut.findViewById(R.id.my_record_listview), 10, 400, 1); // the backend asks for a login too
        waitUntil(() -> ShowTextString.noTokenString.equals(toast()));

        signIn("13300133000", "333333");
        click(loaded(start(EarlyChallengeActivity.class)), R.id.early_myRecord_Tv);
        MyRecordActivity records = follow(MyRecordActivity.class);
        ListView list = records.findViewById(R.id.my_record_listview);
        // 12 rows: XListView's header at 0, ten adapter rows, and its footer at 11; the tenth
        // adapter row carries the loadMore text.
        waitUntil(() -> list.getCount() == 12);
        // Seeded totals for this user: 11 joined, 6 won, 11.00 staked, 9.00 won.
        assertEquals("11 6 11.00 9.00", text(records, R.id.my_record_join_num_Tv) + " " + text(records, R.id.my_record_win_num_Tv)
                + " " + text(records, R.id.my_record_join_money_Tv) + " " + text(records, R.id.my_record_win_money_Tv));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).endsWith("| 1.00 | 收入1.50 |"));
        assertTrue(texts(list.getAdapter().getView(2, null, list)).endsWith("| 1.00 | 早起失败 |"));
        assertTrue(texts(list.getAdapter().getView(10, null, list)).endsWith(ShowTextString.loadMore + " |"));

        // Row 11 is XListView's footer wrapper; its child 0 is the footer TextView.
        TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0);
        assertEquals("加载更多", footer.getText().toString());
        // The first click fails while the Backend is down. The second can load only because the
        // failed attempt left XListView's loading flag cleared, through stopLoadMore or
        // setPullLoadEnable.
        offline(footer::performClick); // page 2 fails once, then comes on the next try
        footer.performClick();
        waitUntil(() -> list.getCount() == 13);
        // footer_Tv's visibility changes only in setPullLoadEnable, so GONE shows load-more was
        // switched off after the last page.
        assertEquals(View.GONE, footer.getVisibility());
        // After page 2, the adapter's last row carries the ronRefresh text.
        assertTrue(texts(list.getAdapter().getView(11, null, list)).endsWith(ShowTextString.ronRefresh + " |"));

        // a finger pulls the list down from its top; the list fits the screen, so the pull also ends
        // at its bottom, yet it only refreshes: page 1 again, each record once
        drag(list, 10, 400, 1);
        // The drag opens the header: each 39 px move adds 21 px (39/1.8, truncated), 210 px in
        // all. That is above refreshHeight at density 1 (60 px), so the release refreshes. Coming
        // to rest at the bottom starts no load, because pullLoad is off and a refresh is running.
        waitUntil(() -> list.getCount() == 12);
        Set<String> rows = new HashSet<>();
        // HashSet.add returns false on a repeat, so a duplicated record fails the test.
        for (int i = 1; i < 11; i++) assertTrue(rows.add(texts(list.getAdapter().getView(i, null, list))));
    }
}
