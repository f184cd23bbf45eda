/*
 * Reuses the theme ready state unchanged: the constructor passes the parent node, ad state and ad
 * listener straight to ThemeReadyState.
 */
package com.bralerix.plugin.state;

import com.bralerix.plugin.ad.ActiveAdState;
import com.bralerix.plugin.ad.SimpleAdListener;

public class EmojiReadyState extends ThemeReadyState {
	public EmojiReadyState(com.zalrara.thememodule.state.State upperNode, ActiveAdState adState, SimpleAdListener adListener) {
		super(upperNode, adState, adListener);
	}
}
