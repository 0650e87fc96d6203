/*
 * Runs as one Robolectric test on a 360 by 640 dp screen, with native graphics so that drawing
 * produces real pixels. It alternates between idling the main looper and polling the application
 * for a newly started intent. Each intent it finds is opened with JobSupport.open, and the loop
 * ends once five seconds pass with no new start.
 */
package com.tortebex.team;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tortebex.team.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches SplashActivity in Robolectric against the backend
 * stand-in, follows each activity it starts until the screen settles, prints which activity shows
 * with its texts, and writes target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Launcher {

    @Test
    public void start() throws Exception {
        Backend.start();
        Activity shown = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (true) {
            // The five-second window restarts after every screen, so a chain of redirects can run
            // longer than five seconds in total.
            long end = System.currentTimeMillis() + 5_000;
            Intent next = null;
            while (next == null && System.currentTimeMillis() < end) {
                // A condition that is already true makes idleUntil idle the main looper once and
                // return.
                JobSupport.idleUntil(() -> true);
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                Thread.sleep(50);
            }
            if (next == null) {
                break;
            }
            shown = JobSupport.open(next);
        }
        JobSupport.idleUntil(() -> true);
        System.out.println("Showing: " + shown.getClass().getName());
        System.out.println(JobSupport.texts(shown));
        View root = shown.getWindow().getDecorView();
        // Math.max guards against a zero-size decor view, because createBitmap rejects a width or
        // height of zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target directory must already
        // exist there.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png");
    }
}
