package com.bralerix.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralerix.plugin.managers.DataCenter;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import themeserver.ThemeServer;

/**
 * Starts the theme server stand-in in-process and clears the process-wide state the data layer
 * keeps between tests (DataCenter's lists, Glide).
 */
public final class ThemeServerTestSupport {
    private ThemeServerTestSupport() {
    }

    /** Starts the stand-in answering from json, or from the shipped data file when json is null. */
    public static void startServer(String json) throws Exception {
        File data = ThemeServer.DATA;
        if (json != null) {
            // The temporary file is removed when the JVM exits.
            data = File.createTempFile("themes", ".json");
            data.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(data)) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        // The lists are cleared after the start, so the next load fetches from this server instead
        // of reusing an earlier test's data.
        ThemeServer.start(ThemeServer.PORT, data);
        // These names must match DataCenter's fields, or getDeclaredField throws.
        for (String name : new String[]{"mAllData", "mBannerData", "mGuessData"}) {
            Field field = DataCenter.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(DataCenter.getInstance(), null);
        }
    }

    public static void stopServer() throws Exception {
        ThemeServer.stop();
        // tearDown is not public, so reflection reaches it; it drops the Glide instance so the
        // next test builds a fresh one.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /** Runs the main looper until done holds (replies of the server arrive there), at most 5 s. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        // 500 rounds of a 10 ms sleep give about 5 s; the assert after the loop reports a timeout.
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }
}
