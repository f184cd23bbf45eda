package com.bralerix.plugin.ui.data;

import static com.bralerix.plugin.ThemeServerTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.bralerix.plugin.ThemeServerTestSupport;
import com.bralerix.plugin.kika.model.app.Item;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.managers.DataCenter;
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
    public void tearDown() throws Exception {
        ThemeServerTestSupport.stopServer();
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

    private static String itemsJson(String... keys) {
        StringBuilder json = new StringBuilder("[");
        for (String key : keys) {
            json.append(json.length() > 1 ? "," : "").append("{\"key\":\"").append(key)
                    .append("\",\"pkgName\":\"com.example.theme.").append(key).append("\"}");
        }
        return json.append("]").toString();
    }

    @Test
    public void serverListsLoseInstalledThemesAndTheBannerListIsReversedOnACopy() throws Exception {
        ThemeServerTestSupport.startServer("{\"themes\":{\"banner\":" + itemsJson("a", "b", "c")
                + ",\"guess\":" + itemsJson("d", "e", "f") + "}}");
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.theme.b";
        shadowOf(App.getContext().getPackageManager()).installPackage(installed);
        installed = new PackageInfo();
        installed.packageName = "com.example.theme.e";
        shadowOf(App.getContext().getPackageManager()).installPackage(installed);

        DataManager.getInstance().init(mPreviewListener, mRecommendListener);
        DataCenter.getInstance().requestWithCheck();
        idleUntil(() -> mPreview != null && mRecommend != null);

        assertEquals("c2 a0", keys(mPreview));
        assertEquals("d0 f2", keys(mRecommend));
        assertEquals("a0 c2", keys(DataCenter.getInstance().getAllBannerThemeData()));
    }

    @Test
    public void combinedListIsSplitByFixedSizes() throws Exception {
        Method assignData = DataManager.class.getDeclaredMethod("assignData", List.class);
        assignData.setAccessible(true);
        DataManager.getInstance().init(mPreviewListener, mRecommendListener);

        List<Item> fifty = items(new String[50]);
        for (int i = 0; i < 50; i++) {
            fifty.get(i).mOriginPosition = i;
        }
        assignData.invoke(DataManager.getInstance(), fifty);
        assertEquals(40, mPreview.size());
        assertEquals(39, mPreview.get(0).mOriginPosition);
        assertEquals(0, mPreview.get(39).mOriginPosition);
        assertEquals(10, mRecommend.size());
        assertEquals(40, mRecommend.get(0).mOriginPosition);

        List<Item> ten = fifty.subList(0, 10);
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
        assertEquals("c0 a0 b0 VIEW_TYPE_ACTIVE_PREVIEW0", keys(DataManager.getInstance().resetData(list)));
        assertEquals("a0 b0", keys(DataManager.getInstance().resetData(items("a", "b"))));
    }
}
