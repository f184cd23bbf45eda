package com.zalrara.thememodule;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the keyboard apps on the host (installed with a version, enabled, default); a fresh ImeStateManager. */
public class Keyboards {
    public static final String MAIN = "com.qisiemoji.inputmethod";
    public static final String COOL = "com.emoji.coolkeyboard";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<InputMethodInfo> installed = new ArrayList<>();
    private final List<InputMethodInfo> enabled = new ArrayList<>();

    public Keyboards() throws Exception {
        // Clears the static singleton so the next getInstance reads this setup afresh.
        Field instance = ImeStateManager.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The live lists are handed over; install and enable set them again after each change.
        shadowOf(imm()).setInputMethodInfoList(installed);
        shadowOf(imm()).setEnabledInputMethodInfoList(enabled);
        // No default input method until makeDefault is called.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, null);
    }

    public Keyboards install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(context.getPackageManager()).installPackage(info);
        // The id is pkg/pkg.Ime, the same string makeDefault writes as the default input method.
        installed.add(new InputMethodInfo(pkg, pkg + ".Ime", pkg, null));
        shadowOf(imm()).setInputMethodInfoList(installed);
        return this;
    }

    public Keyboards enable(String pkg) {
        // Only installed keyboards can be enabled; enabling an uninstalled package adds nothing.
        for (InputMethodInfo info : installed) {
            if (info.getPackageName().equals(pkg)) {
                enabled.add(info);
            }
        }
        shadowOf(imm()).setEnabledInputMethodInfoList(enabled);
        return this;
    }

    public Keyboards makeDefault(String pkg) {
        // A default keyboard must also be enabled.
        enable(pkg);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, pkg + "/" + pkg + ".Ime");
        return this;
    }

    private InputMethodManager imm() {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
