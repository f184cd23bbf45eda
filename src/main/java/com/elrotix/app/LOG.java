package com.elrotix.app;

import android.util.Log;

/**
 * The library's log: every message goes to logcat under the library's tag.
 */
public class LOG {
    /**
     * Tag for e(); d() logs under the tag its caller passes.
     */
    private static final String TAG = "ElroTix";

    /**
     * String.valueOf turns a null message into "null" rather than throwing.
     */
    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
