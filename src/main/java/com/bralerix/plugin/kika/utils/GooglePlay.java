package com.bralerix.plugin.kika.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class GooglePlay {
    /**
     * Opens the url in the Play Store app, else in any app that can view it; false when none can.
     */
    public static boolean startGooglePlayOrByBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting from a context that is not an Activity needs a new task, or startActivity
        // throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Tries the Play Store app first. If it cannot handle the url, the package is cleared so
        // any viewer can take it.
        intent.setPackage("com.android.vending");
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            intent.setPackage(null);
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
        }
        context.startActivity(intent);
        return true;
    }
}
