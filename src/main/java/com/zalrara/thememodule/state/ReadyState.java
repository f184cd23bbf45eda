package com.zalrara.thememodule.state;

import android.content.Context;
import android.content.Intent;

import com.zalrara.thememodule.R;

/**
 * The keyboard is installed, recent enough and the default one: apply this package to it. The
 * keyboard app gets a broadcast naming this package, its name and what it holds.
 */
public class ReadyState extends State {
    /**
     * The receiving keyboard must listen for this action.
     */
    public static final String ACTION_APPLY = "com.kikatech.theme.action.APPLY";
    private final String mType;

    protected ReadyState(String imePkgName, String type) {
        super(imePkgName);
        mType = type;
    }

    @Override
    public void action(Context context) {
        Intent intent = new Intent(ACTION_APPLY);
        // Restricts the broadcast to the target keyboard.
        intent.setPackage(mImePkgName);
        // The extra keys are what the keyboard reads. Renaming them breaks applying.
        intent.putExtra("key_source", "theme");
        intent.putExtra("theme_type", mType);
        intent.putExtra("theme_package", context.getPackageName());
        intent.putExtra("theme_name", context.getString(R.string.app_name));
        context.sendBroadcast(intent);
    }
}
