package com.zalrara.thememodule.state;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.zalrara.thememodule.utils.PackageUtils;

/**
 * The keyboard is installed but not the default one: enable it in the input-method settings, or,
 * when it is enabled already, open the keyboard's own setup to make it the default.
 */
public class InactiveState extends State {
    public InactiveState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
        // The keyboard's own launch intent is used only when the keyboard is already enabled.
        Intent setup = PackageUtils.isImeEnabled(context, mImePkgName)
                ? context.getPackageManager().getLaunchIntentForPackage(mImePkgName) : null;
        // The input-method settings are opened when the keyboard isn't enabled, has no launch
        // activity, or its launch fails.
        if (setup == null || !start(context, setup)) {
            start(context, new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
        }
    }
}
