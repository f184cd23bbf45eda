package com.bralerix.plugin.kika.ui;

import static com.bralerix.plugin.ThemeServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.ThemeServerTestSupport;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.kika.model.app.Theme;
import com.bralerix.plugin.managers.App;
import com.ikeyboard.theme.funnydental.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Checks the theme detail page: what the passed item shows, the refresh by key, the store hand-off
 * and the ways the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeDetailActivityTest {
    /**
     * The download button opens this link, pinned to the store app's package.
     */
    private static final String URL = "https://play.google.com/store/apps/details?id=com.example.theme.ocean";

    @Before
    public void setUp() throws Exception {
        ThemeServerTestSupport.startServer(null);
    }

    @After
    public void tearDown() throws Exception {
        ThemeServerTestSupport.stopServer();
    }

    /**
     * Stops after create(), so a test can inspect the page as the passed item alone fills it.
     */
    private static ActivityController<ThemeDetailActivity> open(String extra, android.os.Parcelable value) {
        Intent intent = new Intent(App.getContext(), ThemeDetailActivity.class).putExtra(extra, value);
        return Robolectric.buildActivity(ThemeDetailActivity.class, intent).create();
    }

    @Test
    public void itemShowsAtOnceRefreshesByKeyAndDownloadOpensTheStoreOrTheSnackbar() throws Exception {
        Item item = new Item();
        item.key = "ocean";
        item.name = "Ocean";
        item.pkgName = "com.example.theme.ocean";
        item.downloadUrl = URL;
        ActivityController<ThemeDetailActivity> controller = open("key_item", item);
        final ThemeDetailActivity activity = controller.get();
        final View designer = activity.findViewById(R.id.layout_designer);
        View download = activity.findViewById(R.id.button_download);
        // Before the refresh by key, the author row is hidden, yet download already works from the
        // item's own link.
        assertEquals(View.GONE, designer.getVisibility());
        assertTrue(download.isEnabled());

        // The rest of the lifecycle fetches the theme by key from the test server; the author row
        // shows once that reply lands.
        controller.start().postCreate(null).resume().visible();
        idleUntil(() -> designer.getVisibility() == View.VISIBLE);
        assertEquals("Designed by Studio Sample",
                ((TextView) activity.findViewById(R.id.text_author)).getText().toString());

        // With no store app able to take the link, the click starts nothing, shows a snackbar and
        // keeps the page open.
        download.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        TextView snackbar = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.error_start_activity_url), snackbar.getText().toString());
        assertFalse(activity.isFinishing());

        // Registers a store activity for exactly the intent the page sends: ACTION_VIEW on the
        // link, pinned to the store package.
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(URL)).setPackage("com.android.vending");
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.android.vending";
        storeApp.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        download.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(URL, started.getDataString());
        assertEquals("com.android.vending", started.getPackage());
        // A successful hand-off to the store closes the detail page.
        assertTrue(activity.isFinishing());
    }

    private static ThemeDetailActivity openTheme() {
        Theme theme = new Theme();
        theme.key = "forest";
        theme.preview = "http://127.0.0.1:18730/files/forest.png";
        theme.downloadUrl = URL;
        return open("key_theme", theme).start().postCreate(null).resume().visible().get();
    }

    @Test
    public void draggingThePageDownClosesIt() {
        ThemeDetailActivity activity = openTheme();
        View page = activity.findViewById(R.id.layout_main);
        long time = SystemClock.uptimeMillis();
        // A downward drag of 300 px, from y 50 to 350, in 30 steps of 10 px, over 400 ms.
        page.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 350; y += 10) {
            page.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(time, time + 400, MotionEvent.ACTION_UP, 100, 350, 0));
        // The page closes after an animation, so the looper clock is advanced before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backSlidesTheThemePageAway() {
        ThemeDetailActivity activity = openTheme();
        // Back starts a slide-out first; the page finishes only once the animation time has
        // passed.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }
}
