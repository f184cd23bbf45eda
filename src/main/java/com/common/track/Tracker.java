package com.common.track;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.common.track.event.MoreTimeEvent;
import com.common.track.event.ReportEvent;
import com.bralerix.datacollect.sdk.Agent;
import com.umeng.analytics.MobclickAgent;

/**
 * Every event is sent to two sinks, the queued ReportEvent or MoreTimeEvent channel and
 * MobclickAgent, and is also logged under the "tracker" tag.
 */
public class Tracker {

    public static void setDebug(boolean isDebug) {
        Agent.setDebug(isDebug);
    }

    public synchronized static void init(Context context, String veryfyCramsId, String aesKey, String key, String host) {
        Agent.init(context, veryfyCramsId, aesKey, key, host, false);
    }


    public static void onEvent(Context context, String eventId, String label) {
        Bundle bundle = new Bundle();
        addCommonExtra(bundle, context);
        ReportEvent.addEvent(new ReportEvent(eventId, label, "item", bundle));
        MobclickAgent.onEvent(context, eventId, label);
        Log.e("tracker", eventId + "/" + label);
    }

    public static void onEvent(Context context, String eventId) {
        Bundle bundle = new Bundle();
        addCommonExtra(bundle, context);
        ReportEvent.addEvent(new ReportEvent(eventId, "event", "item", bundle));
        MobclickAgent.onEvent(context, eventId);
        Log.e("tracker", eventId);
    }

    /**
     * A caller-supplied bundle is reused, not copied, so the common extras are written into the
     * caller's own object.
     */
    public static void onEvent(Context context, String eventId, String label, final Bundle value) {
        Bundle bundle = value != null ? value : new Bundle();
        addCommonExtra(bundle, context);
        ReportEvent.addEvent(new ReportEvent(eventId, label, "item", bundle));
        MobclickAgent.onEvent(context, eventId, label);
        Log.e("tracker", eventId + "/" + label);
    }


    /**
     * Skips the ReportEvent queue and hands the event straight to Agent, marked with
     * realtime_event = "1".
     */
    public static void onEventRealTime(Context context, String eventId, String label, final Bundle value) {
        Bundle bundle = value != null ? value : new Bundle();
        addCommonExtra(bundle, context);
        bundle.putString("realtime_event", "1");// 1 represents realTimeEvent
        Agent.onEvent(eventId, label, "item", bundle);
        MobclickAgent.onEvent(context, eventId, label);
        Log.e("tracker", eventId + "/" + label);
    }

    public static void onEvent(Context context, String eventId, String label, String category, final Bundle value) {
        Bundle bundle = value != null ? value : new Bundle();
        addCommonExtra(bundle, context);
        ReportEvent.addEvent(new ReportEvent(eventId, label, category, bundle));
        MobclickAgent.onEvent(context, eventId, label);
        Log.e("tracker", eventId + "/" + label);
    }


    /**
     * Goes to the MoreTimeEvent queue instead of ReportEvent, with the fixed label "event" and
     * category "item".
     */
    public static void onCountEvent(Context context, String eventId,final Bundle value) {
        Bundle bundle = value != null ? value : new Bundle();
        addCommonExtra(bundle, context);
        MoreTimeEvent.addEvent(new MoreTimeEvent(eventId, "event", "item", bundle));
        MobclickAgent.onEvent(context, eventId,"event");
        Log.e("tracker", eventId + "/event");
    }


    public static void onResume(Activity context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Activity context) {
        MobclickAgent.onPause(context);
    }

    /**
     * Adds pkgName and a fixed themeVersion string, overwriting any values the caller already put
     * under those keys.
     */
    private static void addCommonExtra(Bundle bundle, Context context) {
        if (bundle != null) {
            bundle.putString("pkgName", context.getPackageName());
            bundle.putString("themeVersion", "test20171027");
        }


    }


}
