package com.bralerix.plugin.ui.swipe;

import android.support.v7.widget.RecyclerView;

import com.bralerix.plugin.kika.model.app.Item;

/**
 * Handler chosen for every item that is not active; it currently only calls the base no-op.
 */
public class PreviewSwipeAction extends SwipeAction {

	@Override
	public void onSwipe(int direction, Item item, int adapterPos, RecyclerView.ViewHolder viewHolder) {
		super.onSwipe(direction, item, adapterPos, viewHolder);
	}

	@Override
	public void onFling(double normalizedAngle, int duration, Item item, int adapterPos, RecyclerView.ViewHolder viewHolder) {
		super.onFling(normalizedAngle, duration, item, adapterPos, viewHolder);
	}
}
