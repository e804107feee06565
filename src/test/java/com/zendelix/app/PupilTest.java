/*
 * Robolectric tests for the master and pupil screens: the overview with its invite code, share
 * board and totals, the paged pupil list, and the invite-code form. The list is read through its
 * HeaderViewListAdapter because the ListView carries a footer: rowCount counts only the wrapped
 * rows, rows() flattens each row's texts, and footer() returns the 加载更多 view whose visibility
 * tells whether another page is offered. newPupils creates pupil accounts by calling the backend
 * directly through api(), which encodes the plain query with UCenterUtils and the app's key and
 * parses the JSON reply. Amounts checked in one test follow from the seeded figures shown in the
 * others.
 */
package com.zendelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zendelix.app.AllActivity.Fragment.MainActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.InviteCodeActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.TeacherAndPupil.PupilMoneyCountActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.TeacherAndPupil.TeacherAndPupilActivity;
import com.zendelix.app.AllActivity.Fragment.MyFragmentActivity.AlipayWithdraw.DetialWithdrawActivity;
import com.zendelix.app.Concant.IntentEncrypt.UCenterUtils;
import com.zendelix.app.Concant.Utils.HttpUtil;
import com.zendelix.app.Http.Model.RegisterModel;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Pupils and invite codes. */
public class PupilTest extends AppTest {

    /** Signs in and opens 师徒 from the 赚钱 tab; the controller lets the screen come back into view. */
    private static ActivityController<TeacherAndPupilActivity> pupils(String phone, String password) {
        // The overview fills from a request, and the non-empty rule text shows that the answer has
        // arrived.
        MainActivity main = signIn(phone, password);
        click(main, R.id.make_money_shitu_Rel);
        ActivityController<TeacherAndPupilActivity> c =
                Robolectric.buildActivity(TeacherAndPupilActivity.class, nextStarted(TeacherAndPupilActivity.class)).setup();
        waitUntil(() -> !text(c.get(), R.id.teacher_popul_ruel_Tv).isEmpty());
        return c;
    }

    /** The pupil rows of the list, each as its shown texts. */
    private static String rows(ListView list) {
        // The adapter set on the list wraps the pupil rows together with header and footer views;
        // the wrapped adapter holds the pupil rows alone.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        StringBuilder sb = new StringBuilder();
        // getView with a null convertView builds a fresh view for each row, so rows never off
        // screen are read too.
        for (int i = 0; i < rows.getCount(); i++) sb.append(texts(rows.getView(i, null, list))).append('\n');
        return sb.toString();
    }

