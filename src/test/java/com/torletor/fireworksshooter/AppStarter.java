/*
 * Runs the app headless in Robolectric. It builds the activity named by a system property and
 * follows the first activity that activity starts. It then advances the main looper about three
 * seconds while drawing the window, and writes the last drawing as a PNG named after the final
 * activity's class.
 */
package com.torletor.fireworksshooter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.fireworks.ViewUtils;

/**
 * Starts the app in Robolectric, as the README says: the activity named by -Dstart (MainActivity when none is named),
 * then the activity that it starts; runs the main looper a few seconds and saves a picture of the screen.
 * The screen is a 1080 x 1920 phone; another screen than MainActivity finds the files dir that MainActivity sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStarter {
    @Test
    public void start() throws Exception {
        String name = System.getProperty("start", "MainActivity");
        // Set before any activity is built, so code reading ViewUtils.appDir finds a directory
        // even when the start skips MainActivity.
        ViewUtils.appDir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // The name is resolved in this test's package; for example, -Dstart=ActivityGame loads
        // com.torletor.fireworksshooter.ActivityGame. An unknown class or a non-Activity class
        // fails the test here.
        Class<? extends Activity> first = Class.forName(getClass().getPackage().getName() + "." + name).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(first).setup();
        // Only the first activity started during setup is followed, one hop deep. Its intent is
        // passed on so its extras reach the next activity.
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        if (next != null) {
            controller = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        }
        View root = controller.get().getWindow().getDecorView();
        // At least 1 x 1, because createBitmap rejects zero dimensions when the decor view has not
        // been laid out. The bitmap is sized once, from this first measurement.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 30; i++) { // frames drawn in step with the wall clock, which the app's animations read
            Thread.sleep(100);
            // Advances the paused looper's clock by 100 ms and runs whatever is due. Thirty rounds
            // give three seconds of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            root.draw(new Canvas(bitmap));
        }
        // The path is relative to the working directory and made absolute so the printed location
        // can be opened directly.
        File png = new File("target/" + controller.get().getClass().getSimpleName() + ".png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png);
    }
}
