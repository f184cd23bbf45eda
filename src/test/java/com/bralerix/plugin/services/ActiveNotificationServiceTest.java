package com.bralerix.plugin.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ActiveNotificationServiceTest {

    @Test
    public void remindsWhenDueUntilActivated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        ActiveNotificationService.trySchedule();
        ActiveNotificationService.trySchedule();
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, alarm.triggerAtTime, 2000);

        shadowOf(app).clearStartedServices(); // the app's own start (LockService)
        alarm.operation.send();
        Intent fired = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ActiveNotificationService.class, fired).create().startCommand(0, 1);
        assertEquals(1, notifications.getActiveNotifications().length);
        Intent tap = shadowOf(notifications.getActiveNotifications()[0].getNotification().contentIntent)
                .getSavedIntent();
        assertEquals("com.bralerix.plugin.activities.SplashActivity", tap.getComponent().getClassName());

        ActiveNotificationService.cancel(true);
        assertEquals(0, notifications.getActiveNotifications().length);
        ActiveNotificationService.trySchedule();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
