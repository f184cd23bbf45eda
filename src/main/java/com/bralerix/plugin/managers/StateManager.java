/*
 * Converts the theme module's current IME state into the plugin's own State. Ready states are
 * wrapped with a fresh ActiveAdState and the caller's ad listener. Any other state gets a plain
 * State with no ad handling.
 */
package com.bralerix.plugin.managers;

import com.zalrara.thememodule.ImeStateManager;
import com.zalrara.thememodule.state.EmojiReadyState;
import com.zalrara.thememodule.state.ReadyState;
import com.zalrara.thememodule.state.ThemeReadyState;
import com.bralerix.plugin.ad.ActiveAdState;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.state.State;

public class StateManager {

    public static State getState(SimpleAdListener adListener) {
        com.zalrara.thememodule.state.State beforeState = ImeStateManager.getInstance().getState(App.getContext());
        // Theme and emoji ready states are tested before the general ReadyState, so ReadyState
        // matches only when neither earlier type does.
        if (beforeState instanceof ThemeReadyState) {
            return new com.bralerix.plugin.state.ThemeReadyState(beforeState, new ActiveAdState(), adListener);
        } else if (beforeState instanceof EmojiReadyState) {
            return new com.bralerix.plugin.state.EmojiReadyState(beforeState, new ActiveAdState(), adListener);
        } else if (beforeState instanceof ReadyState) {
            return new com.bralerix.plugin.state.ReadyState(beforeState, new ActiveAdState(), adListener);
        }

        // Any unmatched state, including null, which fails every instanceof test, gets the plain
        // State without the listener.
        return new com.bralerix.plugin.state.State(beforeState);
    }
}
