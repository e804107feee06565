/*
 * Checks the message center, the system and campaign message lists, and the help center against
 * the backend: unread badges, paging, row taps and help votes. Tests sign in, reach each screen by
 * tapping or by starting it with the intent extra it reads, and wait for asynchronous answers
 * before asserting. Web pages are checked by taking the URL the WebView was told to load and
 * fetching it over HTTP, since Robolectric does not render pages.
 */
package com.zendelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.MainActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.EarlyChallenge.EarlyChallengeActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Help.HelpCenterDetialActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Help.HelpDetialWebViewActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Messges.BalanceWithWebActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Messges.MessgCenterActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Messges.SysemMessDetialActivity;
import com.zendelix.app.Concant.WidgetUtils.XListView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Messages and help center. */
public class MessageTest extends AppTest {

    @Test
    public void centerShowsUnreadCountsAndAllReadClearsThem() {
        MainActivity main = signIn("13800138000", "123456");
        MessgCenterActivity center = center(main);
        // This account starts with 12 unread system messages and 11 unread campaign messages.
        assertEquals("12", badge(center, R.id.mess_center_system_tab_Tv));
        assertEquals("11", badge(center, R.id.mess_center_ecampaign_tab_Tv));
        assertEquals(View.GONE, center.findViewById(R.id.messg_center_no_data_Rel).getVisibility());

        click(center, R.id.mess_center_all_read_Tv);
        // Clearing everything sets had_msg to 0 once the backend agrees; reopening the center
        // shows that the cleared state comes back from the backend too.
        waitUntil(() -> user().getInt("had_msg", -1) == 0);
        assertNull(badge(center, R.id.mess_center_system_tab_Tv));
        assertNull(badge(center, R.id.mess_center_ecampaign_tab_Tv));

        MessgCenterActivity again = center(main);
        assertNull(badge(again, R.id.mess_center_system_tab_Tv));
        assertNull(badge(again, R.id.mess_center_ecampaign_tab_Tv));
    }

    @Test
    public void centerWithAnEndedSessionShowsNoMessages() {
        // A session the backend no longer accepts makes it answer with a sign-in request, and the
        // center then shows its empty panel.
        user().edit().putString("token", "ended").commit();
        MessgCenterActivity center = start(MessgCenterActivity.class);
        waitUntil(() -> "请先登录".equals(toast()));
        assertEquals(View.VISIBLE, center.findViewById(R.id.messg_center_no_data_Rel).getVisibility());
    }

    @Test
    public void systemListPagesAndReadingLowersTheUnreadCount() {
        MainActivity main = signIn("13800138000", "123456");
        MessgCenterActivity center = center(main);
        click(center, R.id.mess_center_sysem_Rel);
        SysemMessDetialActivity screen = follow(SysemMessDetialActivity.class);
        XListView list = screen.findViewById(R.id.sysem_mess_listview);
        // The first load gives 12 items; dragging upward loads the last 2, and a second drag finds
        // nothing more and keeps the count at 14.
        waitUntil(() -> list.getCount() == 12);
        assertEquals("系统消息", ((TextView) screen.findViewById(R.id.sysem_mess_center_title_Tv)).getText());
        assertTrue(texts(list).contains("收徒奖励到账 | 新徒弟拜师成功"));

        drag(list, 400, 50, 4);
        waitUntil(() -> list.getCount() == 14);
        drag(list, 400, 50, 2);
        assertEquals(14, list.getCount());
        assertTrue(texts(list).endsWith("欢迎使用 | 注册成功,开始赚钱吧 | 已经到底了,下拉刷新 |"));

        // Pulling down reloads from the first page, so the count goes back to 12.
        drag(list, 50, 400, 8);
        waitUntil(() -> list.getCount() == 12);
        assertTrue(texts(list).contains("收徒奖励到账"));

        MessgCenterActivity again = center(main);
        // Opening the system list marks those messages read, but the campaign ones stay unread, so
        // had_msg stays 1.
        assertNull(badge(again, R.id.mess_center_system_tab_Tv));
        assertEquals("11", badge(again, R.id.mess_center_ecampaign_tab_Tv));
        assertEquals(1, user().getInt("had_msg", -1));
    }

