/*
 * Base for the online config models: one private SharedPreferences file, "online_config", shared
 * by all subclasses, with get and put helpers and a local broadcast that announces new config.
 */
package com.bralerix.plugin.config.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.bralerix.plugin.managers.App;

public abstract class ConfigObject {

    /**
     * Built when the class loads, so App.getContext() must already return a context by then.
     */
    public final static SharedPreferences sp = App.getContext().getSharedPreferences("online_config", Context.MODE_PRIVATE);

    public static String get(String key, String defValue) {
        // An empty key returns null, not defValue.
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            return sp.getString(key, defValue);
        }
    }

    public void put(String key, String value) {
        // Empty keys or values are skipped, so an empty value never overwrites a stored one.
        if (!(TextUtils.isEmpty(key) || TextUtils.isEmpty(value))) {
            sp.edit().putString(key, value).apply();
        }
    }

    public void sendNotifyBroadcast() {
        Intent intent = new Intent("com.kikatech.theme.action.CONFIG_UPDATE");
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
    }
}
