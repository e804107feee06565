/*
 * Walks the app from its launcher screen to the main window under Robolectric, against the Backend
 * started by AppTest, and asserts nothing. The main looper's clock advances a second at a time
 * until the welcome countdown starts another activity, and that intent is started as MainActivity.
 * Once the user preferences gain shenhe_code, the My tab is tapped. After each step show lays the
 * window out at 480x800, draws it with native graphics into a PNG and prints the screen's visible
 * texts.
 */
package com.zendelix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.zendelix.app.AllActivity.Fragment.LoginAndRegister.WeclomeActivity;
import com.zendelix.app.AllActivity.Fragment.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test, it asserts nothing): runs the launcher screen on Robolectric beside the
 * backend stand-in, lets its countdown open the main window, prints what each screen shows and
 * writes a PNG of it under target/screens/. Run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws IOException {
        System.out.println("backend stand-in: " + backend.host());
        WeclomeActivity welcome = start(WeclomeActivity.class);
        show("1-welcome", welcome);
        // peek leaves the intent queued, so follow can still take it.
        while (shadowOf(app()).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }

        MainActivity main = follow(MainActivity.class);
        waitUntil(() -> user().contains("shenhe_code"));
        show("2-main-make-money", main);
        main.findViewById(R.id.main_my_Tv).performClick();
        // Runs the tab's click work before the screen is drawn.
        shadowOf(Looper.getMainLooper()).idle();
        show("3-main-my", main);
    }

    private static void show(String name, Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs fix every capture at 480x800, whatever the emulated display is.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on the first run; a file of the same name is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + texts(root) + "\n  -> " + file);
    }
}
