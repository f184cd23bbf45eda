package com.bralerix.plugin.views.swipecard;

import android.support.v7.widget.RecyclerView;

import com.bralerix.plugin.kika.model.app.Item;

public interface OnSwipeListener {

    /**
     * Type is ItemTouchHelper.LEFT for a left swipe on a card other than the active preview card
     * and RIGHT otherwise, as set in SwipeCallback.
     */
    void onSwipe(int index, Item data, int type, RecyclerView.ViewHolder holder);

    void onFling(double progress, int index, Item data, int type, RecyclerView.ViewHolder holder);

}
