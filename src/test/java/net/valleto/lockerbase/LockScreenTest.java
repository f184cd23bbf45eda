package net.valleto.lockerbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalrara.thememodule.ImeStateManager;

import net.valleto.LockManager;
import net.valleto.factory.PromotionFactory;
import net.valleto.item.ViewInfo;
import net.valleto.lockerbase.utils.PhoneUtil;
import net.valleto.lockerview.baseview.BaseLockView;
import net.valleto.lockerview.baseview.LockScreen;
import net.valleto.lockerview.widget.SlideBar;
import net.valleto.lockerview.widget.WaveView;
import net.valleto.prmotion.LockerAdActivity;
import net.valleto.prmotion.LockerPromotionActivity;
import net.valleto.prmotion.WallpaperPromotionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;

/** The lock screen and its promotion pages, one test for each thing they do. */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    static final String KEYBOARD = "com.qisiemoji.inputmethod";
    Application app;

    /** Clears the process-wide lock state, then sets the locker up as the app does. */
    static Application initLocker() throws Exception {
        // These statics would carry over from the previous test, and LockConfig.init throws when
        // called a second time.
        LockConfig.inited = false;
        LockActivity.instance = null;
        Field ime = ImeStateManager.class.getDeclaredField("sInstance");
        ime.setAccessible(true);
        ime.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        LockManager.init(app, false, null);
        return app;
    }

    @Before
    public void setUp() throws Exception {
        app = initLocker();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static LockActivity lock() {
        return Robolectric.buildActivity(LockActivity.class).setup().get();
    }

    static void battery(int level, int status, int plugged) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        // Lets the receivers run on the main looper so the views are updated before the asserts.
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static float wave(Activity a) {
        return ((WaveView) a.findViewById(R.id.wave_view)).getWaterLevelRatio();
    }

    /** Slides from x 10 to x 10 + dx in stepMs between each of the three events. */
    static void slide(Activity a, float dx, long stepMs) {
        SlideBar bar = (SlideBar) a.findViewById(R.id.slide_bar);
        // All events share downTime t. Speed is dx over 2 × stepMs, e.g. 100 px over 800 ms with
        // stepMs 400.
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + stepMs, MotionEvent.ACTION_MOVE, 10 + dx, 10, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 2 * stepMs, MotionEvent.ACTION_UP, 10 + dx, 10, 0));
        // Gives the snap-back or unlock animation a full second to finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @Test
    public void screenOffOpensLockScreenOnlyWhileEnabled() {
        // The service listens for screen off; it opens the lock screen only while the locker is
        // enabled.
        Robolectric.buildService(LockService.class).create();
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());

        LockConfig.setLockerEnabled(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertEquals(LockActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void showsTimeDateBatteryWaveAndChargeEstimate() {
        LockActivity a = lock();
        // The hour may have one or two digits.
        assertTrue(text(a, R.id.clock_time).matches("\\d{1,2}:\\d\\d"));
        assertEquals(DateFormat.format("EEEE, MMMM d", Calendar.getInstance()).toString(), text(a, R.id.clock_date));

        battery(7, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_USB);
        // The level is shown padded to two digits.
        assertEquals("07", text(a, R.id.lock_battery_level));
        assertEquals(0.23f, wave(a), 1e-4);
        assertEquals(View.VISIBLE, a.findViewById(R.id.lock_battery_remain_value).getVisibility());
        // 0.93 × 180 min = 167.4 min, shown as 2h 47min.
        assertEquals("93% of 3 h over USB", "2h 47min", text(a, R.id.lock_battery_remain_value));

        battery(100, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_USB);
        // A full battery at 100 hides the estimate.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.lock_battery_remain_value).getVisibility());

        battery(50, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals("50", text(a, R.id.lock_battery_level));
        assertEquals(0.58f, wave(a), 1e-4);
        // While discharging, the hint is hidden.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.lock_battery_remain_hint).getVisibility());
    }

    @Test
    public void farSlideUnlocksShortSlideSnapsBack() {
        LockActivity a = lock();
        View handle = a.findViewById(R.id.gradientView);
        // The handle starts at this margin; after a short, slow slide it must return there within
        // half a pixel.
        float start = a.getResources().getDimensionPixelSize(R.dimen.gradient_view_margin_left);
        slide(a, 100, 400);
        assertFalse(a.isFinishing());
        assertEquals(start, handle.getX(), 0.5f);

        // 400 px unlocks even at 400 ms a step.
        slide(a, 400, 400);
        assertTrue(a.isFinishing());
    }

    @Test
    public void previewWithoutTheOptionalBatteryViewsKeepsItsDisplaySizedBackgroundOnEveryLayout() throws Exception {
        // A plain activity hosts the preview, outside LockActivity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewInfo info = PromotionFactory.getLockScreen(app);
        BaseLockView preview = BaseLockView.inflate(activity, info);
        // The preview must work when these optional battery views are absent from the layout.
        for (int id : new int[]{R.id.lock_battery_percent, R.id.lock_battery_remain_hint, R.id.lock_battery_remain_value}) {
            View optional = preview.findViewById(id);
            ((ViewGroup) optional.getParent()).removeView(optional);
        }
        // onFinishInflate is protected, so it is invoked by reflection to bind again after the
        // removals.
        Method bind = BaseLockView.class.getDeclaredMethod("onFinishInflate");
        bind.setAccessible(true);
        bind.invoke(preview); // binds the children as a layout without those views does
        preview.init(info);
        int width = PhoneUtil.getDisplayWidth(app);
        FrameLayout frame = new FrameLayout(activity);
        // Preview is half the display each way and the background keeps full width. Width 1080
        // gives a 540 px preview and a background at left -270.
        frame.addView(preview, width / 2, PhoneUtil.getDisplayHeight(app) / 2);
        activity.setContentView(frame);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View background = preview.findViewById(R.id.background);
        assertEquals(width, background.getWidth());

        preview.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals("a later layout pass keeps it centred and display-sized", -width / 4, background.getLeft());
        assertEquals(width, background.getWidth());
    }

    @Test
    public void newLockScreenTakesThePlaceOfTheLiveOneAndAFailingViewTurnsTheLockerOff() {
        LockActivity first = lock();
        // A second lock screen finishes the first.
        LockActivity second = lock();
        assertTrue(first.isFinishing());
        slide(second, 400, 400);
        assertTrue("the new one shows the lock view and unlocks", second.isFinishing());

        LockConfig.setLockerEnabled(true);
        // A provider that throws makes the lock screen finish at once and turns the locker off.
        LockConfig.lockerViewProvider = new LockConfig.LockerViewProvider() {
            @Override
            public View inflateView(Context context) {
                throw new IllegalStateException("no lock view");
            }
        };
        assertTrue(lock().isFinishing());
        assertFalse(LockConfig.isLockerEnabled());
    }

    @Test
    public void lockScreenAttachedAgainLocksAndUnlocks() {
        LockActivity a = lock();
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        LockScreen screen = (LockScreen) content.getChildAt(0);
        // Detaching and attaching again must not break locking; toLock arms a handle that unlocks
        // through LockConfig.locker.
        content.removeView(screen);
        content.addView(screen);
        screen.toLock(whichHandle -> LockConfig.locker.unlock());
        slide(a, 400, 400);
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsMenuTurnOffDialog() {
        LockConfig.setLockerEnabled(true);
        LockActivity a = lock();
        ViewGroup screen = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        View menuItem = a.findViewById(R.id.setting_lock);
        assertEquals(View.GONE, menuItem.getVisibility());
        a.findViewById(R.id.setting).performClick();
        assertEquals(View.VISIBLE, menuItem.getVisibility());
        menuItem.performClick();
        // The negative button closes the dialog and leaves the locker as it was.
        a.findViewById(R.id.btn_negative).performClick();
        assertNull(a.findViewById(R.id.btn_negative));

        a.findViewById(R.id.setting).performClick();
        menuItem.performClick();
        // Clicking the topmost child outside the buttons also closes the dialog without turning
        // the locker off.
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        assertNull(a.findViewById(R.id.btn_positive));
        assertTrue(LockConfig.isLockerEnabled());

        a.findViewById(R.id.setting).performClick();
        menuItem.performClick();
        // The positive button turns the locker off and finishes the lock screen.
        a.findViewById(R.id.btn_positive).performClick();
        assertFalse(LockConfig.isLockerEnabled());
        assertTrue(a.isFinishing());
    }

    @Test
    public void promotionIconOpensKeyboardOrIsHidden() {
        // Without the keyboard installed, the promotion icon is gone.
        assertEquals(View.GONE, lock().findViewById(R.id.wallpapers).getVisibility());

        PackageInfo info = new PackageInfo();
        info.packageName = KEYBOARD;
        // A high versionCode and a launcher entry let the icon launch the keyboard's main
        // activity.
        info.versionCode = 5000;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = KEYBOARD;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = KEYBOARD;
        launcher.activityInfo.name = KEYBOARD + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(KEYBOARD), launcher);

        // Drops the first lock screen so this one starts as the only live instance.
        LockActivity.instance = null;
        LockActivity a = lock();
        View icon = a.findViewById(R.id.wallpapers);
        assertEquals(View.VISIBLE, icon.getVisibility());
        shadowOf(app).clearNextStartedActivities();
        icon.performClick();
        assertEquals(KEYBOARD, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(a.isFinishing());
    }

    /**
     * Takes the next started intent, checks its target and builds that page with the same intent
     * so its extras arrive.
     */
    static <T extends Activity> T open(Class<T> page) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    @Test
    public void lockManagerOpensPromotionPages() {
        shadowOf(app).clearNextStartedActivities();
        LockManager.showLockAd(app);
        LockerAdActivity ad = open(LockerAdActivity.class);
        assertTrue(((ViewGroup) ad.findViewById(R.id.root)).getChildAt(0) instanceof BaseLockView);
        ad.findViewById(R.id.btn_close).performClick();
        assertTrue(ad.isFinishing());

        LockManager.showPromotionPage(app);
        LockerPromotionActivity locker = open(LockerPromotionActivity.class);
        assertTrue(((ViewGroup) locker.findViewById(R.id.root)).getChildAt(0) instanceof BaseLockView);
        locker.findViewById(R.id.set_as_locker).performClick();
        assertTrue(LockConfig.isLockerEnabled());
        assertTrue(locker.isFinishing());
        // Turned off again so the wallpaper step below must enable the locker by its own click.
        LockConfig.setLockerEnabled(false);

        LockManager.showAdPage(app);
        WallpaperPromotionActivity wallpapers = open(WallpaperPromotionActivity.class);
        ViewGroup list = (ViewGroup) wallpapers.findViewById(R.id.list_container);
        assertEquals(5, list.getChildCount());
        assertTrue(((ViewGroup) list.getChildAt(2)).getChildAt(0) instanceof BaseLockView);
        // Any item works. The chosen background must be one of BG_URLS and is then used by
        // getLockScreen.
        list.getChildAt(2).findViewById(R.id.set_as_locker).performClick();
        String chosen = app.getSharedPreferences("locker", 0).getString("bg_path", "");
        assertTrue(Arrays.asList(PromotionFactory.BG_URLS).contains(chosen));
        assertEquals(chosen, PromotionFactory.getLockScreen(app).mBackgroundUrl);
        assertTrue(LockConfig.isLockerEnabled());
        assertTrue(wallpapers.isFinishing());
    }
}
