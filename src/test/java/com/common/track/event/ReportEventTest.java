package com.common.track.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.bralerix.datacollect.sdk.Agent;
import com.bralerix.plugin.activities.BaseActivity;
import com.common.track.Tracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReportEventTest {

    @Before
    public void emptyQueues() {
        // Flushes what earlier tests queued, then clears the record. Clearing first would let the
        // flush refill it.
        ReportEvent.sendAll();
        MoreTimeEvent.sendAll();
        Agent.events.clear();
    }

    private ActivityController<BaseActivity> page() {
        ActivityController<BaseActivity> controller = Robolectric.buildActivity(BaseActivity.class);
        // The theme must be set before create(), which runs next.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat);
        return controller.create().start().resume();
    }

    private static void countEvent(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        // All count events share one id and differ only by name.
        Tracker.onCountEvent(RuntimeEnvironment.getApplication(), "theme_banner_show", bundle);
    }

    @Test
    public void eventsQueueUntilThePageFinishesAndCountEventsGoOnceWithTheirCount() {
        BaseActivity activity = page().get();
        countEvent("a");
        countEvent("b");
        countEvent("a");
        // Nothing is sent while the page is open.
        assertTrue(Agent.events.isEmpty());

        activity.finish();

        // The page-enter event comes first. The two "a" events merge into one with count 2, kept
        // in first-seen order.
        assertEquals(3, Agent.events.size());
        assertEquals("page", Agent.events.get(0).eventId);
        assertEquals("page_enter", Agent.events.get(0).label);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                Agent.events.get(0).extra.getString("pkgName"));
        assertEquals("a", Agent.events.get(1).extra.getString("name"));
        assertEquals("2", Agent.events.get(1).extra.getString("count"));
        assertEquals("b", Agent.events.get(2).extra.getString("name"));
        assertEquals("1", Agent.events.get(2).extra.getString("count"));

        // The queue is empty after sending, so a second finish adds nothing.
        activity.finish();
        assertEquals(3, Agent.events.size());
    }

    @Test
    public void homeKeySendsTheQueue() {
        page();
        Tracker.onEvent(RuntimeEnvironment.getApplication(), "more_click", "item_more_url");
        countEvent("a");

        // Only the "homekey" reason sends; the recent-apps one leaves the queue as it is.
        Intent other = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps");
        RuntimeEnvironment.getApplication().sendBroadcast(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Agent.events.isEmpty());

        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        RuntimeEnvironment.getApplication().sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        // The page-enter event comes first, then the plain event, then the count event.
        assertEquals(3, Agent.events.size());
        assertEquals("item_more_url", Agent.events.get(1).label);
        assertEquals("theme_banner_show", Agent.events.get(2).eventId);
    }
}
