package com.bralerix.plugin.state;

import com.bralerix.plugin.ad.ActiveAdState;
import com.bralerix.plugin.ad.SimpleAdListener;

/**
 * A ready keyboard for a theme (or emoji) package; its ad-first flag is 144.
 */
public class ThemeReadyState extends ReadyState {
    public static final int ACTION_AD_SHOWN_THEME = 144;

    public ThemeReadyState(com.zalrara.thememodule.state.State upperNode, ActiveAdState adState, SimpleAdListener adListener) {
        super(upperNode, adState, adListener);
    }

    @Override
    protected int adShownFlag() {
        // A flag of its own lets the page tell this result apart from ReadyState's 142.
        return ACTION_AD_SHOWN_THEME;
    }
}
