/*
 * Gives OnSwipeListener empty default handlers, so subclasses override only what they need.
 * SwipeActionManager builds one instance per SwipeCreator constant.
 */
package com.bralerix.plugin.ui.swipe;

import android.support.v7.widget.RecyclerView;

import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.views.swipecard.OnSwipeListener;

public abstract class SwipeAction implements OnSwipeListener {

	@Override
	public void onSwipe(int position, Item entity, int swipeType, RecyclerView.ViewHolder viewHolder) {
	}

	@Override
	public void onFling(double progress, int position, Item entity, int swipeType, RecyclerView.ViewHolder viewHolder) {
	}
}
