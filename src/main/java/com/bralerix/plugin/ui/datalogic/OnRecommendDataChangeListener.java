/*
 * Callback that receives the recommend list DataManager passes on after filtering the fetched
 * items.
 */
package com.bralerix.plugin.ui.datalogic;

import com.bralerix.plugin.kika.model.app.Item;

import java.util.List;

public interface OnRecommendDataChangeListener {

    /**
     * 当推荐数据加载成功后通知回调
     */
    void onRecommendDataLoadSuccess(List<Item> guessList);
}
