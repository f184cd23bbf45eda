package com.zalrara.thememodule.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.zalrara.thememodule.ImeStateManager;

import java.util.List;

/**
 * What the device holds: installed packages and their versions, enabled and default input methods.
 */
public class PackageUtils {

    /**
     * Package of the default input method, or null when none is set.
     */
    public static String getActivatedIMEPackageName(Context context) {
        // The setting holds a flattened component such as "com.example.ime/.Service", which yields
        // "com.example.ime".
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // An empty or unparseable id gives null rather than throwing.
        ComponentName component = TextUtils.isEmpty(id) ? null : ComponentName.unflattenFromString(id);
        return component == null ? null : component.getPackageName();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Null or empty names count as not installed without asking the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The enabled input methods.
     */
    public static List<InputMethodInfo> getIMEList(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Null when the input-method service is unavailable; callers must check.
        return imm == null ? null : imm.getEnabledInputMethodList();
    }

    /**
     * The first of the given input methods that is a preloaded keyboard, else "".
     */
    public static String getHitIMEPreloadPkgName(Context context, List<InputMethodInfo> imeInfos) {
        // imeInfos must not be null. The first match in list order wins.
        for (InputMethodInfo info : imeInfos) {
            if (ImeStateManager.getInstance().isPreloadPkg(info.getPackageName())) {
                return info.getPackageName();
            }
        }
        // Returns "" rather than null; context is not used.
        return "";
    }

    /**
     * An installed preloaded keyboard that is not enabled, else null.
     */
    public static String getUnEnabledImePkgName(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return null;
        }
        // contains() depends on InputMethodInfo equality to match the entries of the two lists.
        List<InputMethodInfo> enabled = imm.getEnabledInputMethodList();
        // Returns the first installed preloaded keyboard in getInputMethodList order that is not
        // enabled.
        for (InputMethodInfo info : imm.getInputMethodList()) {
            if (!enabled.contains(info) && ImeStateManager.getInstance().isPreloadPkg(info.getPackageName())) {
                return info.getPackageName();
            }
        }
        return null;
    }

    /**
     * The version code, or 0 when the package is not installed.
     */
    public static int getPackageVersion(Context context, String packageName) {
        try {
            // The package name must be non-empty; a missing package gives 0.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isImeEnabled(Context context, String packageName) {
        // A null list from getIMEList counts as not enabled.
        List<InputMethodInfo> enabled = getIMEList(context);
        if (enabled != null) {
            for (InputMethodInfo info : enabled) {
                // Matches by package, so any enabled input method of that package counts.
                if (info.getPackageName().equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
