/*
 * Robolectric tests drive the personal center, profile editing, avatar picking, phone binding and
 * the contact pages by tapping their views, then check toasts, the stored user preferences and the
 * intents started. personal() and wechatPersonal() sign in and follow the tap on the head image.
 * editor(), headScreen() and bindScreen() build each screen from the intent its parent started, so
 * a test holds controllers it can stop while a child screen is in front and later restart. A
 * restart shows whether the screen reloads what the child saved. Requests go to the shared backend
 * object, and its reset() drops sessions so that a later request is refused.
 */
package com.zendelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.zendelix.app.AllActivity.Fragment.MainActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Help.HelpCenterDetialActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.AttentionPublicActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.ContactUsActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.EditorActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.EditorHeadActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.EditorNameActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.EditorPhoneNumberActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.PersonalActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyActivity.Personal.SettingActivity;
import com.zendelix.app.AllActivity.Fragment.MyFragmentActivity.AlipayWithdraw.ChangeAlipayUserActivity;
import com.zendelix.app.AllActivity.Fragment.MyFragmentActivity.AlipayWithdraw.WithdrawDepositActivity;
import com.zendelix.app.Concant.Utils.CodeUtils;
import com.zendelix.app.Concant.Utils.ShowTextString;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The personal center, the profile, the phone binding, contact us. */
public class PersonalTest extends AppTest {

    /** Signs in by phone and taps the head on the 赚钱 tab. */
    private static PersonalActivity personal(String phone, String password) {
        // signIn returns the main window, and the head image on its 赚钱 tab is what starts the
        // personal center that follow then picks up.
        MainActivity main = signIn(phone, password);
        click(main, R.id.make_money_had_Image);
        return follow(PersonalActivity.class);
    }

    /** Signs in through WeChat's answer as the seeded account that has no mobile; opens the personal center. */
    private static PersonalActivity wechatPersonal() {
        // The "seed-wx-4" answer signs in an account with no mobile, which is why the binding
        // tests that use it see 未绑定 and can bind a number.
        MainActivity main = wechatSignIn("seed-wx-4");
        click(main, R.id.make_money_had_Image);
        return follow(PersonalActivity.class);
    }

    /** Taps 编辑资料; the profile screen is kept as a controller to be stopped and resumed. */
    private static ActivityController<EditorActivity> editor(PersonalActivity personal) {
        click(personal, R.id.personal_setdata_Rel);
        // Building from the started intent gives a controller instead of a bare activity, so tests
        // can pause, stop and restart the profile around a child screen, as a device does when
        // that screen closes.
        return Robolectric.buildActivity(EditorActivity.class, nextStarted(EditorActivity.class)).setup();
    }

