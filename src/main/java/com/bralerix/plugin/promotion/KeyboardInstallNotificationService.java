/*
 * Reminds the user to install the keyboard through an alarm-driven notification.
 * tryKeyboardInstallNotificationSchedule sets a one-shot alarm a minute ahead that starts this
 * service with the NOTIFY action. The service posts the notification only if the keyboard is still
 * not installed, then records that in shared preferences so later scheduling calls do nothing.
 * Tapping the notification starts the service again with the CLICK action, which opens
 * SplashActivity and removes the notification. cancel() drops a pending alarm and any posted
 * notification; the same preferences file also holds an unrelated dialog flag.
 */
package com.bralerix.plugin.promotion;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.common.track.Tracker;
import com.ikeyboard.theme.funnydental.R;
import com.zalrara.thememodule.ImeStateManager;
import com.zalrara.thememodule.state.NotInstalledState;
import com.bralerix.plugin.activities.SplashActivity;
import com.bralerix.plugin.managers.App;

public class KeyboardInstallNotificationService extends Service {

    /**
     * String.hashCode is fixed by the language, so this id stays the same across runs and
     * processes.
     */
    private static final int NOTIFICATION_ID = "KeyboardInstallNotificationService".hashCode();

    /**
     * Loaded lazily by setKeyboardInstallNotifySharedPreference and shared by every static helper.
     */
    private static SharedPreferences mKeyboardInstallNotifySharedPreference;

    @Override
    public IBinder onBind(Intent intent) {
        // The service only handles started intents; binding is not supported.
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // A null intent, as a restarted sticky service can receive, does nothing.
        if (intent != null) {
            if ("com.kikatech.theme.action.NOTIFY_INSTALL_KEYBOARD".equals(intent.getAction())) {
                if (ImeStateManager.getInstance().getState(getApplicationContext()) instanceof NotInstalledState) {
                    showNotification();
                    // The flag is set only after an actual post, so if the keyboard was already
                    // installed when the alarm fired, the next scheduling call arms it again.
                    setKeyboardInstallNotificationPresentState(getApplicationContext(), true);
                    Tracker.onEvent(getApplicationContext(), "keyboard_install_notification");
                } else {
                    Tracker.onEvent(getApplicationContext(), "cancel_due_install_on_show");
                }
                // Stops once the alarm is handled, as it does once the click is handled.
                stopSelf();
            } else if ("com.kikatech.theme.action.NOTIFY_INSTALL_KEYBOARD_CLICK".equals(intent.getAction())) {
                // NEW_TASK is required to start an activity from a service context, and CLEAR_TOP
                // reuses an existing SplashActivity.
                Intent setupIntent = new Intent(getApplicationContext(), SplashActivity.class);
                setupIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                setupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(setupIntent);

                Tracker.onEvent(getApplicationContext(), "keyboard_install_notification_click");

                // The notification has no auto-cancel, so the click path removes it explicitly.
                NotificationManagerCompat.from(App.getContext()).cancel(NOTIFICATION_ID);
                stopSelf();
            }
        }

        return Service.START_STICKY;
    }

    private void showNotification() {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setContentTitle(getString(R.string.keyboard_install_notify_title));
        notificationBuilder.setContentText(getString(R.string.keyboard_install_notify));
        notificationBuilder.setSmallIcon(net.valleto.lockerbase.R.drawable.ic_icon);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), net.valleto.lockerbase.R.drawable.ic_icon));

        Intent i = new Intent(this, KeyboardInstallNotificationService.class);
        i.setAction("com.kikatech.theme.action.NOTIFY_INSTALL_KEYBOARD_CLICK");

        // Request code 0 with its distinct CLICK action keeps this PendingIntent separate from the
        // alarm's NOTIFY one.
        PendingIntent click = PendingIntent.getService(this, 0, i, 0);
        notificationBuilder.setContentIntent(click);

        Notification notification = notificationBuilder.build();
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification);
    }

    /**
     * With create true, FLAG_CANCEL_CURRENT replaces any earlier schedule, so rescheduling never
     * leaves two alarms. With create false, FLAG_NO_CREATE returns null when nothing is pending,
     * which lets cancel detect a live schedule.
     */
    private static PendingIntent getSchedule(boolean create) {
        Intent i = new Intent(App.getContext(), KeyboardInstallNotificationService.class);
        i.setAction("com.kikatech.theme.action.NOTIFY_INSTALL_KEYBOARD");
        return PendingIntent.getService(App.getContext(), 0, i, create ? PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_NO_CREATE);
    }

    public static void tryKeyboardInstallNotificationSchedule() {
        if (!getKeyboardInstallNotificationPresentState(App.getContext(), false)) {
            PendingIntent p = getSchedule(true);
            AlarmManager alarmManager = (AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake the device; the alarm is due 60000 ms from now, and newer
            // platforms may deliver set() alarms late.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000 * 60, p);

            // This broadcast, carrying this package name, is sent each time an alarm is armed.
            Intent intent = new Intent("com.kikatech.theme.action.CANCEL_KEYBOARD_INSTALL_NOTIFICATION");
            intent.putExtra("com.kikatech.theme.extra.PKG_NAME", App.getContext().getPackageName());
            App.getContext().sendBroadcast(intent);
        }
    }

    /**
     * The event is logged only when an alarm was still pending; the notification is removed either
     * way.
     */
    public static void cancel(String eventName) {
        PendingIntent p = getSchedule(false);
        if (p != null) {
            p.cancel();
            Tracker.onEvent(App.getContext(), eventName);
        }

        NotificationManagerCompat.from(App.getContext()).cancel(NOTIFICATION_ID);
    }

    private static void setKeyboardInstallNotifySharedPreference(Context context) {
        if (mKeyboardInstallNotifySharedPreference == null) {
            mKeyboardInstallNotifySharedPreference = context.getSharedPreferences("NOTIFY_INSTALL_KEYBOARD", Context.MODE_PRIVATE);
        }
    }

    private static void setKeyboardInstallNotificationPresentState(Context context, boolean isPresent) {
        setKeyboardInstallNotifySharedPreference(context);

        // apply() writes asynchronously, but the in-memory value is visible to later reads right
        // away.
        mKeyboardInstallNotifySharedPreference.edit().putBoolean("com.kikatech.theme.shared.preference.NOTIFY_INSTALL_KEYBOARD", isPresent).apply();
    }

    private static boolean getKeyboardInstallNotificationPresentState(Context context, boolean defValue) {
        setKeyboardInstallNotifySharedPreference(context);

        return mKeyboardInstallNotifySharedPreference.getBoolean("com.kikatech.theme.shared.preference.NOTIFY_INSTALL_KEYBOARD", defValue);
    }

    public static boolean getKeyboardInstallDialogSharedPreference(Context context) {
        setKeyboardInstallNotifySharedPreference(context);

        // This dialog flag defaults to false and is independent of the notification flag, though
        // it lives in the same file.
        return mKeyboardInstallNotifySharedPreference.getBoolean("com.kikatech.theme.shared.preference.DIALOG_INSTALL_KEYBOARD", false);
    }

    public static void setKeyboardInstallDialogSharedPreference(Context context, boolean isPresent) {
        setKeyboardInstallNotifySharedPreference(context);

        mKeyboardInstallNotifySharedPreference.edit().putBoolean("com.kikatech.theme.shared.preference.DIALOG_INSTALL_KEYBOARD", isPresent).apply();
    }

}
