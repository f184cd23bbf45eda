package com.bralerix.plugin.utils;

import android.content.Context;

public class ResUtils {

    /**
     * The app's string resource of that name, or null when there is none.
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 when the app has no string of that name.
        return id == 0 ? null : context.getString(id);
    }
}
