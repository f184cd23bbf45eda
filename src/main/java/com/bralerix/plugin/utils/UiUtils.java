/*
 * Static helpers. dp2px rounds by adding 0.5 before truncating, so 3dp at density 1.5 gives 5px.
 * mapValueFromRangeToRange maps linearly without clamping, so 5 in 0..10 mapped to 100..200 gives
 * 150.
 */
package com.bralerix.plugin.utils;

import android.content.Context;

public class UiUtils {

	public static int dp2px(Context context, float dpVal) {
		return (int)(dpVal *context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static double mapValueFromRangeToRange(double value, double fromMin, double fromMax, double toMin, double toMax) {
		double fromRange = fromMax - fromMin;
		double toRange = toMax - toMin;
		double valueScale = (value - fromMin) / fromRange;
		return toMin + (valueScale * toRange);
	}

	public static double clamp(double value, double min, double max) {
		return Math.min(Math.max(value, min), max);
	}
}
