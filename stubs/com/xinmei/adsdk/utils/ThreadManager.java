package com.xinmei.adsdk.utils;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the ad SDK's thread helper (not available), working for real: a Handler on one
 * background HandlerThread.
 */
public class ThreadManager {

    private static HandlerThread sBackThread;
    private static Handler sBackHandler;

    public static synchronized Handler getBackHandler() {
        if (sBackHandler == null || !sBackThread.isAlive()) {
            sBackThread = new HandlerThread("back");
            sBackThread.start();
            sBackHandler = new Handler(sBackThread.getLooper());
        }
        return sBackHandler;
    }
}
