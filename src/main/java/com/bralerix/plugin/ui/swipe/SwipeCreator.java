/*
 * Maps each swipe kind to its action class. create builds a fresh instance reflectively and turns
 * any failure into IllegalArgumentException.
 */
package com.bralerix.plugin.ui.swipe;

public enum SwipeCreator {

	ActiveSwipe(ActiveSwipeAction.class),
	PreviewSwipe(PreviewSwipeAction.class);

	private Class mCreator;

	SwipeCreator(Class creatorClazz) {
		mCreator = creatorClazz;
	}

	public <T extends SwipeAction> T create() {
		try {
			return (T)mCreator.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException("Illegal SwipeAction");
		}
	}
}
