package com.bralerix.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.Collections;

/** Sets up a keyboard app in the host, as a user's device holds it. */
public class Keyboards {

    /** Installs the keyboard (version 1000) with its input method; chosen: enabled and the default. */
    public static void install(Context context, String pkg, boolean chosen) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = 1000;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
        // The id comes from the package and class name; DEFAULT_INPUT_METHOD below stores that id.
        InputMethodInfo ime = new InputMethodInfo(pkg, pkg + ".LatinIME", "Keyboard", null);
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This replaces the whole list, so a second install drops the first keyboard's input
        // method.
        shadowOf(imm).setInputMethodInfoList(Collections.singletonList(ime));
        // Without chosen the keyboard is installed but neither enabled nor the default.
        if (chosen) {
            shadowOf(imm).setEnabledInputMethodInfoList(Collections.singletonList(ime));
            Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
        }
    }
}
