package com.bralerix.plugin.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elrotix.app.LOG;

/**
 * Keeps touch events from reaching list children everywhere except on the last adapter item, where
 * normal RecyclerView interception decides.
 */
public class FrozenRecyclerView extends RecyclerView {

    public FrozenRecyclerView(Context context) {
        super(context);
    }

    public FrozenRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrozenRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {

        // An adapter must be attached before any touch arrives.
        int itemCount = getAdapter().getItemCount();

        // View-local coordinates, as findChildViewUnder takes them wherever the view sits.
        float x = e.getX();
        float y = e.getY();

        View childView = findChildViewUnder(x, y);
        int childPosition = getChildLayoutPosition(childView);

        LOG.e("x:" + x + "y: " + y + "childPosition:" + childPosition + " childCount" + itemCount);

        // With 5 items, a touch on position 4 goes to super. A touch on position 2 returns true,
        // so the RecyclerView itself handles the gesture instead of the child.
        if (childPosition != itemCount - 1) {
            /**
             * when the current position not at the end,
             * intercept the touch event
             */
            return true;
        } else {
            return super.onInterceptTouchEvent(e);
        }
    }
}
