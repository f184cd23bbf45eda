package com.bralerix.datacollect.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's data-collection agent (not available): it sends nothing anywhere and
 * keeps every event it is handed in {@link #events}, so that a test can read what was sent.
 */
public class Agent {

    /** One event as it was handed to {@link #onEvent}. */
    public static class Event {
        public final String eventId;
        public final String label;
        public final String category;
        public final Bundle extra;

        Event(String eventId, String label, String category, Bundle extra) {
            this.eventId = eventId;
            this.label = label;
            this.category = category;
            this.extra = extra == null ? null : new Bundle(extra);
        }
    }

    public static final List<Event> events = new CopyOnWriteArrayList<>();

    public static boolean debug;

    public static String gaId;

    public static void init(Context context, String verifyId, String aesKey, String key, String host,
                            boolean flag) {
    }

    public static void onEvent(String eventId, String label, String category, Bundle extra) {
        events.add(new Event(eventId, label, category, extra));
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void setGAId(String id, Context context) {
        gaId = id;
    }
}
