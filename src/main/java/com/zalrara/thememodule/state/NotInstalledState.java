package com.zalrara.thememodule.state;

import android.content.Context;

/**
 * No supported keyboard is installed: install the first one from the Play Store.
 */
public class NotInstalledState extends State {
    public NotInstalledState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
        // Opens the store page of the keyboard this state names.
        openStorePage(context);
    }
}
