package com.common.track.event;

import android.os.Bundle;

import com.bralerix.datacollect.sdk.Agent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A tracked event that may repeat (an item shown or clicked again): repeats of the same event
 * are counted, and {@link #sendAll()} sends each event once with its count under "count".
 */
public class MoreTimeEvent extends ReportEvent {

    /**
     * A map separate from ReportEvent's queue, so ReportEvent.sendAll does not send these. The
     * insertion order sends events in the order first seen.
     */
    private static final Map<String, MoreTimeEvent> sEvents = new LinkedHashMap<>();

    /**
     * The event itself is the first time.
     */
    private int mCount = 1;

    public MoreTimeEvent(String eventId, String label, String category, Bundle extra) {
        super(eventId, label, category, extra);
    }

    public static void addEvent(MoreTimeEvent event) {
        String key = event.key();
        synchronized (sEvents) {
            MoreTimeEvent same = sEvents.get(key);
            if (same != null) {
                // A repeat only raises the stored event's count; the repeat itself is dropped.
                same.mCount++;
            } else {
                sEvents.put(key, event);
            }
        }
    }

    public static void sendAll() {
        List<MoreTimeEvent> events;
        synchronized (sEvents) {
            events = new ArrayList<>(sEvents.values());
            // Taken and cleared under the lock and sent outside it. Events added meanwhile wait
            // for the next sendAll.
            sEvents.clear();
        }
        for (MoreTimeEvent event : events) {
            event.send();
        }
    }

    @Override
    protected void send() {
        Bundle bundle = extra != null ? extra : new Bundle();
        // Written into the event's own extra bundle when it has one. Three repeats send "3".
        bundle.putString("count", String.valueOf(mCount));
        Agent.onEvent(eventId, label, category, bundle);
    }

    private String key() {
        // Sorted keys give the same key for bundles holding the same pairs in any order. Values
        // are compared by their text.
        Map<String, Object> values = new TreeMap<>();
        if (extra != null) {
            for (String k : extra.keySet()) {
                values.put(k, extra.get(k));
            }
        }
        return eventId + "|" + label + "|" + category + "|" + values;
    }
}
