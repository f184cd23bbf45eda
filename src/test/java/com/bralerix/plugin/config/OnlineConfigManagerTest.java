package com.bralerix.plugin.config;

import static com.bralerix.plugin.ThemeServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.bralerix.plugin.ThemeServerTestSupport;
import com.bralerix.plugin.config.model.ConfigObject;
import com.bralerix.plugin.managers.App;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Checks that the fetched config lands in ConfigObject and is announced by a local broadcast, with
 * at most one fetch a day.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineConfigManagerTest {
    /**
     * Counted by the receiver below, which LocalBroadcastManager calls on the main thread;
     * idleUntil waits on this count.
     */
    private int mBroadcasts;

    @After
    public void tearDown() throws Exception {
        ThemeServerTestSupport.stopServer();
    }

    private static String config(String lockPromotion) {
        return "{\"config\":{\"content_list\":[{\"key\":\"lock_ad\",\"value\":\"1\"},"
                + "{\"key\":\"lock_promotion\",\"value\":\"" + lockPromotion + "\"}]}}";
    }

    @Test
    public void configIsStoredAndBroadcastAtMostOnceADay() throws Exception {
        // Clears both the stored values and the last update time, so the first fetch is not
        // skipped as too recent.
        ConfigObject.sp.edit().clear().commit();
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mBroadcasts++;
            }
        }, new IntentFilter("com.kikatech.theme.action.CONFIG_UPDATE"));

        ThemeServerTestSupport.startServer(config("0"));
        OnlineConfigManager.getInstance().updateConfig();
        idleUntil(() -> mBroadcasts == 1);
        assertEquals("0", ConfigObject.get("lock_promotion", "invalid"));
        assertEquals("1", ConfigObject.get("lock_ad", "invalid"));

        ThemeServerTestSupport.startServer(config("1"));
        OnlineConfigManager.getInstance().updateConfig();
        // A second fetch within the day must change nothing; the sleep gives any unwanted reply
        // time to arrive before the value is checked.
        Thread.sleep(300);
        idleUntil(() -> true);
        assertEquals("0", ConfigObject.get("lock_promotion", "invalid"));

        // Backdating the last update by one full day (86,400,000 ms) makes the next call fetch
        // again.
        ConfigObject.sp.edit().putLong("update_time", System.currentTimeMillis() - 86400000L).commit();
        OnlineConfigManager.getInstance().updateConfig();
        idleUntil(() -> mBroadcasts == 2);
        assertEquals("1", ConfigObject.get("lock_promotion", "invalid"));
    }
}
