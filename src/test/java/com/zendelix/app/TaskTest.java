/*
 * UI-level Robolectric tests for the earn-money task list, claiming a task and uploading its
 * proof, and sharing articles, all run against the test backend at backend.host(). tasks() and
 * articles() sign in, tap a tile on the main screen, rebuild the started screen with open() and
 * wait for its list to load. row and tap build adapter rows to read or click them.
 * claimAndOpenUpload leaves the task page in the field take for later checks. pick drives the real
 * picker grid over pictures that photos() seeds into the Gallery provider, and the expected rows
 * and prices come from the backend's fixture data.
 */
package com.zendelix.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.lzy.imagepicker.ui.ImageGridActivity;
import com.zendelix.app.AllActivity.Fragment.MainActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Share.WebShareActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney.AppDownActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney.DetailTextShareActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney.ImageToActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney.TakeMoneyActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.ShareTextMakeMoney.TextShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** App tasks, task upload, article share. */
public class TaskTest extends AppTest {

    /** The phone's picture store, as MediaStore answers a gallery query. */
    public static class Gallery extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) gives an in-memory database, so the gallery starts empty for
         * each test that registers it.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, date_added INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            // Columns, selection, arguments and sort order pass straight through, which is enough
            // for the picker's ordered image query; grouping is never used.
            return db.query("images", columns, where, args, null, null, order);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new rowid is appended to the request URI, so each inserted picture gets a
            // content URI of its own.
            return ContentUris.withAppendedId(uri, db.insert("images", null, values));
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    /** Three camera photos; the picker lists the newest first. */
    private static File[] photos() throws Exception {
        // Registers Gallery under the MediaStore authority, so gallery queries from the app
        // resolve to these rows.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            files[i] = new File(dir, "IMG_" + i + ".png");
            // Widths 8, 9 and 10 and distinct fill colours make each PNG's bytes differ, so the
            // upload test can tell which file reached the server.
            Bitmap bitmap = Bitmap.createBitmap(8 + i, 8, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF203040 + i * 0x402000);
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, files[i].getName());
            row.put(MediaStore.Images.Media.DATA, files[i].getPath());
            // date_added rises with i, so a newest-first picker shows IMG_2 in cell 0 and IMG_1 in
            // cell 1.
            row.put(MediaStore.Images.Media.DATE_ADDED, 1700000000 + i);
            app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        return files;
    }

    private static <A extends Activity> ActivityController<A> open(Class<A> type) {
        // The screen is rebuilt from the Intent that nextStarted returns for this type, so the
        // extras the previous screen put in reach it.
        return Robolectric.buildActivity(type, nextStarted(type)).setup();
    }

    /** Signs in and opens 试赚 from the 赚钱 tab. */
    private static ActivityController<AppDownActivity> tasks() {
        MainActivity main = signIn("13800138000", "123456");
        click(main, R.id.make_money_try_make_Rel);
        ActivityController<AppDownActivity> c = open(AppDownActivity.class);
        // Position 0 is the pull-down header, so a count above 2 means the task rows have arrived.
        waitUntil(() -> list(c.get()).getCount() > 2);
        return c;
    }

    private static ListView list(Activity screen) {
        // Any screen other than AppDownActivity is read through the article list's id.
        return screen.findViewById(screen instanceof AppDownActivity ? R.id.try_make_money_listview : R.id.text_share_listview);
    }

    private static View view(Activity screen, int position) {
        // Passing a null convertView makes the adapter build a fresh row from its current data on
        // every call.
        return list(screen).getAdapter().getView(position, null, list(screen));
    }

    private static String row(Activity screen, int position) {
        return texts(view(screen, position));
    }

    private static void tap(Activity screen, int position) {
        list(screen).performItemClick(view(screen, position), position, 0);
    }

    /** Back on the list from another screen: it reloads on onStart, until the first task reads so. */
    private static void comeBack(ActivityController<AppDownActivity> c, String firstTask) {
        // Going through restart makes the screen run onRestart and onStart again, which triggers
        // the reload; the reload is asynchronous, so row 1 is polled until it matches.
        c.pause().stop().restart().resume();
        waitUntil(() -> row(c.get(), 1).equals(firstTask));
    }

    private static View find(View view, Predicate<View> which) {
        // Depth-first search in preorder that can match the root itself; it returns the first view
        // that passes, or null if none does.
        if (which.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), which);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The task page opened by the last claim; tests check its WebView and whether it finished.
     */
    private TakeMoneyActivity take;

    /** Claims 注册体验应用 (fields 手机号, 昵称) and opens its upload screen. */
    private ActivityController<ImageToActivity> claimAndOpenUpload(ActivityController<AppDownActivity> tasks) {
        tap(tasks.get(), 1);
        take = follow(TakeMoneyActivity.class);
        // The claim is answered asynchronously, so the upload screen's start is awaited before
        // open() reads it.
        click(take, R.id.take_money_Btn);
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        ActivityController<ImageToActivity> c = open(ImageToActivity.class);
        // The upload screen loads its field list after creation; two rows correspond to 手机号 and
        // 昵称.
        waitUntil(() -> fields(c.get()).getCount() == 2);
        return c;
    }

    private static ListView fields(ImageToActivity screen) {
        return screen.findViewById(R.id.image_to_listview);
    }

    /** Taps the add tile, picks these grid cells in the image picker and comes back with 完成. */
    private static void pick(ActivityController<ImageToActivity> c, int... cells) {
        RecyclerView tiles = c.get().findViewById(R.id.recyclerView);
        // The last tile in the strip is the add tile, and its image opens the picker.
        tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.iv_img).performClick();
        Intent request = nextStarted(ImageGridActivity.class);
        // The upload screen goes to the background as the picker comes over it, matching the real
        // lifecycle order.
        c.pause().stop();
        // Without this permission the picker cannot list the Gallery rows.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ImageGridActivity grid = start(ImageGridActivity.class, request);
        GridView cellsView = (GridView) find(grid.getWindow().getDecorView(), v -> v instanceof GridView);
        // Each cell is clicked with the cell index as both position and id; cell 0 is the newest
        // photo.
        for (int cell : cells) cellsView.performItemClick(cellsView.getChildAt(cell), cell, cell);
        find(grid.getWindow().getDecorView(), v -> v instanceof Button && ((Button) v).getText().toString().startsWith("完成")).performClick();
        c.restart();
        // The result is delivered after restart and before resume, the order in which Android
        // calls onActivityResult.
        shadowOf(c.get()).receiveResult(request, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        c.resume();
        // Coming back rebuilds the field list, so the helper waits until both fields are present
        // again.
        waitUntil(() -> fields(c.get()).getCount() == 2);
    }

    private static void fill(ImageToActivity screen, int field, String text) {
        ((EditText) fields(screen).getChildAt(field).findViewById(R.id.image_to_edt)).setText(text);
    }

    /**
     * Reads the URL last loaded into the WebView with this id, as the Robolectric shadow records
     * it.
     */
    private static String url(Activity screen, int id) {
        return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
    }

    /**
     * Reads the whole response body; the article test also uses it so that each fetch counts as
     * one read of the shared link.
     */
    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    // ---- App tasks ----

    @Test
    public void taskListClaimsATask() {
        ActivityController<AppDownActivity> c = tasks();
        AppDownActivity screen = c.get();
        assertEquals("做任务赚钱", text(screen, R.id.app_take_titel_Tv));
        // Rows read as the row's texts joined with " | "; the last task row also carries the list
        // footer text, as row 4 shows.
        assertEquals("注册体验应用 | 剩余50份 | 2.00 | 未领取 |", row(screen, 1));
        assertEquals("填写问卷 | 剩余80份 | 1.50 | 已完成 |", row(screen, 3));
        assertEquals("试玩游戏 | 剩余20份 | 5.00 | 审核失败 | 已经到底了,下拉刷新 |", row(screen, 4));

        claimAndOpenUpload(c);
        assertEquals(backend.host() + "/page/task/1", url(take, R.id.take_money_Web));
        assertEquals("提交资料", text(take, R.id.take_money_Btn));

        // Claiming takes one share: the remaining count drops from 50 to 49 and the state becomes
        // 已领取.
        comeBack(c, "注册体验应用 | 剩余49份 | 2.00 | 已领取 |");
    }

    @Test
    public void aPullDownWithoutNetworkEnds() {
        AppDownActivity screen = tasks().get();
        // The drag from y 10 to 400 pulls the header down while offline; the header returning to
        // 下拉刷新 shows that a failed refresh still ends.
        offline(() -> drag(list(screen), 10, 400, 1));
        assertEquals("下拉刷新 | 最近更新:刚刚 |", row(screen, 0));
    }

    @Test
    public void taskStateDecidesWhatATapDoes() {
        AppDownActivity screen = tasks().get();
        tap(screen, 3);
        assertEquals("该任务已经完成,请完成其他任务", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());

        // Refused at review: the task page goes straight to the upload, without a new claim.
        tap(screen, 4);
        TakeMoneyActivity take = follow(TakeMoneyActivity.class);
        assertEquals("提交资料", text(take, R.id.take_money_Btn));
        click(take, R.id.take_money_Btn);
        nextStarted(ImageToActivity.class);
    }

    /**
     * The "appDown" extra switches the screen to its download-task mode, which uses its own title,
     * rows and tap handling.
     */
    @Test
    public void appDownModeListsTheDownloadTasksWithTheirStates() {
        signIn("13800138000", "123456");
        AppDownActivity screen = start(AppDownActivity.class,
                new Intent(app(), AppDownActivity.class).putExtra("appDown", "AppDown"));
        waitUntil(() -> list(screen).getCount() > 2);
        assertEquals("app下载赚钱", text(screen, R.id.app_take_titel_Tv));
        assertEquals(4, list(screen).getCount());
        assertEquals("注册体验应用 | 剩余50份 | 2.00 | 未领取 |", row(screen, 1));
        assertEquals("试玩游戏 | 剩余20份 | 5.00 | 正在进行 | 已经到底了,下拉刷新 |", row(screen, 2));
        tap(screen, 1);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    // ---- Task upload ----

    @Test
    public void uploadSendsThePicturesAndFieldsAndTheTaskGoesUnderReview() throws Exception {
        File[] photos = photos();
        ActivityController<AppDownActivity> tasks = tasks();
        ActivityController<ImageToActivity> c = claimAndOpenUpload(tasks);
        ImageToActivity screen = c.get();
        assertEquals("手机号 | 昵称 |", texts(fields(screen)));

        pick(c, 0, 1);
        fill(screen, 0, "13800138000");
        fill(screen, 1, "小赵");
        // The first submit goes out without network and must leave the screen open; the second,
        // online, is the one that succeeds.
        offline(() -> click(screen, R.id.imag_to_Btn));
        click(screen, R.id.imag_to_Btn);
        waitUntil(screen::isFinishing);
        assertEquals("提交成功,等待审核", toast());
        assertTrue(take.isFinishing());
        // Uploads are numbered in picking order, so t1-1 is cell 0 (photos[2], the newest) and
        // t1-2 is cell 1 (photos[1]).
        assertArrayEquals(Files.readAllBytes(photos[2].toPath()), fetch(backend.host() + "/img/t1-1.png"));
        assertArrayEquals(Files.readAllBytes(photos[1].toPath()), fetch(backend.host() + "/img/t1-2.png"));

        comeBack(tasks, "注册体验应用 | 剩余49份 | 2.00 | 审核中 |");
        tap(tasks.get(), 1);
        assertEquals("正在审核中....", toast());
    }

    @Test
    public void uploadRefusesNoPictureAndAnEmptyField() throws Exception {
        photos();
        ActivityController<AppDownActivity> tasks = tasks();
        ActivityController<ImageToActivity> c = claimAndOpenUpload(tasks);
        ImageToActivity screen = c.get();
        click(screen, R.id.imag_to_Btn);
        assertEquals("请先选择图片", toast());

        // picked, then taken out with its delete button
        pick(c, 0);
        RecyclerView tiles = screen.findViewById(R.id.recyclerView);
        // dele_iv_img on the first tile removes the picked picture, leaving only the add tile.
        tiles.getChildAt(0).findViewById(R.id.dele_iv_img).performClick();
        click(screen, R.id.imag_to_Btn);
        assertEquals("请先选择图片", toast());

        // typed before picking: back from the picker, the box still shows the kept answer
        fill(screen, 0, "13800138000");
        pick(c, 2);
        // The field list is rebuilt when the picker returns, yet the typed phone number is kept
        // and shown again.
        assertEquals("手机号 | 13800138000 | 昵称 |", texts(fields(screen)));
        click(screen, R.id.imag_to_Btn);
        assertEquals("请填写昵称", toast());
        assertFalse(screen.isFinishing());
        // A refused submit sends nothing, so the task stays claimed and does not go under review.
        comeBack(tasks, "注册体验应用 | 剩余49份 | 2.00 | 已领取 |");
    }

    // ---- Article share ----

    /** Signs in and opens 文章分享赚钱 from the 赚钱 tab. */
    private static ActivityController<TextShareActivity> articles() {
        MainActivity main = signIn("13800138000", "123456");
        click(main, R.id.make_money_share_horizontal_list);
        ActivityController<TextShareActivity> c = open(TextShareActivity.class);
        // The article list has the rules row and the load-more footer around the articles, so a
        // count above 3 means articles have loaded.
        waitUntil(() -> list(c.get()).getCount() > 3);
        return c;
    }

    @Test
    public void articlePageShowsProgressAndPriceAndShares() {
        TextShareActivity screen = articles().get();
        assertEquals(13, list(screen).getCount());
        // The fourth column changes from run to run, so .* matches it; the message argument shows
        // the actual row when the match fails.
        assertTrue(row(screen, 6), row(screen, 6).matches("家常菜做法 \\| 已完成进度：0/10 \\| 活动进行中 \\| .* \\| 0.30 \\|"));

        tap(screen, 6);
        DetailTextShareActivity article = follow(DetailTextShareActivity.class);
        assertEquals("当前完成进度:0/10,完成任务0.30元", text(article, R.id.text_share_conten_Tv));
        // The shared link carries the signed-in user's code in u, so reads of it are credited to
        // that user.
        String link = backend.host() + "/page/article/7?u=ZX8001";
        assertEquals(link, url(article, R.id.share_text_detial_webview));

        // The messaging app must be installed for its entry in the share dialog to start it; item
        // 1 is that entry.
        install("com.tencent.mm");
        click(article, R.id.now_share_btn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent send = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getPackage());
        assertEquals("家常菜做法\n简单好吃的家常菜\n" + link, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", toast());
        // A completed share is recorded in the user store under "share".
        assertEquals("text", user().getString("share", null));
    }

    @Test
    public void articleThatReachedItsTargetAsksFirst() throws Exception {
        TextShareActivity screen = articles().get();
        tap(screen, 6);
        String link = nextStarted(DetailTextShareActivity.class).getStringExtra("web");
        // Ten reads reach the article's target of 10, and the pull-down refresh then shows 10/10.
        for (int i = 0; i < 10; i++) fetch(link); // ten friends read the shared link

        ListView list = list(screen);
        drag(list, 10, 400, 1);
        waitUntil(() -> row(screen, 6).contains("10/10"));

        tap(screen, 6);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("亲!这篇文章点击量已经达到目标,是否继续", shadowOf(ask).getMessage().toString());
        // The negative button closes the question and opens nothing; the positive one then opens
        // the article with the reached count in the "count" extra.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedActivity());

        tap(screen, 6);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10/10", nextStarted(DetailTextShareActivity.class).getStringExtra("count"));
    }

    @Test
    public void rulesRowAndTheNextPage() {
        TextShareActivity screen = articles().get();
        tap(screen, 1);
        WebShareActivity rules = follow(WebShareActivity.class);
        assertEquals("分享共略", text(rules, R.id.share_web_title_Tv));
        assertEquals(backend.host() + "/page/Rule/atricleShareRule", url(rules, R.id.share_webview));

        // The last row is the load-more footer; its first child takes the click.
        View more = ((ViewGroup) view(screen, list(screen).getCount() - 1)).getChildAt(0); // 加载更多
        // An offline click must leave the list as it was, so that the online click afterwards
        // loads the next page, 13 rows becoming 15.
        offline(more::performClick);
        more.performClick();
        waitUntil(() -> list(screen).getCount() == 15);
        assertTrue(row(screen, 13), row(screen, 13).startsWith("过期的活动文章 | 已完成进度：0/10 | 活动已结束"));
    }

    @Test
    public void articlesWithoutLoginAskForItOnPullDown() {
        // No sign-in precedes this screen, so it warns on start and again when the list is pulled
        // down.
        TextShareActivity screen = start(TextShareActivity.class,
                new Intent(app(), TextShareActivity.class).putExtra("Share", "SupterShare"));
        assertEquals("请先登录", toast());
        // Clearing the shown toasts makes the wait below see only a toast raised by the pull-down.
        ShadowToast.reset();
        drag(list(screen), 10, 400, 1);
        waitUntil(() -> toast() != null);
        assertEquals("请先登录", toast());
    }
}
