package com.xinmei.adsdk.datacollect;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the ad SDK's data-collection agent (not available): it sends nothing anywhere and
 * keeps every report it is handed in {@link #reports}, so that a test can read what was sent.
 */
public class ADAgent {

    /** One report as it was handed to {@link #onAd}. */
    public static class Report {
        public final String action;
        public final String pid;
        public final String extra;
        public final String type;
        public final Map<String, String> params;

        Report(String action, String pid, String extra, String type, Map<String, String> params) {
            this.action = action;
            this.pid = pid;
            this.extra = extra;
            this.type = type;
            this.params = params == null ? null : new HashMap<>(params);
        }
    }

    public static final List<Report> reports = new CopyOnWriteArrayList<>();

    public static void onAd(Context context, String action, String pid, String extra, String type,
                            Map<String, String> params) {
        reports.add(new Report(action, pid, extra, type, params));
    }
}
