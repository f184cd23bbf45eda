/*
 * Static helpers that read device details: UI language, Android ID, Wi-Fi MAC, a hash of those
 * two, country, and the advertising ID. The advertising ID is fetched on a background thread into
 * a volatile cache and saved to shared preferences. getSavedGAID reads that saved copy back when
 * the cache is empty.
 */
package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.bralerix.datacollect.sdk.Agent;

import java.util.Locale;

public class DeviceUtils {
    private static volatile String sGAId;

    public static final String getLanguage(Context context) {
        // A null context yields the literal text "null" rather than a null reference.
        if (context == null)
            return "null";

        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getUID(Context context) {
        String uid = "";
        try {
            String id = getAid(context);
            String wifiMac = getWifiMac(context);
            // The Android ID and MAC are concatenated before hashing; any exception along the way
            // leaves the empty string as the result.
            uid = MD5.getMD5(id + wifiMac);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uid;
    }

    private static String getWifiMac(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        if (wi == null) {
            return "";
        }
        return wi.getMacAddress();
    }

    public static String getAid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getCountry(Context context) {
        String country = "";

        try {
            Locale locale = Locale.getDefault();
            country = locale.getCountry();
            // The default locale's country is the fallback; a non-empty SIM country code replaces
            // it, and any exception keeps whichever value was already set.
            if (context != null) {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String cc = telephonyManager.getSimCountryIso();
                if (cc != null && !cc.isEmpty()) {
                    country = cc;
                }
            }

        } catch (Exception e) {
            //do nothing
        }

        return country;
    }

    public synchronized static String getGAID(final Context context) {
        // When nothing is cached, a background thread starts the lookup and this call returns
        // right away with the current value, which may still be empty. Later calls see the id once
        // the thread stores it.
        if (TextUtils.isEmpty(sGAId)) {
            new Thread() {
                public void run() {
                    try {
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        if (info != null) {
                            String id = info.getId();
                            if(id!=null){
                                // The id is cached, handed to Agent and saved under pref_ga_id; a
                                // null id or any failure leaves everything unchanged.
                                sGAId = id;
                                Agent.setGAId(id, context);
                                Log.e("event:aid",""+sGAId);
                                PreferenceManager.getDefaultSharedPreferences(context).edit()
                                        .putString("pref_ga_id", id).apply();
                            }
                        }
                    } catch (Throwable t1) {
                    }
                }
            }.start();
        }
        return sGAId;

    }

    public synchronized static String getSavedGAID(Context context) {
        if (TextUtils.isEmpty(sGAId)) {
            // Only fills the cache from preferences when it is empty, so an id already fetched is
            // not replaced by the saved one.
            sGAId =  PreferenceManager.getDefaultSharedPreferences(context).getString("pref_ga_id", "");
        }
        return sGAId;

    }
}
