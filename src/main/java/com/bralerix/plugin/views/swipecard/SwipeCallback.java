/*
 * Drives a stacked card RecyclerView through ItemTouchHelper. Dragging never reorders anything,
 * because onMove and canDropOver both return false, while a finished swipe moves the swiped item
 * to the front of the shared list and rebinds the adapter. onChildDraw runs on every frame of a
 * swipe and turns the drag distance into a 0..1 fraction that rescales the cards below the top one
 * and is passed to the listener. isLeftSwipe is written by onChildDraw and read by onSwiped, so
 * the reported direction comes from the last drawn frame.
 */
package com.bralerix.plugin.views.swipecard;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.mcxtzhang.commonadapter.rv.CommonAdapter;
import com.bralerix.plugin.kika.model.app.Item;
import com.elrotix.app.LOG;

import java.util.List;

public class SwipeCallback<T> extends ItemTouchHelper.SimpleCallback {

    protected CommonAdapter<T> mAdapter;
    protected List<T> mDatas;
    protected RecyclerView mRv;
    protected OnSwipeListener mSwipeListener;

    /**
     * Left unchanged when the card's center sits exactly on the RecyclerView center.
     */
    private boolean isLeftSwipe;

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mItemViewSwipeEnabled;
    }

    /**
     * Becomes false once one item or fewer remains, so ItemTouchHelper stops starting swipes.
     */
    private boolean mItemViewSwipeEnabled = true;

    public SwipeCallback(int dragDirs, int swipeDirs, RecyclerView rv,
                         CommonAdapter<T> adapter, List<T> datas, OnSwipeListener listener) {
        super(dragDirs, swipeDirs);
        mRv = rv;
        mAdapter = adapter;
        mDatas = datas;
        mSwipeListener = listener;
    }

    public SwipeCallback(RecyclerView rv, CommonAdapter<T> adapter, List<T> datas,
                         OnSwipeListener listener) {
        // No drag directions, and swipes are allowed in all four directions.
        this(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT,
                rv, adapter, datas, listener);
    }

    public float getThreshold(RecyclerView.ViewHolder viewHolder) {
        // Distance at which the draw fraction reaches 1: 15% of the width, so a width of 1080 px
        // gives 162 px.
        return mRv.getWidth() * 0.5f * 0.3f;
    }

    @Override
    public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        LOG.e("onMove");
        return false;
    }

    @Override

    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        LOG.e("onSwiped:" + viewHolder.getLayoutPosition());
        // Rotates the list, assuming layout position equals list index: with [A,B,C], swiping C at
        // position 2 gives [C,A,B]. Because the list size is unchanged, the enabled flag below
        // matches its earlier value.
        int pos = viewHolder.getLayoutPosition();
        T swiped = mDatas.remove(pos);
        LOG.e("remove:" + swiped);
        mDatas.add(0, swiped);
        // LEFT for a left swipe on anything but the active preview card, RIGHT otherwise
        int type;
        // The cast requires the list to hold Item objects with a non-null key.
        if (isLeftSwipe && !((Item) swiped).key.equals("VIEW_TYPE_ACTIVE_PREVIEW")) {
            type = ItemTouchHelper.LEFT;
        } else {
            LOG.e("add_callback:" + swiped);
            type = ItemTouchHelper.RIGHT;
        }
        mItemViewSwipeEnabled = mDatas.size() > 1;
        mAdapter.setDatas(mDatas);
        mAdapter.notifyDataSetChanged();
        if (mSwipeListener != null) {
            // Reports the item now at the end of the list, which is the new top card rather than
            // the swiped one; [C,A,B] reports B.
            mSwipeListener.onSwipe(viewHolder.getLayoutPosition(), (Item) mDatas.get(mDatas.size() - 1), type, viewHolder);
        }

    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Uses the straight-line distance in any direction: dX 81 and dY 0 on a 1080 px width
        // gives a fraction of 0.5, capped at 1.
        double swipValue = Math.sqrt(dX * dX + dY * dY);
        double fraction = swipValue / getThreshold(viewHolder);

        LOG.e("onChildDraw:" + fraction);
        if (fraction > 1) {
            fraction = 1;
        }
        int childCount = recyclerView.getChildCount();
        for (int position = 0; position < childCount; position++) {
            View view = recyclerView.getChildAt(position);
            // The last child is the top card at level 0; with 4 children, positions 0..3 get
            // levels 3..0.
            int level = childCount - position - 1;
            if (level > 0) {
                // Each lower card grows toward the scale of the card above it: level 1 goes from
                // 0.95 at fraction 0 to 1.0 at fraction 1.
                view.setScaleX((float) (1 - CardConfig.SCALE_GAP * level + CardConfig.SCALE_GAP * fraction));

                // With 4 shown, levels 1 and 2 also move; level 1 goes from a 15dp offset and 0.75
                // alpha to 0 and 1.0, while level 3 changes only its horizontal scale.
                if (level < CardConfig.MAX_SHOW_COUNT - 1) {
                    view.setScaleY((float) (1 - CardConfig.SCALE_GAP * level + CardConfig.SCALE_GAP * fraction));
                    view.setTranslationY(
                            (float) (CardConfig.TRANS_Y_GAP * level - CardConfig.TRANS_Y_GAP * fraction));
                    view.setAlpha((float) (1 - level * CardConfig.ALPHA_GAP + CardConfig.ALPHA_GAP * fraction));
                }
                view.setClickable(false);
            } else {
                view.setClickable(true);
            }
        }
        // Positive when the card's center is left of the RecyclerView center.
        float centerOffset = mRv.getWidth() / 2 - viewHolder.itemView.getX() - viewHolder.itemView.getWidth() / 2;
        if (centerOffset > 0) {
            isLeftSwipe = true;
        } else if (centerOffset < 0) {
            isLeftSwipe = false;
        }
        if (mSwipeListener != null) {
            // Passes the second-to-last item, the card that becomes top next, or null with fewer
            // than two items.
            mSwipeListener.onFling(fraction, viewHolder.getLayoutPosition(), mDatas.size() - 2 >= 0 ? (Item) mDatas.get(mDatas
                    .size() - 2) : null, isLeftSwipe ? ItemTouchHelper.LEFT : ItemTouchHelper.RIGHT,
                    viewHolder);
        }
    }

    public void updateData(List<T> datas) {
        // Swipes are enabled here only if more than one item remains.
        mDatas = datas;
        mItemViewSwipeEnabled = mDatas.size() > 1;
    }

}
