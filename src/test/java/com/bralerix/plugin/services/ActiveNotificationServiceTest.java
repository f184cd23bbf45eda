package com.bralerix.plugin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;

import com.bralerix.plugin.activities.SplashActivity;
import com.bralerix.plugin.activities.ThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Covers the daily reminder from the main page, from scheduling through cancelling by the activate
 * button.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveNotificationServiceTest {

    @Test
    public void mainPageSchedulesTheReminderAndTheActivateButtonCancelsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        ThemeActivity page = Robolectric.buildActivity(ThemeActivity.class).setup().get();
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(1, alarms.getScheduledAlarms().size());
        // Exactly one alarm, a day (AlarmManager.INTERVAL_DAY, 86,400,000 ms) ahead, with 2,000 ms
        // of slack.
        assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarm.triggerAtTime, 2000);

        // The alarm's saved intent is run through the service as the system would deliver it.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        Robolectric.buildService(ActiveNotificationService.class, fired).create().startCommand(0, 1);
        assertEquals(1, notifications.getActiveNotifications().length);
        Intent tap = shadowOf(notifications.getActiveNotifications()[0].getNotification().contentIntent)
                .getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        // Activating removes the shown reminder and its alarm, and a later main page schedules
        // none.
        page.onActiveClick();
        assertEquals(0, notifications.getActiveNotifications().length);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        Robolectric.buildActivity(ThemeActivity.class).setup();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
