package com.zalrara.thememodule.state;

import android.content.Context;

/**
 * No keyboard this theme supports, or nothing to apply: there is no step to take.
 */
public class EmptyState extends State {
    /**
     * action() does nothing, so callers can call it without a type check.
     */
    public EmptyState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
    }
}
