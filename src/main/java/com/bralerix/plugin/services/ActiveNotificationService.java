package com.bralerix.plugin.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.bralerix.plugin.managers.App;
import com.common.track.Tracker;
import com.ikeyboard.theme.funnydental.R;

/**
 * The reminder to activate the theme: scheduled from the main page, shown when due while the
 * theme has not been activated; activating cancels it for good.
 */
public class ActiveNotificationService extends Service {

    /**
     * A fixed id from the class name's hash. A new reminder replaces the shown one, and cancel()
     * removes it.
     */
    private static final int NOTIFICATION_ID = "ActiveNotificationService".hashCode();

    private static final String ACTION_NOTIFY_ACTIVE = "com.bralerix.plugin.action.NOTIFY_ACTIVE";

    private static final String PREF_ACTIVATED = "activated";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag is read again when the alarm fires, so a theme activated after scheduling gets
        // no reminder.
        if (intent != null && ACTION_NOTIFY_ACTIVE.equals(intent.getAction()) && !isActivated()) {
            showNotification();
            Tracker.onEvent(getApplicationContext(), "active_notification");
        }
        // The service only posts. It stops at once, and START_NOT_STICKY keeps the system from
        // restarting it.
        stopSelf();
        return Service.START_NOT_STICKY;
    }

    private void showNotification() {
        Intent open = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Opens the launch page in a task of its own, clearing the pages above it.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Notification notification = new NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.active_notify_title))
                .setContentText(getString(R.string.active_notify))
                .setSmallIcon(net.valleto.lockerbase.R.drawable.ic_icon)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, 0))
                .setAutoCancel(true)
                .build();
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification);
    }

    /**
     * With create false, FLAG_NO_CREATE returns null when no reminder is pending, so this only
     * asks. With create true, FLAG_CANCEL_CURRENT replaces any earlier one.
     */
    private static PendingIntent getSchedule(boolean create) {
        Intent i = new Intent(App.getContext(), ActiveNotificationService.class);
        i.setAction(ACTION_NOTIFY_ACTIVE);
        return PendingIntent.getService(App.getContext(), 0, i, create ? PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_NO_CREATE);
    }

    /**
     * Schedules the reminder a day ahead, unless the theme was activated or a reminder is already
     * pending.
     */
    public static void trySchedule() {
        if (isActivated() || getSchedule(false) != null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake the device. The reminder comes when the device is next awake after 24
        // hours from now.
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, getSchedule(true));
    }

    /**
     * Cancels the pending reminder and removes a shown one; activated true also stops all later
     * reminders.
     */
    public static void cancel(boolean activated) {
        PendingIntent p = getSchedule(false);
        if (p != null) {
            ((AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE)).cancel(p);
            // Cancelling the PendingIntent too makes getSchedule(false) return null afterwards, so
            // trySchedule can schedule again.
            p.cancel();
        }
        NotificationManagerCompat.from(App.getContext()).cancel(NOTIFICATION_ID);
        if (activated) {
            // apply() writes to disk in the background, but isActivated() sees the new value at
            // once.
            getPreferences().edit().putBoolean(PREF_ACTIVATED, true).apply();
        }
    }

    private static boolean isActivated() {
        return getPreferences().getBoolean(PREF_ACTIVATED, false);
    }

    private static SharedPreferences getPreferences() {
        return App.getContext().getSharedPreferences("NOTIFY_ACTIVE", Context.MODE_PRIVATE);
    }
}