    @Test
    public void personalCenterShowsTheProfileAndEachRowOpensItsScreen() {
        // The mobile is shown masked, keeping its first three and last four digits: 13800138000
        // becomes 138****8000.
        PersonalActivity screen = personal("13800138000", "123456");
        assertEquals("小赵", text(screen, R.id.personal_name_Tv));
        assertEquals("138****8000", text(screen, R.id.personal_ailpay_Tv));
        ImageView head = screen.findViewById(R.id.personal_head_Image);
        // The avatar loads asynchronously, so the test polls the drawable's intrinsic width
        // instead of asserting at once.
        waitUntil(() -> width(head) == 16);
        // The rows are tapped in turn on one screen, and only the back arrow at the end is
        // expected to finish it.
        opens(screen, R.id.personal_setting_Rel, SettingActivity.class);
        opens(screen, R.id.personal_setdata_Rel, EditorActivity.class);
        opens(screen, R.id.personal_my_alipay_Rel, ChangeAlipayUserActivity.class);
        opens(screen, R.id.personal_withdraw_deposit_Rel, WithdrawDepositActivity.class);
        opens(screen, R.id.personal_black_help_Rel, HelpCenterDetialActivity.class);
        opens(screen, R.id.personal_lianx_Rel, ContactUsActivity.class);
        opens(screen, R.id.personal_getyanjing_Rel, AttentionPublicActivity.class);
        click(screen, R.id.persblack_black_Imag);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void unboundAlipayOpensTheBindForm() {
        // This account has no Alipay bound, so its row reads 未绑定 and the tap goes to the withdraw
        // screen with the "MyAlipay" extra set to its own key, not to the change-account screen.
        PersonalActivity screen = personal("13900139000", "654321");
        assertEquals("未绑定", text(screen, R.id.personal_ailpay_Tv));
        click(screen, R.id.personal_my_alipay_Rel);
        assertEquals("MyAlipay", nextStarted(WithdrawDepositActivity.class).getStringExtra("MyAlipay"));
    }

    @Test
    public void nicknameIsCheckedThenSavedAndShownOnReturn() {
        ActivityController<EditorActivity> editor = editor(personal("13800138000", "123456"));
        assertEquals("小赵", text(editor.get(), R.id.editor_name_Tv));
        click(editor.get(), R.id.editor_name_Rel);
        EditorNameActivity screen = follow(EditorNameActivity.class);
        assertEquals("小赵", text(screen, R.id.editor_name_Edt));

        // The checks run in order: empty first, then the 2–12 length, then the allowed characters,
        // and each refusal leaves the screen open.
        click(screen, R.id.editor_detele_Imag);
        click(screen, R.id.editor_name_Btn);
        assertEquals("昵称不能为空", toast());
        type(screen, R.id.editor_name_Edt, "赵");
        click(screen, R.id.editor_name_Btn);
        // "赵" is one character, so the toast reports a length of 1 against the 2–12 range.
        assertEquals("昵称1位,请输入2~12位的昵称", toast());
        type(screen, R.id.editor_name_Edt, "小赵!");
        click(screen, R.id.editor_name_Btn);
        assertEquals("昵称只能包含汉字、字母、数字或下划线", toast());
        assertFalse(screen.isFinishing());
        type(screen, R.id.editor_name_Edt, "赵明");
        // While offline the save request fails, and all that is required is that the progress
        // dialog is dismissed again.
        offline(() -> click(screen, R.id.editor_name_Btn));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Spaces at both ends are trimmed before checking and saving: " 赵明_2 " is stored as
        // "赵明_2", and the digit and underscore pass the character check.
        type(screen, R.id.editor_name_Edt, " 赵明_2 ");
        click(screen, R.id.editor_name_Btn);
        waitUntil(screen::isFinishing);
        assertEquals("保存成功", toast());
        assertEquals("赵明_2", user().getString("nickname", null));
        // The profile goes through pause, stop and restart, as it would when the name screen
        // closes over it, and must then show the saved name.
        editor.pause().stop().restart().start().resume();
        assertEquals("赵明_2", text(editor.get(), R.id.editor_name_Tv));
    }

    @Test
    public void cameraAndGalleryPicturesBecomeTheAvatar() throws Exception {
        ActivityController<EditorActivity> editor = editor(personal("13800138000", "123456"));
        ImageView shown = editor.get().findViewById(R.id.editor_head_Imag);
        waitUntil(() -> width(shown) == 16);

        // The picker comes up over the profile, which headScreen leaves stopped.
        ActivityController<EditorHeadActivity> head = headScreen(editor);
        click(head.get(), R.id.editor_head_take_photo_Btn);
        // The shadow only records the permission request, so the test grants exactly the recorded
        // permissions in the shadow application before answering.
        ShadowActivity.PermissionsRequest asked = shadowOf(head.get()).getLastRequestedPermission();
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        // the user grants them in the system dialog: the camera opens without a second tap
        head.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(app()).getNextStartedActivity().getAction());
        // For ACTION_IMAGE_CAPTURE without an output URI the camera returns its picture as a
        // Bitmap in the "data" extra, which is what this answer carries.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        // answer() taps the camera button again and checks the capture intent once more before
        // delivering the bitmap.
        answer(head, R.id.editor_head_take_photo_Btn, MediaStore.ACTION_IMAGE_CAPTURE, Activity.RESULT_OK, photo);
        waitUntil(head.get()::isFinishing);
        // The capture is saved as a file, and the path kept in head_img must end in .jpg.
        assertTrue(user().getString("head_img", "").endsWith(".jpg"));
        editor.restart().start().resume();
        // The 40×30 capture is expected at width 30, and the 24×50 pick below at 24: the shorter
        // side each time.
        waitUntil(() -> width(shown) == 30);

        head = headScreen(editor);
        // A cancelled pick with no data comes first; then the answer points at a file that does
        // not exist, which must give 获取图片失败 and leave the picker open.
        answer(head, R.id.editor_head_pick_photo_Btn, Intent.ACTION_PICK, Activity.RESULT_CANCELED, null);
        answer(head, R.id.editor_head_pick_photo_Btn, Intent.ACTION_PICK, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(app().getCacheDir(), "none.png"))));
        assertEquals("获取图片失败", toast());
        assertFalse(head.get().isFinishing());
        File picture = new File(app().getCacheDir(), "picture.png");
        // The gallery answer has to name a readable image, so a 24×50 PNG is written to the cache
        // directory first.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(24, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        answer(head, R.id.editor_head_pick_photo_Btn, Intent.ACTION_PICK, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitUntil(head.get()::isFinishing);
        editor.restart().start().resume();
        waitUntil(() -> width(shown) == 24);
    }

    private static int width(ImageView view) {
        // The result is -1 while no drawable is set, so waitUntil keeps polling during loading;
        // getCurrent() reaches the drawable actually shown when one wraps another.
        return view.getDrawable() == null ? -1 : view.getDrawable().getCurrent().getIntrinsicWidth();
    }

    /** Taps 头像 on the profile: the picker opens over it. */
    private static ActivityController<EditorHeadActivity> headScreen(ActivityController<EditorActivity> editor) {
        click(editor.get(), R.id.editor_head_Rel);
        // The picker is built from the started intent and the profile is stopped behind it, so a
        // later restart of the profile runs the path taken on returning from the picker.
        ActivityController<EditorHeadActivity> head = Robolectric.buildActivity(EditorHeadActivity.class,
                nextStarted(EditorHeadActivity.class)).setup();
        editor.pause().stop();
        return head;
    }

    /** Taps the button; the camera or gallery opens over the picker and answers as the device would. */
    private static void answer(ActivityController<EditorHeadActivity> head, int button, String action, int result, Intent data) {
        click(head.get(), button);
        // getNextStartedActivity removes the intent it returns, so each call sees the one started
        // by this tap.
        Intent asked = shadowOf(app()).getNextStartedActivity();
        assertEquals(action, asked.getAction());
        // The picker is stopped while the camera or gallery is in front; receiveResult hands it
        // the answer for the intent it started.
        head.pause().stop();
        shadowOf(head.get()).receiveResult(asked, result, data);
        head.restart().start().resume();
        // Idling the main looper runs the work the result posted, such as decoding, saving and
        // toasts, before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneIsBoundWithCaptchaAndSmsCode() {
        PersonalActivity personal = wechatPersonal();
        // 提现 without a phone leads to the binding too
        opens(personal, R.id.personal_withdraw_deposit_Rel, EditorPhoneNumberActivity.class);
        ActivityController<EditorActivity> editor = editor(personal);
        assertEquals("未绑定", text(editor.get(), R.id.editor_phone_number_Tv));
        // bindScreen leaves an SMS code already sent to this number.
        EditorPhoneNumberActivity screen = bindScreen(editor, "13500135000");
        // "00000" has the five digits the screen checks for, so it goes to the backend, which
        // refuses it: the dialog closes, the screen stays and no mobile is stored.
        type(screen, R.id.editor_phone_code_Edt, "00000");
        click(screen, R.id.editor_phone_next_Btn);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        assertNull(user().getString("mobile", null));

        String code = backend.lastCode("13500135000");
        // Dropping the first character leaves four, so the local check answers with the 4-versus-5
        // toast without sending anything.
        type(screen, R.id.editor_phone_code_Edt, code.substring(1));
        click(screen, R.id.editor_phone_next_Btn);
        assertEquals("验证码4位,请输入5位验证码", toast());
        type(screen, R.id.editor_phone_code_Edt, code);
        click(screen, R.id.editor_phone_next_Btn);
        waitUntil(screen::isFinishing);
        assertEquals("绑定成功", toast());
        assertEquals("13500135000", user().getString("mobile", null));
        // The profile restarts after the binding screen closes and shows the new number masked as
        // 135****5000.
        editor.restart().start().resume();
        assertEquals("135****5000", text(editor.get(), R.id.editor_phone_number_Tv));
    }

    @Test
    public void bindingWithoutASessionSendsTheCodeButBindsNothing() {
        // With nobody signed in, the phone row still opens the binding screen, which toasts
        // ShowTextString.noTokenString straight away.
        click(start(EditorActivity.class), R.id.editor_phone_number_Rel);
        EditorPhoneNumberActivity screen = follow(EditorPhoneNumberActivity.class);
        assertEquals(ShowTextString.noTokenString, toast());
        type(screen, R.id.editor_phone_Edt, "13500135000");
        // CodeUtils.getCode() gives the captcha currently drawn, so typing it passes the image
        // check.
        type(screen, R.id.change_pass_xiao_verification_edt, CodeUtils.getCode());
        click(screen, R.id.editor_phone_get_code_Tv);
        waitUntil(() -> "验证码已发送".equals(toast()));
        // the backend refuses the submit without a session, with no data
        type(screen, R.id.editor_phone_code_Edt, backend.lastCode("13500135000"));
        click(screen, R.id.editor_phone_next_Btn);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
        assertNull(user().getString("mobile", null));
    }

    /** Opens 手机号 on the profile, types the number and the captcha and asks for the SMS code. */
    private static EditorPhoneNumberActivity bindScreen(ActivityController<EditorActivity> editor, String phone) {
        click(editor.get(), R.id.editor_phone_number_Rel);
        EditorPhoneNumberActivity screen = follow(EditorPhoneNumberActivity.class);
        editor.pause().stop();
        assertEquals("绑定手机号码", text(screen, R.id.editor_phone_title_Tv));
        type(screen, R.id.editor_phone_Edt, phone);
        // A captcha of "0000" is expected to be refused on the screen with
        // ShowTextString.Checkcode.
        type(screen, R.id.change_pass_xiao_verification_edt, "0000");
        click(screen, R.id.editor_phone_get_code_Tv);
        assertEquals(ShowTextString.Checkcode, toast());
        type(screen, R.id.change_pass_xiao_verification_edt, CodeUtils.getCode());
        click(screen, R.id.editor_phone_get_code_Tv);
        waitUntil(() -> "验证码已发送".equals(toast()));
        // One second of the main looper is enough for the countdown label to move from sending to
        // (59).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("(59)重新获取", text(screen, R.id.editor_phone_get_code_Tv));
        return screen;
    }

    /** A WeChat account binds the number of the phone account: submitting the SMS code asks to merge. */
    private static AlertDialog mergeDialog(EditorPhoneNumberActivity screen) {
        // 13600136000 belongs to another registered account, used for the phone login in the pupil
        // tests, so submitting its code makes the backend ask to merge instead of binding.
        type(screen, R.id.editor_phone_code_Edt, backend.lastCode("13600136000"));
        click(screen, R.id.editor_phone_next_Btn);
        // The dialog only appears after the asynchronous submit returns, hence the polling.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否将手机号的信息合并至微信?", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void phoneOfAnotherAccountIsMergedAfterTheDialog() {
        EditorPhoneNumberActivity screen = bindScreen(editor(wechatPersonal()), "13600136000");
        // Confirming the merge finishes the screen and leaves the signed-in WeChat account holding
        // the mobile.
        mergeDialog(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("合并成功", toast());
        assertEquals("13600136000", user().getString("mobile", null));
    }

    @Test
    public void aMergeTheBackendRefusesBindsNothing() {
        EditorPhoneNumberActivity screen = bindScreen(editor(wechatPersonal()), "13600136000");
        AlertDialog dialog = mergeDialog(screen);
        backend.reset(); // the backend restarts and no longer knows the session
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmed merge is sent without a known session, comes back with the no-token toast,
        // and the screen stays open with no mobile stored.
        waitUntil(() -> ShowTextString.noTokenString.equals(toast()));
        assertFalse(screen.isFinishing());
        assertNull(user().getString("mobile", null));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void contactUsAndOfficialAccountCopyOpenAndSave() {
        // Started directly with no sign-in, because these two pages make no request that needs a
        // session.
        PersonalActivity personal = start(PersonalActivity.class);
        click(personal, R.id.personal_lianx_Rel);
        ContactUsActivity screen = follow(ContactUsActivity.class);
        ClipboardManager clip = app().getSystemService(ClipboardManager.class);
        click(screen, R.id.contact_us_qq_btn);
        assertEquals("复制成功", toast());
        assertEquals(text(screen, R.id.contact_us_qq_Tv), clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(screen, R.id.contact_us_btn);
        // The second copy button replaces the primary clip with the shown WeChat id.
        assertEquals(text(screen, R.id.contact_us_wx_Tv), clip.getPrimaryClip().getItemAt(0).getText().toString());

        click(personal, R.id.personal_getyanjing_Rel);
        AttentionPublicActivity pub = follow(AttentionPublicActivity.class);
        click(pub, R.id.copy_public_btn);
        assertEquals(text(pub, R.id.public_number_Tv), clip.getPrimaryClip().getItemAt(0).getText().toString());
        click(pub, R.id.open_wx_btn);
        // With no WeChat package installed, opening it only toasts ShowTextString.NO_WX and the
        // page stays open.
        assertEquals(ShowTextString.NO_WX, toast());
        assertFalse(pub.isFinishing());
        pub.findViewById(R.id.public_Img).performLongClick();
        assertEquals("保存成功", toast());
        // The long-click must write exactly one file under the "666" folder of external storage,
        // so the folder has to start empty.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "666").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);

        install("com.tencent.mm");
        // Once the package is installed, the button launches WeChat's launcher activity by
        // component name and finishes the page.
        click(pub, R.id.open_wx_btn);
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pub.isFinishing());
    }
}