    private static int rowCount(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The list's footer ("加载更多"), shown while more pages can be loaded. */
    private static View footer(ListView list) {
        // The footer is the last item of the wrapping adapter, and the view whose visibility
        // changes is the first child of its group.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    /** A finger scrolls the list back to its top, pulls it down and lets go. */
    private static void pullDown(ListView list) {
        // Scrolling back by a whole height puts the list at its top, so the drag that follows
        // pulls to refresh instead of scrolling.
        list.scrollListBy(-list.getHeight());
        drag(list, 10, 400, 1);
    }

    /** New WeChat users enter this invite code on their own phones (straight to the backend stand-in). */
    private static void newPupils(String icode, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            // Each pass signs in with the code "pupil-" plus the index, so eleven passes make
            // eleven distinct accounts; an invite status of 1 means the code was accepted.
            String token = api(HttpUtil.URL_WX_LOGIN, "code=pupil-" + i).data.token;
            assertEquals(1, api(HttpUtil.URL_INVITE_CODE, "token=" + token + "&icode=" + icode).status);
        }
    }

    private static RegisterModel api(String url, String plain) throws Exception {
        // The plain query is encoded and appended straight to the URL, and the whole reply is read
        // before Gson parses it.
        try (InputStream in = new URL(url + UCenterUtils.encode(plain, HttpUtil.ENCRYPT_KEY)).openStream()) {
            return new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), RegisterModel.class);
        }
    }

    @Test
    public void pupilsScreenShowsTheCodeCopiesSharesAndOpensItsPages() {
        TeacherAndPupilActivity screen = pupils("13800138000", "123456").get();
        assertEquals("邀请码:ZX8001", text(screen, R.id.teacher_popul_ivcode_Tv));
        assertEquals("填写我的邀请码拜师,你得1元,我得2元", text(screen, R.id.teacher_popul_ruel_Tv));
        // 4.40 is the sum of the two pupils' amounts, 2.00 and 2.40, checked in the rows at the
        // end.
        assertEquals("4.40", text(screen, R.id.get_pupil_all_money_Tv));
        assertEquals("2", text(screen, R.id.get_all_pupil_Tv));
        assertEquals("立即拜师", text(screen, R.id.now_get_teacher_Tv));

        click(screen, R.id.contact_us_gz_btn);
        assertEquals("复制成功!", toast());
        ClipboardManager clipboard = app().getSystemService(ClipboardManager.class);
        assertEquals("ZX8001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the board: 微信, 朋友圈, 短信
        click(screen, R.id.share_get_pupil_Lin);
        // Item 2 is 短信: an ACTION_SENDTO intent to "smsto:" with the invite code as its sms_body.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent sms = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertEquals("ZX8001", sms.getStringExtra("sms_body"));
        click(screen, R.id.share_get_pupil_Lin);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Item 0 (微信) with no WeChat package installed fails with a toast and starts nothing.
        assertEquals("分享失败:未安装微信客户端", toast());
        install("com.tencent.mm");
        click(screen, R.id.share_get_pupil_Lin);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent sent = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        // The shared text joins the title, the rule and the invite page on the backend host, which
        // ends with the code.
        assertEquals("一起来赚零花钱\n填写我的邀请码拜师,你得1元,我得2元\n" + backend.host() + "/page/invite/ZX8001",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", toast());

        click(screen, R.id.get_pupil_all_money_Lin);
        DetialWithdrawActivity bonus = follow(DetialWithdrawActivity.class);
        // The bonus detail page loads its own total, which must match the 4.40 on the overview.
        waitUntil(() -> text(bonus, R.id.detail_withdraw_money_Tv).equals("4.40"));
        click(screen, R.id.get_pupil_Lin);
        nextStarted(InviteCodeActivity.class);

        click(screen, R.id.teacher_get_pupil_number_all_Lin);
        PupilMoneyCountActivity list = follow(PupilMoneyCountActivity.class);
        ListView listView = list.findViewById(R.id.pupil_money_count_List);
        waitUntil(() -> rowCount(listView) > 0);
        assertEquals("累计收徒人数", text(list, R.id.get_pupil_number_title_Tv));
        String rows = rows(listView);
        // Each row is nickname, ten characters of digits and dashes, the amount and the rest,
        // separated by " | ", in the order the backend returns them.
        assertTrue(rows, rows.matches("微信用户4 \\| [-0-9]{10} \\| 2.00 \\|.*\n小美 \\| [-0-9]{10} \\| 2.40 \\|.*\n"));
    }

    @Test
    public void pupilListShowsNoneThenPagesAndReloads() throws Exception {
        // This account starts with no pupils, so the list shows its no-data panel and hides the
        // list panel.
        signIn("13600136000", "222222");
        Intent intent = new Intent(app(), PupilMoneyCountActivity.class).putExtra("pupil", "all");
        PupilMoneyCountActivity screen = start(PupilMoneyCountActivity.class, intent);
        waitUntil(() -> screen.findViewById(R.id.pupil_list_no_data_Rel).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.pupil_list_Rel).getVisibility());
        click(screen, R.id.pupil_money_count_black_Img);
        assertTrue(screen.isFinishing());

        // Eleven pupils are one more than the first page of 10, so the footer shows; with all 11
        // loaded it hides, and a pull-down reloads only the first page, bringing back 10 rows and
        // the footer.
        newPupils("ZX8005", 11);
        ListView list = start(PupilMoneyCountActivity.class, intent).findViewById(R.id.pupil_money_count_List);
        waitUntil(() -> rowCount(list) == 10);
        assertEquals(View.VISIBLE, footer(list).getVisibility());
        // A load that fails offline adds no rows and must still allow the next tap on the footer
        // to load.
        offline(footer(list)::performClick);
        footer(list).performClick();
        waitUntil(() -> rowCount(list) == 11);
        assertEquals(View.GONE, footer(list).getVisibility());
        pullDown(list);
        waitUntil(() -> rowCount(list) == 10);
        assertEquals(View.VISIBLE, footer(list).getVisibility());
    }

    @Test
    public void pupilListWithoutLoginAsksForItOnPullDown() {
        Intent intent = new Intent(app(), PupilMoneyCountActivity.class).putExtra("pupil", "all");
        PupilMoneyCountActivity screen = start(PupilMoneyCountActivity.class, intent);
        assertEquals("请先登录", toast());
        // Clearing the toasts makes sure the second 请先登录 comes from the pull-down and not from the
        // start.
        ShadowToast.reset();
        pullDown(screen.findViewById(R.id.pupil_money_count_List));
        waitUntil(() -> toast() != null);
        assertEquals("请先登录", toast());
    }

    @Test
    public void enteringTheMastersCodeMakesAPupilAndPaysBoth() {
        ActivityController<TeacherAndPupilActivity> pupils = pupils("13900139000", "654321");
        click(pupils.get(), R.id.get_pupil_Lin);
        pupils.pause().stop();
        InviteCodeActivity screen = follow(InviteCodeActivity.class);
        // The reward a pupil gets, 1.00元, arrives with an asynchronous request.
        waitUntil(() -> text(screen, R.id.teacher_pupil_money_Tv).equals("1.00元"));

        // A single space is refused as no code at all, so the input is trimmed before the empty
        // check.
        assertEquals("请输入邀请码", submit(screen, " "));
        assertEquals("邀请码不存在", submit(screen, "ZX9999"));
        // ZX8002 is the signed-in account's own code.
        assertEquals("不能填写自己的邀请码", submit(screen, "ZX8002"));
        assertFalse(screen.isFinishing());
        assertEquals("拜师成功,获得1.00元", submit(screen, "ZX8001"));
        assertTrue(screen.isFinishing());
        // Gaining 1.00 takes the balance to 4.00 and produce to 13.00, so before they stood at
        // 3.00 and 12.00.
        assertEquals("4.00", user().getString("user_balance", null));
        assertEquals("13.00", user().getString("produce", null));

        pupils.restart().resume();
        waitUntil(() -> text(pupils.get(), R.id.now_get_teacher_Tv).equals("已经拜师"));
        click(pupils.get(), R.id.get_pupil_Lin);
        // Once the account has a master, tapping the row starts nothing.
        assertNull(shadowOf(app()).getNextStartedActivity());

        TeacherAndPupilActivity master = pupils("13800138000", "123456").get();
        // The master earns 2.00: the balance goes from 25.50 to 27.50, pupils from 2 to 3, and the
        // pupil total from 4.40 to 6.40.
        waitUntil(() -> "27.50".equals(user().getString("user_balance", null)));
        assertEquals("3", text(master, R.id.get_all_pupil_Tv));
        assertEquals("6.40", text(master, R.id.get_pupil_all_money_Tv));
    }

    /** Types the code, submits it and returns the toast it brings. */
    private static String submit(InviteCodeActivity screen, String code) {
        // Clearing first means the wait below ends on this submission's toast, not an earlier one.
        ShadowToast.reset();
        type(screen, R.id.show_code_Edt, code);
        click(screen, R.id.invite_code_svim_Btn);
        waitUntil(() -> toast() != null);
        return toast();
    }
}
