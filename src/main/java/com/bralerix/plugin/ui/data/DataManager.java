/*
 * Holds two UI listeners in a process-wide singleton. Once a data request succeeds, it drops items
 * whose package is already installed and hands the rest to those listeners as a reversed preview
 * list and a recommend list. Emoji builds slice one combined list by fixed sizes; other builds use
 * separate banner and guess lists. Every call runs against whichever listeners init set last,
 * until clear nulls them.
 */
package com.bralerix.plugin.ui.data;

import com.zalrara.thememodule.utils.PackageUtils;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.managers.DataCenter;
import com.bralerix.plugin.ui.datalogic.OnPreviewModelChangeListener;
import com.bralerix.plugin.ui.datalogic.OnRecommendDataChangeListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class DataManager {

	private OnPreviewModelChangeListener onPreviewModelChangeListener;
	private OnRecommendDataChangeListener onRecommendModelChangeListener;

	private static boolean mInited = false;


	private DataManager() {
	}

	/**
	 * 单例模式
	 */
	public static DataManager getInstance() {
		return HOLDER.INSTANCE;
	}

	private static final class HOLDER {
		private static DataManager INSTANCE = new DataManager();
	}

	/**
	 * onRequestSuccess calls both listeners directly, so init must come first.
	 */
	public void init(OnPreviewModelChangeListener previewListener,
					 OnRecommendDataChangeListener recommendModelChangeListener) {
		onPreviewModelChangeListener = previewListener;
		onRecommendModelChangeListener = recommendModelChangeListener;
		mInited = true;
	}

	public void onRequestSuccess() {
		if (BuildConfig.EMOJI) {
			// interceptRemove edits DataCenter's list in place and returns null for a null or
			// empty one.
			final List<Item> displayList = interceptRemove(DataCenter.getInstance().getAllData());
			if (displayList == null || displayList.isEmpty()) {
				return;
			}

			assignData(displayList);
		} else {
			final List<Item> bannerData = interceptRemove(DataCenter.getInstance().getAllBannerThemeData());

			final List<Item> guessData = interceptRemove(DataCenter.getInstance().getAllGuessThemeData());


			// banner 数据反转
			if (bannerData != null && !bannerData.isEmpty()) {
				// An exception from the preview listener is caught and printed here; the guess
				// call below is not wrapped.
				try {
					final List<Item> bannerList = new ArrayList<>();
					bannerList.addAll(bannerData);
					Collections.reverse(bannerList);

					onPreviewModelChangeListener
							.onPreviewItemLoadSuccess(bannerList);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// guess 数据
			if (guessData != null && !guessData.isEmpty()) {
				onRecommendModelChangeListener.onRecommendDataLoadSuccess(guessData);
			}
		}
	}

	/**
	 * Rotates the list in place: the leading items, up to and including the first active preview
	 * item, move to the end, so [A, B, ACT, C] becomes [C, A, B, ACT]. With no active item the
	 * order is unchanged.
	 */
	public  List<Item> resetData(List<Item> dataList) {
		if (dataList == null || dataList.isEmpty()) {
			return dataList;
		}

		ListIterator<Item> iterator = dataList.listIterator();
		List<Item> activeItemList = new ArrayList<>();

		// 将激活项及其之前的条目移到列表末尾
		while (iterator.hasNext()) {
			final Item item = iterator.next();
			if (item!= null && "VIEW_TYPE_ACTIVE_PREVIEW".equals(item.key)) {
				iterator.remove();
				activeItemList.add(item);
				break;
			}
			iterator.remove();
			activeItemList.add(item);
		}

		if (!activeItemList.isEmpty()) {
			dataList.addAll(activeItemList);
		}

		return dataList;
	}

	private void assignData(List<Item> displayList) {
		//  手动的来实现动态的分离数据过程
		int bannerSize = displayList.size() < 4
				? displayList.size() : 4;

		// With 50 items: banner 4, preview min(46, 40) = 40, recommend 6. With 10 items: 4, 6, 0.
		int previewSize = displayList.size() - bannerSize < 40
				? displayList.size() - bannerSize : 40;

		int recommendSize = displayList.size()
				- bannerSize - previewSize > 0
				? displayList.size()
				- bannerSize - previewSize : 0;

		// 预览数据反转
		if (previewSize > 0) {
			final List<Item> previewList = new ArrayList<>();
			// The slice starts at index 0, so 50 items send indexes 0 to 39, reversed.
			previewList.addAll(displayList.subList(0, previewSize));
			Collections.reverse(previewList);
			onPreviewModelChangeListener.onPreviewItemLoadSuccess(previewList);
		}

		// guess 数据
		if (recommendSize > 0) {
			List<Item> recommendList = new ArrayList<>();
			// In the 50-item case this sends indexes 40 to 49.
			recommendList.addAll(displayList.subList(previewSize < 0 ? 0 : previewSize, displayList.size()));
			onRecommendModelChangeListener.onRecommendDataLoadSuccess(recommendList);
		} else {

			// Reached when nothing lies past the preview: 10 items give subList(6, 9), which is
			// indexes 6 to 8, and 1 item sends nothing. The subList is a view of displayList.
			int startPos = displayList.size() - bannerSize;
			int endPos = displayList.size() - 1;
			if (startPos >= 0 && endPos >= 0 && endPos > startPos) {
				List<Item> recommendList = displayList.subList(startPos, endPos);
				onRecommendModelChangeListener.onRecommendDataLoadSuccess(recommendList);
			}
		}
	}

	private List<Item> interceptRemove(List<Item> oldList) {
		if (oldList == null || oldList.isEmpty()) {
			return null;
		}

		final ListIterator<Item> iterator = oldList.listIterator();
		while (iterator.hasNext()) {
			final Item item = iterator.next();
			if (item != null && interceptInstallPackageName(item)) {
				iterator.remove();
			}
		}

		return oldList;
	}

	private boolean interceptInstallPackageName(Item item) {
		//  判断是否已经安装了器标题对应的主题
		//  如果已经安装了 则过滤
		return item == null || PackageUtils.isPackageInstalled(App.getContext(), item.pkgName);
	}

	public void clear() {
		onRecommendModelChangeListener = null;
		onPreviewModelChangeListener = null;
	}
}
