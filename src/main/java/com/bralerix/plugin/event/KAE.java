/*
 * Static event logging helpers: LogEvent sends an event to MobclickAgent and to Agent, adding the
 * extra value only when one is given.
 */
package com.bralerix.plugin.event;

import android.content.Context;
import android.os.Bundle;

import com.bralerix.datacollect.sdk.Agent;
import com.umeng.analytics.MobclickAgent;

public class KAE {

    public static final String WORD_STATUS_NONE = null;

    public static String CURRENT_EDITOR_PACKAGENAME = "";

    public static String theme_category_name = "";

    /**
     * One Bundle reused by every call; it is cleared first, so Agent receives only the current key
     * and extra.
     */
    protected static Bundle extraMap = new Bundle();

    public static void LogEvent(Context context, String category, String eventID,
                                String item) {
        // Passes null key and extra, so only the category event goes to MobclickAgent and Agent
        // gets an empty bundle.
        LogEvent(context, category, eventID, item, null, null);
    }

    // Reports the event to both Umeng and the data collection agent
    public static void LogEvent(Context context, String category, String eventId, String pkgName, String key, String extra) {
        MobclickAgent.onEvent(context, category, eventId);
        if (extra != null) {
            MobclickAgent.onEvent(context, eventId, extra);
        }
        extraMap.clear();
        if (extra != null) {
            extraMap.putString(key, extra);
        }
        Agent.onEvent(category, eventId, pkgName, extraMap);
    }
}
