package com.bralerix.plugin.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.bralerix.plugin.activities.SplashActivity;
import com.zalrara.thememodule.ImeStateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.util.ReflectionHelpers;

/**
 * Covers the reminder to install the keyboard: its alarm, one showing, the tap, and cancelling
 * once the keyboard is installed.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardInstallNotificationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // process-wide statics of the app, kept from earlier tests in this JVM
        ReflectionHelpers.setStaticField(ImeStateManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(KeyboardInstallNotificationService.class,
                "mKeyboardInstallNotifySharedPreference", null);
        alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        notifications = app.getSystemService(NotificationManager.class);
        shadowOf(app).clearStartedServices(); // the app's own start (LockService)
    }

    private void openSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    /** Runs the service as the system would for the next intent sent to it. */
    private void runStartedService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1, as for a first start.
        Robolectric.buildService(KeyboardInstallNotificationService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void scheduledAMinuteAheadShownOnceAndTapOpensTheSplash() throws Exception {
        openSplash();
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm is set one minute (60,000 ms) after the splash opens; 2,000 ms of slack covers
        // the test's own run time.
        assertEquals(System.currentTimeMillis() + 60 * 1000, alarm.triggerAtTime, 2000);

        // Firing the alarm sends its intent to the service, which the shadow records for
        // runStartedService.
        alarm.operation.send();
        runStartedService();
        assertEquals(1, notifications.getActiveNotifications().length);

        // once shown, opening the splash again schedules nothing new
        openSplash();
        // Still exactly one alarm, with the same PendingIntent as before.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(alarm.operation, alarms.peekNextScheduledAlarm().operation);

        Notification notification = notifications.getActiveNotifications()[0].getNotification();
        // The tap goes through the service, which opens the splash and removes the notification.
        notification.contentIntent.send();
        runStartedService();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void installingTheKeyboardCancelsIt() throws Exception {
        openSplash();
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        PackageInfo keyboard = new PackageInfo();
        // Installs the very package the IME state names, as if the user installed the keyboard.
        keyboard.packageName = ImeStateManager.getInstance().getState(app).getImePkgName();
        shadowOf(app.getPackageManager()).installPackage(keyboard);

        // an alarm already on its way shows nothing
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(KeyboardInstallNotificationService.class, fired).create().startCommand(0, 1);
        assertEquals(0, notifications.getActiveNotifications().length);

        // The next splash open sees the installed keyboard and cancels the pending alarm.
        openSplash();
        assertTrue(shadowOf(alarm.operation).isCanceled());
    }
}
