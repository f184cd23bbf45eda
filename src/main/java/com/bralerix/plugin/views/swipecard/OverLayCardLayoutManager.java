package com.bralerix.plugin.views.swipecard;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays the last CardConfig.MAX_SHOW_COUNT items on top of each other, centred, the last item on
 * top; each card below is smaller, lower and paler by the CardConfig gaps, as SwipeCallback draws
 * them at rest. The deepest card takes the place of the one above it.
 */
public class OverLayCardLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every layout rebuilds the stack from scratch.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        // With fewer items than MAX_SHOW_COUNT, all of them are laid out from 0.
        int bottomPosition = Math.max(0, itemCount - CardConfig.MAX_SHOW_COUNT);
        // Added in ascending order, so the last item is drawn on top.
        for (int position = bottomPosition; position < itemCount; position++) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);
            // Integer halving puts an odd leftover pixel on the right or bottom.
            layoutDecoratedWithMargins(view, widthSpace / 2, heightSpace / 2,
                    widthSpace / 2 + getDecoratedMeasuredWidth(view),
                    heightSpace / 2 + getDecoratedMeasuredHeight(view));

            // Level 0 is the top card, the last item.
            int level = itemCount - position - 1;
            // The deepest card takes the level above it. With a count of 4, levels 0 to 3 are
            // shown as 0, 1, 2, 2.
            int shown = level < CardConfig.MAX_SHOW_COUNT - 1 ? level : Math.max(0, level - 1);
            // Width shrinks by the full level, so the deepest card is narrower than the one it
            // sits under.
            view.setScaleX(1 - CardConfig.SCALE_GAP * level);
            view.setScaleY(1 - CardConfig.SCALE_GAP * shown);
            view.setTranslationY(CardConfig.TRANS_Y_GAP * shown);
            view.setAlpha(1 - CardConfig.ALPHA_GAP * shown);
        }
    }
}
