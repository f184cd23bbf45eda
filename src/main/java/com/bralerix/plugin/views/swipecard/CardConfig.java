/*
 * Static layout constants for the swipe card stack, set by initConfig and read by SwipeCallback
 * while drawing; until initConfig runs, every value is zero.
 */
package com.bralerix.plugin.views.swipecard;

import android.content.Context;
import android.util.TypedValue;

public class CardConfig {
    public static int MAX_SHOW_COUNT;
    public static float SCALE_GAP;
    public static int TRANS_Y_GAP;
    public static float ALPHA_GAP;

    public static void initConfig(Context context, int size) {
        // Caps the visible cards at 4, so size 6 gives 4 and size 2 gives 2.
        MAX_SHOW_COUNT = size > 4 ? 4 : size;
        SCALE_GAP = 0.05f;
        ALPHA_GAP = 0.25f;
        TRANS_Y_GAP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context
                .getResources().getDisplayMetrics());
    }
}
