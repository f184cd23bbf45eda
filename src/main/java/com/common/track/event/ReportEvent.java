package com.common.track.event;

import android.os.Bundle;

import com.bralerix.datacollect.sdk.Agent;

import java.util.ArrayList;
import java.util.List;

/**
 * A tracked event that waits in a queue until {@link #sendAll()} hands the queue to Agent.
 */
public class ReportEvent {

    /**
     * Shared by all threads and guarded by its own lock.
     */
    private static final List<ReportEvent> sEvents = new ArrayList<>();

    protected final String eventId;
    protected final String label;
    protected final String category;
    protected final Bundle extra;

    public ReportEvent(String eventId, String label, String category, Bundle extra) {
        this.eventId = eventId;
        this.label = label;
        this.category = category;
        this.extra = extra;
    }

    public static void addEvent(ReportEvent event) {
        synchronized (sEvents) {
            sEvents.add(event);
        }
    }

    /** Sends every queued event through Agent, in the order they came, and empties the queue. */
    public static void sendAll() {
        List<ReportEvent> events;
        synchronized (sEvents) {
            // Copied and cleared under the lock, then sent outside it, so Agent is never called
            // while the lock is held.
            events = new ArrayList<>(sEvents);
            sEvents.clear();
        }
        for (ReportEvent event : events) {
            event.send();
        }
    }

    /**
     * extra may be null and is passed to Agent as it is.
     */
    protected void send() {
        Agent.onEvent(eventId, label, category, extra);
    }
}
