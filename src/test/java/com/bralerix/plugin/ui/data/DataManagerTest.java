package com.bralerix.plugin.ui.data;

import static org.junit.Assert.assertEquals;

import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.ui.datalogic.OnPreviewModelChangeListener;
import com.bralerix.plugin.ui.datalogic.OnRecommendDataChangeListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private List<Item> mPreview;
    private List<Item> mRecommend;

    private final OnPreviewModelChangeListener mPreviewListener = new OnPreviewModelChangeListener() {
        @Override
        public void onPreviewItemLoadSuccess(List<Item> items) {
            mPreview = items;
        }
    };
    private final OnRecommendDataChangeListener mRecommendListener = new OnRecommendDataChangeListener() {
        @Override
        public void onRecommendDataLoadSuccess(List<Item> items) {
            mRecommend = items;
        }
    };

    @After
    public void tearDown() {
        // The manager is a singleton; clearing it keeps one test's data out of the next.
        DataManager.getInstance().clear();
    }

    private static List<Item> items(String... keys) {
        List<Item> list = new ArrayList<>();
        for (String key : keys) {
            Item item = new Item();
            item.key = key;
            item.pkgName = "com.example.theme." + key;
            list.add(item);
        }
        return list;
    }

    private static String keys(List<Item> list) {
        StringBuilder keys = new StringBuilder();
        for (Item item : list) {
            keys.append(item.key).append(item.mOriginPosition).append(' ');
        }
        return keys.toString().trim();
    }

    @Test
    public void combinedListIsSplitByFixedSizes() throws Exception {
        // assignData is private.
        Method assignData = DataManager.class.getDeclaredMethod("assignData", List.class);
        assignData.setAccessible(true);
        // Registers listeners that keep the lists handed to them.
        DataManager.getInstance().init(mPreviewListener, mRecommendListener);

        // Fifty items with null keys; only their positions matter here.
        List<Item> fifty = items(new String[50]);
        for (int i = 0; i < 50; i++) {
            fifty.get(i).mOriginPosition = i;
        }
        assignData.invoke(DataManager.getInstance(), fifty);
        // With 50 items, the first 40 go to preview in reverse (39 down to 0) and the next 10 go
        // to recommend, starting at 40.
        assertEquals(40, mPreview.size());
        assertEquals(39, mPreview.get(0).mOriginPosition);
        assertEquals(0, mPreview.get(39).mOriginPosition);
        assertEquals(10, mRecommend.size());
        assertEquals(40, mRecommend.get(0).mOriginPosition);

        List<Item> ten = fifty.subList(0, 10);
        // With 10 items, 6 go to preview reversed (5 down to 0) and 3 go to recommend (6 to 8).
        // Position 9 goes to neither.
        assignData.invoke(DataManager.getInstance(), ten);
        assertEquals(6, mPreview.size());
        assertEquals(5, mPreview.get(0).mOriginPosition);
        assertEquals(3, mRecommend.size());
        assertEquals(6, mRecommend.get(0).mOriginPosition);
        assertEquals(8, mRecommend.get(2).mOriginPosition);
    }

    @Test
    public void resetMovesTheCardsUpToTheActiveOneToTheEnd() {
        List<Item> list = items("a", "b", "VIEW_TYPE_ACTIVE_PREVIEW", "c");
        // The cards up to and including the active one (a, b, active) move behind c in their
        // order. Without an active card the list is unchanged. The trailing 0 is the default
        // origin position.
        assertEquals("c0 a0 b0 VIEW_TYPE_ACTIVE_PREVIEW0", keys(DataManager.getInstance().resetData(list)));
        assertEquals("a0 b0", keys(DataManager.getInstance().resetData(items("a", "b"))));
    }
}
