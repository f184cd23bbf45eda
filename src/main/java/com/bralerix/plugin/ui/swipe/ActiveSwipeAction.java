/*
 * Action used for the active preview item or a null item. Both overrides only defer to
 * SwipeAction's empty handlers, so swipes and flings on it have no effect.
 */
package com.bralerix.plugin.ui.swipe;

import android.support.v7.widget.RecyclerView;

import com.bralerix.plugin.kika.model.app.Item;

public class ActiveSwipeAction extends SwipeAction {

	@Override
	public void onSwipe(int position, Item item, int swipeType, RecyclerView.ViewHolder viewHolder) {
		super.onSwipe(position, item, swipeType, viewHolder);
	}

	@Override
	public void onFling(double progress, int position, Item item, int swipeType, RecyclerView.ViewHolder viewHolder) {
		super.onFling(progress, position, item, swipeType, viewHolder);
	}
}
