package net.valleto.lockerbase.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class PhoneUtil {

    public static int getDisplayWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    /**
     * getRealMetrics gives the full display size, including system bars. The window service is
     * assumed present.
     */
    private static DisplayMetrics getMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
