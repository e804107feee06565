/*
 * Robolectric tests that drive the welcome screen's countdown by advancing the main looper's
 * clock, then check the main screen it opens. After the countdown, the main screen must write two
 * review values into the user store and switch between its two tab fragments on taps. Two more
 * tests check that a tap skips the countdown and that back or destroy stops it from opening
 * anything later. The helpers start, follow, user, waitUntil and app are inherited from AppTest.
 */
package com.zendelix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.WeclomeActivity;
import com.zendelix.app.AllActivity.Fragment.MainActivity;
import com.zendelix.app.AllActivity.Fragment.MakeMoneyFragment;
import com.zendelix.app.AllActivity.Fragment.MyFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The welcome countdown opens the main window, which stores the review values. */
public class StartTest extends AppTest {

    @Test
    public void countdownOpensMainWithBothTabsAndStoresReviewValues() {
        WeclomeActivity welcome = start(WeclomeActivity.class);
        TextView countdown = welcome.findViewById(R.id.welcome_text_Tv);
        // Advancing the paused looper by one simulated second runs every delayed post due by then,
        // which is when the label must read as asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("跳转2s", countdown.getText().toString());
        // Four more seconds make five in all, by which time the countdown must have finished the
        // welcome screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(welcome.isFinishing());

        MainActivity main = follow(MainActivity.class);
        // The review values are written after the main screen opens, so the test waits for
        // shenhe_code before it reads both keys.
        waitUntil(() -> user().contains("shenhe_code"));
        assertEquals(1, user().getInt("shenhe_status", -1));
        assertEquals(2, user().getInt("shenhe_code", -1));

        assertTrue(shown(main) instanceof MakeMoneyFragment);
        main.findViewById(R.id.main_my_Tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof MyFragment);
        main.findViewById(R.id.main_make_money_Tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main) instanceof MakeMoneyFragment);
    }

    /**
     * Both tab fragments stay in the manager under the tags "make_money" and "my", and a switch
     * detaches one and attaches the other; the check requires exactly one to be attached, and that
     * one is returned.
     */
    private static Fragment shown(MainActivity main) {
        Fragment makeMoney = main.getSupportFragmentManager().findFragmentByTag("make_money");
        Fragment my = main.getSupportFragmentManager().findFragmentByTag("my");
        assertTrue(makeMoney.isDetached() != my.isDetached());
        return makeMoney.isDetached() ? my : makeMoney;
    }

    @Test
    public void tapSkipsTheCountdown() {
        WeclomeActivity welcome = start(WeclomeActivity.class);
        welcome.findViewById(R.id.welcome_text_Tv).performClick();
        nextStarted(MainActivity.class);
        // Five simulated seconds cover the whole countdown, so a countdown still running would
        // have queued a second start by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the cancelled countdown opens nothing more
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void backDuringTheCountdownOpensNothing() {
        // setup runs create, start and resume, so the countdown is already running when back is
        // pressed.
        ActivityController<WeclomeActivity> c = Robolectric.buildActivity(WeclomeActivity.class).setup();
        c.get().onBackPressed();
        // The screen is torn down before the clock moves, so any countdown still posted would fire
        // after destroy.
        c.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }
}
