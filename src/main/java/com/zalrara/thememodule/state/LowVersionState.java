package com.zalrara.thememodule.state;

import android.content.Context;

/**
 * The keyboard is too old for this theme: update it from the Play Store.
 */
public class LowVersionState extends State {
    public LowVersionState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
        // Opens the keyboard's store page so the user can update it.
        openStorePage(context);
    }
}
