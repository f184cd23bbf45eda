/*
 * Connects a view's two listeners to the shared DataManager and starts a data request through
 * DataCenter on construction. Because DataManager is a singleton, a newer presenter replaces an
 * older one's listeners, and unbind on either presenter clears them for both.
 */
package com.bralerix.plugin.ui.presenter;

import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.ui.data.DataManager;
import com.bralerix.plugin.ui.datalogic.OnPreviewModelChangeListener;
import com.bralerix.plugin.ui.datalogic.OnRecommendDataChangeListener;

import java.util.List;

public class ThemePresenter {

	private DataManager mDataManager;

	public ThemePresenter(OnPreviewModelChangeListener previewListener,
						  OnRecommendDataChangeListener recommendModelChangeListener) {
		mDataManager = DataManager.getInstance();
		mDataManager.init(previewListener, recommendModelChangeListener);
		DataCenter.getInstance().requestWithCheck();
	}

	public void unbind() {
		mDataManager = null;
		DataManager.getInstance().clear();
	}

	public List<Item> resetPreviewData(List<Item> dataList) {
		return DataManager.getInstance().resetData(dataList);
	}
}
