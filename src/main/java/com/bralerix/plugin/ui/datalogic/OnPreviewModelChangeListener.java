/*
 * Callback that receives the reversed preview list after DataManager has filtered and sliced the
 * fetched items.
 */
package com.bralerix.plugin.ui.datalogic;

import com.bralerix.plugin.kika.model.app.Item;

import java.util.List;

public interface OnPreviewModelChangeListener {

	/**
	 * 当 Banner数据加载回来的时候被回调
	 */
	void onPreviewItemLoadSuccess(List<Item> bannerItemList);
}