    @Test
    public void rowsOpenTheChallengeOrTheirPage() {
        signIn("13800138000", "123456");
        XListView sys = list("Sysem", 12);
        tapRow(sys, 1); // a plain notice
        assertNull(shadowOf(app()).getNextStartedActivity());
        tapRow(sys, 2);
        String page = webUrl(follow(BalanceWithWebActivity.class), R.id.balance_with_webView);
        // The page's body is fetched to show that the row opened the right message and not just
        // any page.
        assertTrue(fetch(page).contains("客服不会向您索要验证码或密码。"));
        tapRow(sys, 6);
        // Row 6 opens the challenge screen directly instead of a web page.
        nextStarted(EarlyChallengeActivity.class);

        XListView activ = list("Ecampaign", 12);
        tapRow(activ, 1);
        page = webUrl(follow(BalanceWithWebActivity.class), R.id.balance_with_webView);
        assertTrue(fetch(page).contains("三月上线多个高价任务。"));
    }

    @Test
    public void helpQuestionsOpenTheirPageAndTakeOneVote() {
        MainActivity main = signIn("13800138000", "123456");
        click(main, R.id.make_money_help_Lin);
        HelpCenterDetialActivity help = follow(HelpCenterDetialActivity.class);
        ListView questions = help.findViewById(R.id.help_center_detial_ListView);
        waitUntil(() -> questions.getCount() == 5);
        assertTrue(texts(questions).startsWith("如何提现 | 如何收徒 | 早起挑战怎么玩"));

        HelpDetialWebViewActivity page = question(questions, 1);
        String url = webUrl(page, R.id.webview);
        assertEquals(View.VISIBLE, page.findViewById(R.id.help_detial_Lin).getVisibility());
        assertTrue(fetch(url).contains("好友在立即拜师页面填写后双方都得奖励"));
        click(page, R.id.help_center_webview_have_Imag);
        waitUntil(() -> "感谢您的反馈".equals(toast()));
        click(page, R.id.help_center_webview_no_Imag); // a second vote is not sent
        click(page, R.id.help_center_webview_have_Imag);

        HelpDetialWebViewActivity first = question(questions, 0);
        String firstUrl = webUrl(first, R.id.webview);
        click(first, R.id.help_center_webview_no_Imag);
        // The first question took one "no" vote, while the second shows a single "yes" even though
        // it was tapped three times, so only the first vote on a page is counted.
        waitUntil(() -> fetch(firstUrl).contains("有用 0 · 没用 1"));
        assertTrue(fetch(url).contains("有用 1 · 没用 0"));

        // the page's address does not come: the spinner goes
        offline(() -> {
            tapRow(questions, 2);
            follow(HelpDetialWebViewActivity.class);
        });
        // The progress dialog shown while the address loads is dismissed even though the address
        // never arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static MessgCenterActivity center(MainActivity main) {
        click(main, R.id.make_money_messg_Imag);
        MessgCenterActivity center = follow(MessgCenterActivity.class);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the counts have come
        return center;
    }

    /** The badge's number, or null when it is hidden. */
    private static String badge(MessgCenterActivity center, int id) {
        TextView badge = center.findViewById(id);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    private static XListView list(String kind, int count) {
        // The Messmsge extra picks which list the screen loads, Sysem or Ecampaign.
        Intent intent = new Intent(app(), SysemMessDetialActivity.class).putExtra("Messmsge", kind);
        XListView list = start(SysemMessDetialActivity.class, intent).findViewById(R.id.sysem_mess_listview);
        waitUntil(() -> list.getCount() == count);
        return list;
    }

    private static void tapRow(ListView list, int position) {
        list.setSelection(position);
        // Selecting a row that is not on screen only takes effect after a layout pass, so the
        // looper is run before the row view is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Child indexes start at the first visible row, not at the top of the list.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // Runs whatever the click posted, such as starting the next screen, before the caller
        // checks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static HelpDetialWebViewActivity question(ListView questions, int position) {
        tapRow(questions, position);
        return follow(HelpDetialWebViewActivity.class);
    }

    /** The page the screen's WebView loads; the WebView reports it loaded, which shows the vote bar. */
    private static String webUrl(android.app.Activity screen, int id) {
        WebView web = screen.findViewById(id);
        // The URL comes from the backend asynchronously, so nothing has been loaded until it
        // arrives.
        waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        return url;
    }

    private static String fetch(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
