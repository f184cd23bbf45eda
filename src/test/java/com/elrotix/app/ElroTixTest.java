package com.elrotix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.FrameLayout;

import com.bralerix.plugin.Keyboards;
import com.bralerix.plugin.ThemeServerTestSupport;
import com.bralerix.plugin.activities.AdmobBrandInterstitialAcitivity;
import com.bralerix.plugin.activities.ThemeActivity;
import com.bralerix.plugin.lock.LockPromotionManager;
import com.bralerix.plugin.managers.AdManager;
import com.elrotix.app.models.PushMsgContent;
import com.elrotix.app.models.PushMsgContentElroTixList;
import com.elrotix.app.models.PushMsgData;
import com.elrotix.app.models.PushMsgNotification;
import com.elrotix.app.models.PushMsgPreCondition;
import com.elrotix.app.models.PushMsgTrigConditionExtra;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.orm.SugarContext;
import com.orm.SugarRecord;
import themeserver.ThemeServer;

import net.valleto.lockerbase.LockConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ElroTixTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Closes the Sugar database context each test opens.
        SugarContext.terminate();
        ThemeServer.stop();
    }

    /** Starts ElroTix against the server stand-in and waits until the reply is handled. */
    private void startAndWait(ElroTix elroTix) throws Exception {
        ThemeServer.start();
        elroTix.start();
        // Waits at most 500 × 20 ms = 10 s for message 101 to be stored. It idles the main looper
        // so posted callbacks run.
        for (int i = 0; i < 500 && PushMsgData.count(PushMsgData.class, "PUB_ID = ?", new String[]{"101"}) == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static long count(Class<? extends SugarRecord> type) {
        return SugarRecord.count(type);
    }

    @Test
    public void startStoresMessagesAndNotifiesOnlyTheDueOne() throws Exception {
        startAndWait(new ElroTix(app));
        // 101 due; 102 not yet started, 103 keyboard not active, 104 ended: not stored
        assertEquals(1, count(PushMsgData.class));
        assertEquals(1, count(PushMsgPreCondition.class));
        assertEquals(1, count(PushMsgContent.class));
        assertEquals(1, count(PushMsgNotification.class));
        PushMsgData due = PushMsgData.find(PushMsgData.class, "PUB_ID = ?", "101").get(0);
        // Its two entries and its notification are stored with it.
        assertEquals(2, due.getContent().getElroTixList().size());
        assertEquals("Try Neon Keyboard", due.getContent().getPushMsgNotification().getTitle());

        List<Notification> posted = notifications();
        assertEquals(1, posted.size());
        assertEquals("Try Neon Keyboard", shadowOf(posted.get(0)).getContentTitle().toString());
    }

    @Test
    public void notificationOpensLauncherWithTheEntry() throws Exception {
        startAndWait(new ElroTix(app));
        // The notification's pending intent keeps the intent it will send.
        Intent intent = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_MAIN, intent.getAction());
        assertEquals(app.getPackageName(), intent.getPackage());
        assertEquals("ElroTix", intent.getStringExtra("openType"));
        assertTrue(intent.getBooleanExtra("showAlert", false));
        PushMsgContentElroTixList entry = new Gson().fromJson(intent.getStringExtra("data"), PushMsgContentElroTixList.class);
        assertEquals("com.example.neon", entry.getPkgname());
    }

    @Test
    public void tappedNotificationShowsTheCardOnTheMainPageAndSkipsItsMainAdOnce() throws Exception {
        startAndWait(new ElroTix(app));
        Intent tapped = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        Keyboards.install(app, "com.qisiemoji.inputmethod", true);
        // The lock config's flag is static and can outlive an earlier test's application. Init
        // runs again when the flag is unset or was set for another context.
        Field inited = LockConfig.class.getDeclaredField("inited");
        inited.setAccessible(true);
        if (!inited.getBoolean(null) || LockConfig.getContext() != app) {
            inited.set(null, false);
            LockPromotionManager.init(app);
        }
        // A fresh ad manager with a filled main ad, so there is an ad the tapped launch could
        // show.
        Field ads = AdManager.class.getDeclaredField("sInstance");
        ads.setAccessible(true);
        ads.set(null, null);
        AdRequest.setFill(true);
        AdManager.getInstance().loadMainAd(null);
        shadowOf(Looper.getMainLooper()).idle();

        // SplashFragment.gotoMain hands the launch extras to the main page
        ActivityController<ThemeActivity> page = Robolectric.buildActivity(ThemeActivity.class,
                new Intent(app, ThemeActivity.class).putExtras(tapped)).setup();
        assertEquals("Neon Keyboard", ((TextView) page.get().findViewById(R.id.elrotix_title)).getText().toString());
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.elrotix_icon).getVisibility());
        // The launch from the notification shows the card and starts no ad.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Coming back to the page shows the main ad, so the skip holds only once.
        page.pause().stop().restart().start();
        assertEquals(AdmobBrandInterstitialAcitivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Only open type and style vary. The referrer holds characters that must be encoded.
     */
    private static PushMsgContentElroTixList entry(int openType, int style) {
        return new PushMsgContentElroTixList().setPkgname("com.example.neon").setTitle("Neon Keyboard")
                .setDescription("Glowing keys").setReferrer("utm_source=a&b").setOpen_type(openType).setStyle(style);
    }

    @Test
    public void cardOkOpensStorePageWithReferrerAndCancelCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = new FrameLayout(activity);
        activity.setContentView(page);
        // The card is added to the content frame next to the page.
        ViewGroup frame = (ViewGroup) page.getParent();

        ElroTix.show(activity, entry(1, 4), page);
        assertEquals(2, frame.getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.elrotix_banner).getVisibility());
        activity.findViewById(R.id.elrotix_ok).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The referrer is URL-encoded: "=" becomes %3D and "&" becomes %26.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.neon&referrer=utm_source%3Da%26b",
                store.getDataString());
        // The card is gone after ok.
        assertEquals(1, frame.getChildCount());

        // Style 1 also shows a card; cancel removes it and opens nothing.
        ElroTix.show(activity, entry(1, 1), page);
        activity.findViewById(R.id.elrotix_cancel).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void unsupportedEntryShowsNoCard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = new FrameLayout(activity);
        activity.setContentView(page);
        // Open type 3 and style 2 show no card.
        ElroTix.show(activity, entry(3, 1), page);
        ElroTix.show(activity, entry(1, 2), page);
        assertEquals(1, ((ViewGroup) page.getParent()).getChildCount());
    }

    @Test
    public void endedStoredMessageIsDeletedWithItsChildren() throws Exception {
        ElroTix elroTix = new ElroTix(app);
        // It ended on 2020-02-01, so the next start must delete it.
        new PushMsgData(900, 1, 1, new PushMsgTrigConditionExtra("com.example.keyboard"), new PushMsgPreCondition(0, 0),
                "2020-01-01 00:00:00", "2020-02-01 00:00:00", 0,
                new Gson().fromJson("{'elroTixList': [{'pkgname': 'com.example.old'}], 'notification': {'title': 'Old'}}",
                        PushMsgContent.class)).save();
        // Its entry row is linked by SMARTCROSSID to pubId 900.
        assertEquals(1, PushMsgContentElroTixList.count(PushMsgContentElroTixList.class, "SMARTCROSSID = ?", new String[]{"900"}));

        startAndWait(elroTix);
        assertFalse(PushMsgData.count(PushMsgData.class, "PUB_ID = ?", new String[]{"900"}) > 0);
        assertEquals(0, PushMsgContentElroTixList.count(PushMsgContentElroTixList.class, "SMARTCROSSID = ?", new String[]{"900"}));
        // Only message 900 had a trigger extra. The other rows left are message 101's.
        assertEquals(0, count(PushMsgTrigConditionExtra.class));
        assertEquals(1, count(PushMsgPreCondition.class));
        assertEquals(1, count(PushMsgContent.class));
        assertEquals(1, count(PushMsgNotification.class));
    }

    private static String message(int pubId, String startTime, int openType) {
        return "{'pubId': " + pubId + ", 'startTime': '" + startTime + "', 'endTime': '2099-12-31 23:59:59',"
                + " 'content': {'notification': {'title': 'M" + pubId + "'}, 'elroTixList': [{'pkgname': 'com.example.m"
                + pubId + "', 'open_type': " + openType + ", 'style': 1}]}}";
    }

    private List<String> notifiedTitles() {
        List<String> titles = new ArrayList<>();
        for (Notification notification : notifications()) {
            titles.add(shadowOf(notification).getContentTitle().toString());
        }
        return titles;
    }

    @Test
    public void messageIsNotifiedOnceOnTheFirstStartAtItsTimeAndAnUnshowableOneNever() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat(ElroTix.TIME_FORMAT, Locale.US);
        // Message 2 starts 5 s from now, so the first start skips it.
        String later = format.format(new Date(System.currentTimeMillis() + 5000));
        ThemeServerTestSupport.startServer("{'elrotix': {'push': [" + message(1, "2020-01-01 00:00:00", 1) + ", "
                + message(2, later, 1) + ", " + message(3, "2020-01-01 00:00:00", 3) + "]}}");
        new ElroTix(app).start();
        ThemeServerTestSupport.idleUntil(() -> !notifications().isEmpty());
        assertEquals(Arrays.asList("M1"), notifiedTitles());

        // Real time must pass its start; the comparison is strict.
        while (System.currentTimeMillis() <= format.parse(later).getTime()) {
            Thread.sleep(50);
        }
        // A new start notifies M2 alone, since M1 was already notified.
        new ElroTix(app).start();
        ThemeServerTestSupport.idleUntil(() -> notifications().size() == 2);
        assertEquals(Arrays.asList("M1", "M2"), notifiedTitles());

        // an ended stored message: its deletion shows that the third start's reply was handled
        new PushMsgData(900, 1, 1, null, null, "2020-01-01 00:00:00", "2020-02-01 00:00:00", 0, null).save();
        new ElroTix(app).start();
        // Waits until 900 is deleted, leaving two stored messages.
        ThemeServerTestSupport.idleUntil(() -> PushMsgData.count(PushMsgData.class) == 2);
        // Nothing new is posted: M1 and M2 stay notified once, and message 3 (open type 3) never
        // is.
        assertEquals(Arrays.asList("M1", "M2"), notifiedTitles());
    }
}
