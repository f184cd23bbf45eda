package com.bralerix.plugin.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.bralerix.plugin.Keyboards;
import com.bralerix.plugin.fragment.SplashFragment;
import com.bralerix.plugin.fragment.SplashInstallFragment;
import com.bralerix.plugin.promotion.KeyboardInstallNotificationService;
import com.bralerix.plugin.services.PreLoadWebviewService;
import com.ikeyboard.theme.funnydental.R;
import com.zalrara.thememodule.ImeStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Process-wide singletons: a new process starts without them.
        clear(ImeStateManager.class, "sInstance");
        clear(KeyboardInstallNotificationService.class, "mKeyboardInstallNotifySharedPreference");
    }

    /**
     * Static fields only: set(null, ...) takes no instance.
     */
    private static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private Fragment shown(SplashActivity activity) {
        // The splash puts its fragment straight into the content frame.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** The device's Play Store app, which opens its web links. */
    private void installPlayStore() throws Exception {
        // The filter matches https links on play.google.com, so the install click resolves to this
        // component.
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataAuthority("play.google.com", null);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, filter);
    }

    @Test
    public void withoutKeyboardTheInstallSplashSendsToPlayStoreAndAsksOnceOnBack() throws Exception {
        installPlayStore();
        // No keyboard is installed in this test, so the install fragment shows.
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(shown(activity) instanceof SplashInstallFragment);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The reminder alarm is scheduled as soon as the splash opens, before any click.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals("com.kikatech.theme.action.NOTIFY_INSTALL_KEYBOARD",
                shadowOf(alarm.operation).getSavedIntent().getAction());

        activity.findViewById(R.id.install).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", store.getPackage());
        // The trailing & pins the exact package id and shows that more parameters follow it.
        assertTrue(store.getDataString(), store.getDataString().contains("id=com.qisiemoji.inputmethod&"));
        Intent service = shadowOf(app).getNextStartedService();
        // Other services may start first. If the preload service never starts, service ends up
        // null and the next line throws instead of failing an assert.
        while (service != null && !service.getComponent().getClassName().equals(PreLoadWebviewService.class.getName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertTrue(service.getStringExtra("extra_url").startsWith("https://control.kochava.com/"));

        // The first back shows the dialog instead of leaving; once it is closed, the next back
        // finishes.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.findViewById(com.elrotix.app.R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The stored flag is set back to false, so a fresh splash asks again on back.
        KeyboardInstallNotificationService.setKeyboardInstallDialogSharedPreference(app, false);
        activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Drops the store intent from the first part, so the next read comes from the dialog's
        // image.
        shadowOf(app).clearNextStartedActivities();
        activity.onBackPressed();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.guide_install_img).performClick();
        assertFalse("the guide image installs like its button", dialog.isShowing());
        store = shadowOf(app).getNextStartedActivity();
        assertTrue(store.getDataString(), store.getDataString().contains("id=com.qisiemoji.inputmethod&"));
    }

    @Test
    public void withKeyboardReadyTheSplashCountsToFullAndOpensTheMainPageWithTheLaunchExtras() {
        Keyboards.install(app, "com.qisiemoji.inputmethod", true);
        Intent launch = new Intent(app, SplashActivity.class).putExtra("data", "{\"id\":1}")
                .putExtra("openType", "push").putExtra("showAlert", false);
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(shown(activity) instanceof SplashFragment);
        TextView progress = (TextView) activity.findViewById(R.id.tv_progress);

        // At 3 s the count is under way but nothing has opened yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        int percent = Integer.parseInt(progress.getText().toString().replace("%", ""));
        assertTrue(percent > 0 && percent < 100);
        assertNull(shadowOf(app).getNextStartedActivity());

        // By 9 s in all the count is full and the main page has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        assertEquals("100%", progress.getText().toString());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertNotNull(main);
        assertEquals(ThemeActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("{\"id\":1}", main.getStringExtra("data"));
        // openType is replaced by a fixed value, not the "push" passed in; the other extras pass
        // through.
        assertEquals("ElroTix", main.getStringExtra("openType"));
        assertFalse(main.getBooleanExtra("showAlert", true));
        assertTrue(activity.isFinishing());
    }
}
