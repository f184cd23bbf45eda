package net.valleto.lockerbase;

import static net.valleto.lockerbase.LockScreenTest.battery;
import static net.valleto.lockerbase.LockScreenTest.lock;
import static net.valleto.lockerbase.LockScreenTest.slide;
import static net.valleto.lockerbase.LockScreenTest.text;
import static net.valleto.lockerbase.LockScreenTest.wave;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;

import com.bralerix.plugin.lock.LockPromotionManager;

import net.valleto.LockManager;
import net.valleto.factory.PromotionFactory;
import net.valleto.item.ViewInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The rules beneath the lock screen: wave height, charge estimate, slide speed, wallpapers, LockConfig's init. */
@RunWith(RobolectricTestRunner.class)
public class LockRulesTest {

    @Test
    public void waveHeightAndChargeEstimate() throws Exception {
        LockScreenTest.initLocker();
        LockActivity a = lock();
        battery(93, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        // The ratio is not level/100: 93 gives 0.92, and 100 gives only 0.94.
        assertEquals(0.92f, wave(a), 1e-4);
        battery(94, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals(0.93f, wave(a), 1e-4);
        battery(100, BatteryManager.BATTERY_STATUS_DISCHARGING, 0);
        assertEquals(0.94f, wave(a), 1e-4);

        // any charger but USB: the missing 59% of 1.5 h, rounded down to the minute
        battery(41, BatteryManager.BATTERY_STATUS_CHARGING, BatteryManager.BATTERY_PLUGGED_AC);
        // 0.59 × 90 min = 53.1 min, shown as 0h 53min.
        assertEquals("0h 53min", text(a, R.id.lock_battery_remain_value));
        // USB: 60% of 3 h; "full" below 100 still shows the estimate
        battery(40, BatteryManager.BATTERY_STATUS_FULL, BatteryManager.BATTERY_PLUGGED_USB);
        // 0.60 × 180 min = 108 min = 1h 48min.
        assertEquals("1h 48min", text(a, R.id.lock_battery_remain_value));
        assertEquals(View.VISIBLE, a.findViewById(R.id.lock_battery_remain_hint).getVisibility());
        assertEquals("40", text(a, R.id.lock_battery_level));
    }

    @Test
    public void slideBarUnlocksOnSpeedOnlyRightwards() throws Exception {
        LockScreenTest.initLocker();
        LockActivity a = lock();
        // 150 px leftwards in 20 ms does not unlock; 100 px rightwards in the same time does.
        slide(a, -150, 10);
        assertFalse(a.isFinishing());
        slide(a, 100, 10);
        assertTrue(a.isFinishing());
    }

    @Test
    public void wallpapersAreFiveDistinctOnTheirLayouts() {
        // Twenty rounds: each call must give five distinct URLs, the i-th on the i-th promotion
        // layout.
        for (int round = 0; round < 20; round++) {
            List<ViewInfo> wallpapers = PromotionFactory.getWallpapers();
            assertEquals(5, wallpapers.size());
            Set<String> urls = new HashSet<>();
            for (int i = 0; i < 5; i++) {
                ViewInfo info = wallpapers.get(i);
                urls.add(info.mBackgroundUrl);
                assertEquals(PromotionFactory.PROMOTION_LAYOUT_RES[i], info.layoutRes);
                assertEquals(PromotionFactory.Promotion.PROMOTION_WALLPAPER.ordinal(), info.promotionType);
            }
            assertEquals(5, urls.size());
        }
    }

    @Test
    public void lockConfigInitRules() throws Exception {
        // Resets the static flag so the locker starts uninitialised; any use before init throws.
        LockConfig.inited = false;
        try {
            LockConfig.isLockerEnabled();
            fail("used before init");
        } catch (RuntimeException expected) {
        }
        Application app = RuntimeEnvironment.getApplication();
        try {
            // A null provider throws and leaves inited false, so a later init can still succeed.
            LockConfig.init(app, null);
            fail("null provider");
        } catch (NullPointerException expected) {
        }
        assertFalse(LockConfig.inited);

        // the app's path: LockPromotionManager.init -> LockManager.init -> LockConfig.init
        LockPromotionManager.init(app);
        // After init, ads are on, LockService is started and the locker starts disabled.
        assertTrue(LockManager.showAd());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertFalse(LockConfig.isLockerEnabled());
        try {
            // A second init throws.
            LockPromotionManager.init(app);
            fail("second init");
        } catch (RuntimeException expected) {
        }

        // Enabling broadcasts the disable action carrying this process's uid.
        LockConfig.setLockerEnabled(true);
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("kika.locker.action.disable", sent.getAction());
        assertEquals(android.os.Process.myUid(), sent.getIntExtra("uid", -1));
        // Disabling removes the chosen background.
        app.getSharedPreferences("locker", 0).edit().putString("bg_path", "x").apply();
        LockConfig.setLockerEnabled(false);
        assertFalse(app.getSharedPreferences("locker", 0).contains("bg_path"));
    }
}
