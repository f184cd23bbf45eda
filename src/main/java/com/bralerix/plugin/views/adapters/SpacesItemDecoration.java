package com.bralerix.plugin.views.adapters;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Keeps the given space, in pixels, around every item.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public SpacesItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every side of every item gets the space, so two neighbours sit twice the space apart.
        // With 8 px, items are 16 px apart and 8 px from the edges.
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
