/*
 * Receives state code 291, 292 or 293 from SwipeActionManager for each gesture.
 */
package com.bralerix.plugin.ui.observe;

public interface SwipeStateListener {

	void onFling(double progress, int curState);

	void onSwipe(int curState);
}
