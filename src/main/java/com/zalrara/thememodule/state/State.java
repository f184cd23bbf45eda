package com.zalrara.thememodule.state;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Where the target keyboard stands, and what the user must do next with it ({@link #action}).
 */
public abstract class State {
    /**
     * The keyboard's package, used for store links, launch and broadcast.
     */
    protected final String mImePkgName;

    public State(String imePkgName) {
        mImePkgName = imePkgName;
    }

    public String getImePkgName() {
        return mImePkgName;
    }

    /**
     * Opens the next step for the user: install, enable, update the keyboard, or apply the theme.
     */
    public abstract void action(Context context);

    /**
     * The keyboard's Play Store page, in the store app or else in any app that opens the link.
     */
    protected void openStorePage(Context context) {
        // If the store app is missing, start() retries without the package, so any app that opens
        // the link can show the page.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + mImePkgName));
        intent.setPackage("com.android.vending");
        start(context, intent);
    }

    protected static boolean start(Context context, Intent intent) {
        // Needed because context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            // Retries at most once, because the retry has no package. The caller's intent is
            // modified.
            if (intent.getPackage() == null) {
                return false;
            }
            return start(context, intent.setPackage(null));
        }
    }
}
