package com.bralerix.plugin.state;

import static com.zalrara.thememodule.Keyboards.COOL;
import static com.zalrara.thememodule.Keyboards.MAIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.bralerix.plugin.activities.CheckOutActivity;
import com.bralerix.plugin.activities.FacebookInterstitialActivity;
import com.bralerix.plugin.activities.ThemeActivity;
import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.bralerix.plugin.kika.request.RequestManager;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.views.SoftKeyboardStateWatcher;
import com.facebook.ads.NativeAd;
import com.ikeyboard.theme.funnydental.R;
import com.zalrara.thememodule.ImeStateManager;
import com.zalrara.thememodule.Keyboards;
import com.zalrara.thememodule.ThemeManager;
import com.zalrara.thememodule.state.ReadyState;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import themeserver.ThemeServer;

/** The main page's activate button for each keyboard set-up. */
@RunWith(RobolectricTestRunner.class)
public class ActivateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ThemeActivity> controller;
    private ThemeActivity page;

    @Before
    public void setUp() throws Exception {
        // Native ads get no fill unless a test turns it on, so activation goes straight to its
        // action instead of an interstitial.
        NativeAd.setFill(false);
        // AdManager keeps a static instance; clearing it keeps an ad loaded in one test from
        // showing in the next.
        Field ads = AdManager.class.getDeclaredField("sInstance");
        ads.setAccessible(true);
        ads.set(null, null);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server the online-list test starts. The client singleton is cleared too,
        // because that test points it at a local port.
        ThemeServer.stop();
        Field client = RequestManager.class.getDeclaredField("sInstance");
        client.setAccessible(true);
        client.set(null, null);
    }

    /** Opens the main page with the keyboards as set up, and taps its activate button. */
    private void activate() {
        controller = Robolectric.buildActivity(ThemeActivity.class).setup();
        page = controller.get();
        // Drops what setup started, so started() yields only what the activate tap opened.
        shadowOf(app).clearNextStartedActivities();
        page.onActiveClick();
    }

    private Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The broadcasts that applied this theme in a keyboard app. */
    private List<Intent> applied() {
        List<Intent> applied = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            // Other broadcasts in the log are ignored; only theme-apply actions count.
            if (ReadyState.ACTION_APPLY.equals(intent.getAction())) {
                applied.add(intent);
            }
        }
        return applied;
    }

    private void assertStorePage(String pkg, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + pkg, intent.getDataString());
    }

    @Test
    public void noKeyboardOpensItsStorePage() throws Exception {
        // No keyboard is installed, so the tap sends the user to install the main one.
        new Keyboards();
        activate();
        assertStorePage(MAIN, started());
    }

    @Test
    public void keyboardNotEnabledOpensTheSettingsAndNotDefaultItsSetup() throws Exception {
        // Installed at a supported version but not enabled: the input method settings open.
        new Keyboards().install(MAIN, 2000);
        activate();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, started().getAction());

        // Enabled but not default: the keyboard's own setup activity opens. It must be registered
        // with a MAIN/LAUNCHER filter for the page to find it.
        new Keyboards().install(MAIN, 2000).enable(MAIN);
        ComponentName setup = new ComponentName(MAIN, MAIN + ".Setup");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(setup);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(setup, launcher);
        activate();
        assertEquals(setup, started().getComponent());
    }

    @Test
    public void keyboardBelowTheSupportedVersionOpensItsStorePage() throws Exception {
        // Version 999 is below the supported one, while 2000 passes, so even a default keyboard
        // sends the user to its store page.
        new Keyboards().install(MAIN, 999).makeDefault(MAIN);
        activate();
        assertStorePage(MAIN, started());
    }

    @Test
    public void readyKeyboardAppliesTheThemeThenCheckOutReturnsForTheRateDialog() throws Exception {
        new Keyboards().install(MAIN, 2000).makeDefault(MAIN);
        activate();
        // The apply broadcast is aimed at the keyboard package and names this app as the theme.
        Intent apply = applied().get(0);
        assertEquals(MAIN, apply.getPackage());
        assertEquals(app.getPackageName(), apply.getStringExtra("theme_package"));
        IntentForResult checkOut = shadowOf(page).getNextStartedActivityForResult();
        // Request code 1 is what onActivityResult is called with below.
        assertEquals(1, checkOut.requestCode);
        assertEquals(CheckOutActivity.class.getName(), checkOut.intent.getComponent().getClassName());
        // Clears the starts so far, so the rate dialog's store page must be the next one.
        shadowOf(app).clearNextStartedActivities();

        // A back key, a tap on the root and a layout after the keyboard closes each end check-out
        // with result 2.
        CheckOutActivity back = Robolectric.buildActivity(CheckOutActivity.class, checkOut.intent).setup().get();
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());
        CheckOutActivity tap = Robolectric.buildActivity(CheckOutActivity.class, checkOut.intent).setup().get();
        tap.findViewById(R.id.root_layout).performClick();
        assertEquals(2, shadowOf(tap).getResultCode());
        CheckOutActivity typed = Robolectric.buildActivity(CheckOutActivity.class, checkOut.intent).setup().get();
        // The watcher is private. Marking it open lets the next layout count as the keyboard
        // closing.
        Field watcherField = CheckOutActivity.class.getDeclaredField("mSoftKeyboardStateWatcher");
        watcherField.setAccessible(true);
        Object watcher = watcherField.get(typed);
        Field opened = watcher.getClass().getDeclaredField("isSoftKeyboardOpened");
        opened.setAccessible(true);
        opened.setBoolean(watcher, true); // the keyboard was open; the next layout fills the screen again
        typed.findViewById(R.id.root_layout).getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(2, shadowOf(typed).getResultCode());

        // Replays check-out's result: request 1 with result 2 shows the rate dialog.
        page.onActivityResult(1, 2, null);
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate_ok).performClick();
        assertStorePage(app.getPackageName(), started());
        assertFalse(rate.isShowing());
        // The dialog shows again on each such result; "later" only dismisses it and opens nothing.
        page.onActivityResult(1, 2, null);
        rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.rate_later).performClick();
        assertFalse(rate.isShowing());
        assertNull(started());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void checkOutTakesTheSystemBarsForAClosedKeyboardOnADenseScreen() {
        View root = Robolectric.buildActivity(CheckOutActivity.class).setup().get().findViewById(R.id.root_layout);
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        float density = root.getResources().getDisplayMetrics().density;
        int bars = Math.round(72 * density); // status and navigation bars, 216 px
        final List<String> seen = new ArrayList<>();
        SoftKeyboardStateWatcher.SoftKeyboardStateListener listener = new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                seen.add("opened");
            }

            @Override
            public void onSoftKeyboardClosed() {
                seen.add("closed");
            }
        };
        // The full height given is the visible frame plus the bars only. The gap is therefore
        // taken as bars, and no keyboard is reported.
        new SoftKeyboardStateWatcher(root, frame.height() + bars).addSoftKeyboardStateListener(listener);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(seen.toString(), seen.isEmpty());
        // 260 dp more (780 px at density 3) exceeds the bars, so this watcher reports the keyboard
        // open. The first watcher is still attached and again reports nothing, so "opened" is seen
        // once.
        new SoftKeyboardStateWatcher(root, frame.height() + bars + Math.round(260 * density)).addSoftKeyboardStateListener(listener);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(Arrays.asList("opened"), seen);
    }

    @Test
    public void loadedActiveAdShowsFirstAndReturningFinishesTheAction() throws Exception {
        new Keyboards().install(MAIN, 2000).makeDefault(MAIN);
        NativeAd.setFill(true);
        // Loads the interstitial for the activate unit. Idling the main looper lets the load
        // finish before the tap.
        AdManager.getInstance().loadAd(AdUnit.Ins_active.ordinal(), null);
        shadowOf(Looper.getMainLooper()).idle();
        activate();
        assertEquals(FacebookInterstitialActivity.class.getName(), started().getComponent().getClassName());
        // The ad shows first, and the theme is not yet applied.
        assertTrue(applied().isEmpty());

        // Returning to the page from the ad runs the held action: apply, then check-out.
        controller.pause().resume();
        assertEquals(MAIN, applied().get(0).getPackage());
        assertEquals(1, shadowOf(page).getNextStartedActivityForResult().requestCode);
        // A second return must not repeat it.
        controller.pause().resume();
        assertEquals("the action finishes once", 1, applied().size());
    }

    @Test
    public void onlineKeyboardListChangesTheTarget() throws Exception {
        new Keyboards().install(MAIN, 2000).install(COOL, 2000);
        // A free port of its own: other runs on this machine may hold the base URL's port.
        int port;
        // Port 0 asks the system for a free port. The socket closes before the server binds it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ThemeServer.start(port, ThemeServer.DATA);
        // The client constructor is private. The singleton is replaced with one aimed at the local
        // server, and tearDown clears it.
        Constructor<RequestManager> client = RequestManager.class.getDeclaredConstructor(String.class);
        client.setAccessible(true);
        Field instance = RequestManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, client.newInstance("http://127.0.0.1:" + port + "/"));
        ThemeManager.getImpl().updateOnlineConfig();
        Field list = ImeStateManager.class.getDeclaredField("keyboardInfos");
        list.setAccessible(true);
        // Waits at most 100 × 50 ms = 5 s for the list to arrive. It idles the main looper so
        // callbacks posted to it run.
        for (int i = 0; i < 100 && list.get(ImeStateManager.getInstance()) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With both keyboards installed, the online list makes COOL the target.
        assertEquals(COOL, ImeStateManager.getInstance().getState(app).getImePkgName());
    }
}
