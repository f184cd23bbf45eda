package com.bralerix.plugin.managers;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.lock.LockPromotionManager;
import com.common.track.Tracker;
import com.zalrara.thememodule.ThemeManager;
import com.zalrara.pluto.util.KikaReportAppDBHelper;

/**
 * The application: keeps its context for the static callers and starts, once per process, what
 * the app needs.
 */
public class App extends Application {
    /**
     * The application object lives as long as the process, so holding it in a static field keeps
     * no page alive.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getContext() returns null until this line runs, so it is set before anything below is
        // started.
        sContext = this;
        ThemeManager.getImpl().init(this);
        // The build flags are handed to the theme module after its init.
        ThemeManager.getImpl().setIsKikaOrPro(BuildConfig.KIKA_OR_PRO);
        ThemeManager.getImpl().setIsEMOJI(BuildConfig.EMOJI);
        LockPromotionManager.init(this);
        // The maker's collection keys and host are not part of this project; the agent takes none.
        Tracker.init(this, null, null, null, null);
        new KikaReportAppDBHelper(this).startWorkAsync(this);
    }
}
