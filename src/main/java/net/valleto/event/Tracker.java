/*
 * Sends each analytics event to two reporting libraries and writes it to the log: the Agent SDK
 * gets a Bundle of extras, and MobclickAgent gets the plain event ID and label. Every onEvent path
 * first stamps the bundle with the package name and a theme version through addCommonExtra, so
 * context must be non-null.
 */
package net.valleto.event;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bralerix.datacollect.sdk.Agent;
import com.umeng.analytics.MobclickAgent;

public class Tracker {

    public static void onEvent(Context context, String eventId, String label) {
        Bundle bundle = new Bundle();
        addCommonExtra(bundle, context);
        Agent.onEvent(eventId, label, "item", bundle);
        MobclickAgent.onEvent(context, eventId, label);
        Log.e("tracker", eventId + "/" + label);
    }

    /**
     * With no label, Agent receives "event" in the label slot while MobclickAgent gets the ID
     * alone.
     */
    public static void onEvent(Context context, String eventId) {
        Bundle bundle = new Bundle();
        addCommonExtra(bundle, context);
        Agent.onEvent(eventId, "event", "item", bundle);
        MobclickAgent.onEvent(context, eventId);
        Log.e("tracker", eventId);
    }

    /**
     * A caller-supplied bundle is filled in place, so the common extras remain on it after the
     * call; a null bundle is replaced by a fresh one.
     */
    public static void onEvent(Context context, String eventId, String label,
                               Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        addCommonExtra(bundle, context);
        Agent.onEvent(eventId, label, "item", bundle);
        MobclickAgent.onEvent(context, eventId, label);
        Log.e("tracker", eventId + "/" + label);
    }

    public static void onResume(Activity act) {
        MobclickAgent.onResume(act);
    }

    public static void onPause(Activity act) {
        MobclickAgent.onPause(act);
    }

    private static void addCommonExtra(Bundle bundle, Context context) {
        if (bundle != null) {
            bundle.putString("pkgName", context.getPackageName());
            bundle.putString("themeVersion", "3");
        }
    }

}
