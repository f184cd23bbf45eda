package com.bralerix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.bralerix.plugin.managers.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import themeserver.ThemeServer;

/**
 * The start command (README "Start"), not a test: runs the app in Robolectric as a user would.
 * It starts the theme server stand-in; with a supported keyboard installed and chosen, it launches the manifest's launcher through App,
 * waits in real time while the app runs, and for each screen that shows prints the activity's name
 * and saves target/screen-N-Name.png (drawn when the screen hands over, or at the end).
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App.class, qualifiers = "w360dp-h640dp")
public class StartApp {
    private static final long STEP_MS = 100;
    /** How long the last screen is watched with nothing new starting. */
    private static final long LAST_SCREEN_MS = 8000;

    private int screens;

    @Test
    public void start() throws Exception {
        ThemeServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Keyboards.install(app, "com.qisiemoji.inputmethod", true);
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> current = null;
        long quiet = 0;
        // Keeps going while a screen waits to start, or the current one is not finishing and has
        // run under LAST_SCREEN_MS with nothing new.
        while (next != null || (current != null && quiet < LAST_SCREEN_MS && !current.get().isFinishing())) {
            if (next != null) {
                if (current != null) {
                    // Drawn before pause and stop, so the picture shows the screen as it was when
                    // it handed over.
                    screenshot(current.get());
                    current.pause().stop();
                }
                current = show(next);
                // The quiet time counts from each new screen.
                quiet = 0;
            }
            // Both the looper's clock and real time advance a step, so posted delays and work on
            // other threads move on together.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            Thread.sleep(STEP_MS);
            quiet += STEP_MS;
            next = shadowOf(app).getNextStartedActivity();
            // An intent with no component leaves the app, such as a store link; it is logged and
            // skipped.
            while (next != null && next.getComponent() == null) {
                System.out.println("outside the app: " + next);
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        if (current != null) {
            screenshot(current.get());
        }
        ThemeServer.stop();
    }

    @SuppressWarnings("unchecked")
    private ActivityController<? extends Activity> show(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // screens counts saved pictures; each shown screen is saved exactly once, so this number
        // matches N in its file name.
        System.out.println("screen " + (screens + 1) + ": " + cls.getName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private void screenshot(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Relies on setup() having laid out the decor; a zero size makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screen-" + (++screens) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("  saved " + out.getPath());
    }
}
