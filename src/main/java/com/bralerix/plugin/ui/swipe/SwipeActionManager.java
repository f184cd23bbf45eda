/*
 * Routes swipe and fling events from the card view to a per-item action and reports a state code
 * to an optional listener. One action per SwipeCreator constant is built up front and looked up by
 * constant name. Items that are null or keyed as the active preview get the active action; all
 * others get the preview action.
 */
package com.bralerix.plugin.ui.swipe;

import android.support.v7.widget.RecyclerView;

import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.ui.observe.SwipeStateListener;

import java.util.HashMap;
import java.util.Map;

public class SwipeActionManager {

	private SwipeStateListener mSwipeStateListener;
	private Map<String, SwipeAction> mSwipeActions = new HashMap<>();

	public SwipeActionManager(SwipeStateListener listener) {
		for (SwipeCreator swipeCreator : SwipeCreator.values()) {
			SwipeAction action = swipeCreator.create();
			mSwipeActions.put(swipeCreator.name(), action);
		}
		mSwipeStateListener = listener;
	}

	public void onSwipe(int position, Item curentEntity, Item nextEntity, int swipeType, RecyclerView.ViewHolder holder) {
		SwipeAction action = getSwipeAction(curentEntity);
		action.onSwipe(position, curentEntity, swipeType, holder);
		if (mSwipeStateListener != null) {
			mSwipeStateListener.onSwipe(processSwipeState(curentEntity, nextEntity));
		}
	}

    public void onFling(double progress, int position, Item curEntity, Item nextEntity, int swipeType, RecyclerView.ViewHolder holder) {
		SwipeAction action = getSwipeAction(curEntity);
        action.onFling(progress, position, curEntity, swipeType, holder);
		if (mSwipeStateListener != null) {
			mSwipeStateListener.onFling(progress, processFlingState(curEntity, nextEntity));
		}
    }

	// 291: 当前为激活项, 292: 下一项为激活项, 293: 都不是
	private int processSwipeState(Item curEntity, Item nextEntity) {
		int state;
		if (isActiveItem(curEntity)) {
			state = 291;
		} else if (isActiveItem(nextEntity)) {
			state = 292;
		} else {
			state = 293;
		}
		return state;
	}

	/**
	 * Checks the next item before the current one, unlike processSwipeState. When both are active,
	 * or the next is null at the list end, swipe reports 291 but fling reports 292.
	 */
	private int processFlingState(Item curEntity, Item nextEntity) {
		int state;
		if (isActiveItem(nextEntity)) {
			state = 292;
		} else if (isActiveItem(curEntity)) {
			state = 291;
		} else {
			state = 293;
		}
		return state;
	}

	/**
	 * A null item counts as active.
	 */
	private boolean isActiveItem(Item entity) {
		return entity == null || "VIEW_TYPE_ACTIVE_PREVIEW".equals(entity.key);
	}

	public SwipeAction getSwipeAction(Item entity) {
		// The constructor puts both names in the map, so this lookup finds an action.
		String creator = isActiveItem(entity) ? SwipeCreator.ActiveSwipe.name() : SwipeCreator.PreviewSwipe.name();
		return mSwipeActions.get(creator);
	}
}
