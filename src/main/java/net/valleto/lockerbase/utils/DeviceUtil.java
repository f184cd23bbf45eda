package net.valleto.lockerbase.utils;

import android.content.Context;
import android.os.Build;

/**
 * Device checks read from Build.
 */
public class DeviceUtil {

    /**
     * True on Xiaomi's MIUI, where the lock screen keeps the status bar (no fullscreen flag).
     */
    public static boolean isMiui(Context context) {
        // The maker name is compared ignoring case.
        return "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
