package com.bralerix.plugin.state;

import android.app.Activity;

/**
 * The activate button's action for the theme module's state: the module state opens the user's
 * next step. {@link #action} returns 142 or 144 when an ad is shown first; the page then calls
 * {@link #onAdShown()} when it is back in front.
 */
public class State {
    public static final int ACTION_DONE = 0;
    protected final com.zalrara.thememodule.state.State mUpperNode;

    public State(com.zalrara.thememodule.state.State upperNode) {
        mUpperNode = upperNode;
    }

    public int action(Activity activity) {
        // The base state only passes the click on and never shows an ad.
        mUpperNode.action(activity);
        return ACTION_DONE;
    }

    /**
     * Nothing to do, since this state never shows an ad.
     */
    public void onAdShown() {
    }
}
