/*
 * Supplies the ViewInfo entries behind the lock screen and the wallpaper promotion pages. A single
 * locker entry is built once when the class loads, from the one-element layout and font arrays.
 * getLockScreen derives the current lock screen from that entry and switches to wallpaper type
 * when a background path is saved in the "locker" preferences. getWallpapers rebuilds a shared
 * list of five entries on each call, pairing the five promotion layouts with five distinct,
 * randomly picked background URLs. Loading the class also initialises PromotionUtils with
 * LockConfig's context.
 */
package net.valleto.factory;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.valleto.item.ViewInfo;
import net.valleto.lockerbase.LockConfig;
import net.valleto.lockerbase.R;
import net.valleto.prmotion.PromotionUtils;

public class PromotionFactory {
    /**
     * Shared and mutable, and filled only by the static block; getLockers hands out this same
     * list, so a caller that modifies it changes what getLockScreen reads.
     */
    public static final List<ViewInfo> LOCKERS = new ArrayList<>();

    private static void addLockerItem(ViewInfo item) {
        LOCKERS.add(item);
    }

    private static void addWallpaperItem(ViewInfo item) {
        WALLPAPERS.add(item);
    }

    /**
     * i indexes LAYOUT_RES and all three font arrays together, so it must be below their common
     * length of 1. The first constructor argument is the index itself, unlike wallpaper entries,
     * which pass the layout ID twice.
     */
    private static ViewInfo createLockerItem(int i) {
        return new ViewInfo(i, LAYOUT_RES[i], Promotion.PROMOTION_HILOCKER, R.drawable.locker, "", FONTS_WEEK[i], FONTS_DATE[i], FONTS_TIME[i]);
    }

    /**
     * i selects the layout and the position in urlIndices, and urlIndices.valueAt(i) selects the
     * background URL. For example, if urlIndices maps position 2 to 40, entry 2 uses
     * PROMOTION_LAYOUT_RES[2] with BG_URLS[40].
     */
    private static ViewInfo createWallpaperItem(int i, SparseIntArray urlIndices) {
        int layoutId = PROMOTION_LAYOUT_RES[i];
        // valueAt can be used as a lookup by slot only because getWallpapers inserts keys 0 to 4
        // in ascending order, which makes the key at position i equal to i.
        return new ViewInfo(layoutId, layoutId, Promotion.PROMOTION_WALLPAPER, R.drawable.locker, BG_URLS[urlIndices.valueAt(i)], "fonts/Helvetica_LT_33_Thin_Extended.ttf", "fonts/Helvetica_LT_23_Ultra_Light_Extended.ttf", "fonts/Helvetica_LT_33_Thin_Extended.ttf");
    }

    public static List<ViewInfo> getLockers() {
        return LOCKERS;
    }

    /**
     * Each call returns a new ViewInfo built from the first locker entry, then picks the type from
     * preferences: a non-empty bg_path gives PROMOTION_WALLPAPER with that path as the background,
     * otherwise PROMOTION_HILOCKER with the background left as built.
     */
    public static ViewInfo getLockScreen(Context context) {
        // Throws IndexOutOfBoundsException if LOCKERS is empty; the static block adds its one
        // entry before any caller can get here.
        ViewInfo item = new ViewInfo(getLockers().get(0));
        if (isWallpaperBg(context)) {
            item.promotionType = Promotion.PROMOTION_WALLPAPER.ordinal();
            item.mBackgroundUrl = getWallpaper(context);
        } else {
            item.promotionType = Promotion.PROMOTION_HILOCKER.ordinal();
        }
        return item;
    }

    /**
     * Private-mode "locker" preferences; getWallpaper reads its bg_path key, and an absent key
     * reads as an empty string.
     */
    protected static SharedPreferences getLockPreference(Context context) {
        return context.getSharedPreferences("locker", Context.MODE_PRIVATE);
    }

    public static String getWallpaper(Context context) {
        return getLockPreference(context).getString("bg_path", "");
    }

    /**
     * An unset or empty bg_path counts as no wallpaper background.
     */
    public static boolean isWallpaperBg(Context context) {
        return !TextUtils.isEmpty(getWallpaper(context));
    }

    /**
     * Reused by every getWallpapers call and cleared and refilled each time, so a list returned
     * earlier changes under whoever still holds it.
     */
    private static final List<ViewInfo> WALLPAPERS = new ArrayList<>();

    public static List<ViewInfo> getWallpapers() {
        // Maps slots 0 to 4 to indices into BG_URLS, filled by rejection sampling so that no URL
        // repeats.
        SparseIntArray urlIndices = new SparseIntArray(5);
        Random r = new Random();
        // Draws until five distinct indices are found, which requires BG_URLS to hold at least
        // five entries or the loop cannot end. For example, draws 12, 3, 12, 40, 7, 55 give slots
        // 0→12, 1→3, 2→40, 3→7, 4→55; the second 12 is skipped.
        while (urlIndices.size() < 5) {
            int i = r.nextInt(BG_URLS.length);
            // A repeated index leaves the size unchanged, so the loop simply draws again.
            if (urlIndices.indexOfValue(i) == -1) {
                // Using the current size as the key fills slots 0, 1, 2, 3, 4 in order, which
                // createWallpaperItem relies on when it reads by position.
                urlIndices.put(urlIndices.size(), i);
            }
        }

        // Clearing first keeps the list at exactly five entries, however many times this is
        // called.
        WALLPAPERS.clear();
        // The count 5 must match both the number of sampled URLs and the length of
        // PROMOTION_LAYOUT_RES; changing one without the other breaks the indexing in
        // createWallpaperItem.
        for (int i = 0; i < 5; i++) {
            addWallpaperItem(createWallpaperItem(i, urlIndices));
        }
        // Returns the shared list itself, not a snapshot.
        return WALLPAPERS;
    }

    /**
     * 锁屏的id号
     */
    public static final int[] LAYOUT_RES = new int[]{
            R.layout.base_lock_view_pattern_default
    };

    /**
     * 主题的id号
     */
    public static final int[] PROMOTION_LAYOUT_RES = new int[]{
            R.layout.promotion_lock_view_pattern_default,
            R.layout.promotion_lock_view_pattern_four,
            R.layout.promotion_lock_view_pattern_two,
            R.layout.promotion_lock_view_pattern_one,
            R.layout.promotion_lock_view_pattern_three
    };
    /**
     * Pool of background image URLs from which getWallpapers samples five distinct entries per
     * call; its length bounds Random.nextInt, so entries can be added or removed as long as at
     * least five remain.
     */
    public static final String[] BG_URLS = new String[]{
            "http://wpstatic.zuimeia.com/images/67c784948e12ce501337be7cd6b193cb_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/645b834b09b2aa354cf4b9736123b1fe_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/01e974397605bc5b04fceb09c999f267_1432x1273.jpg",
            "http://wpstatic.zuimeia.com/images/b4395efa99de94ae760e74e0907c5509_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/7f6f5c15269b0144f2eae5dbe0f70a56_2612x2322.jpg",
            "http://wpstatic.zuimeia.com/images/248b1f5025d67aed694ec5d29a34ab36_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/113a611d60bc66673ee94a62668d7c57_1350x1200.jpg",
            "http://wpstatic.zuimeia.com/images/6e4918aa014a4b3285e6a37bdf71affe_1422x1264.jpg",
            "http://wpstatic.zuimeia.com/images/547e25dfeebe0ab7f03267d80a44c4f0_1350x1200.jpg",
            "http://wpstatic.zuimeia.com/images/2e3354d9083d9891708425a7b9878071_1079x959.jpg",
            "http://wpstatic.zuimeia.com/images/378f7cc3a80eb5fe8f290b5c20fa4201_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/7c5bb888c7e941b9ece7d82dccbc44ec_1140x1013.jpg",
            "http://wpstatic.zuimeia.com/images/ca9218e6da7f0880bc6568595de6355d_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/0677b34198075194057d208e53f1ca95_1344x1195.jpg",
            "http://wpstatic.zuimeia.com/images/30c87318c07a7b86214464b01871b2ba_1596x1419.jpg",
            "http://wpstatic.zuimeia.com/images/df2cfe97b32d85c8407c50b489864218_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/7ddd129392ddf6143817834414600e6e_1526x1356.jpg",
            "http://wpstatic.zuimeia.com/images/e34327b81a8b771a6530d19df496d795_1528x1358.jpg",
            "http://wpstatic.zuimeia.com/images/301ab96ca9a8b019c0193212a23a3f3f_1336x1187.jpg",
            "http://wpstatic.zuimeia.com/images/74163bc5ceff721c79af21c1c3a5c1f2_1266x1125.jpg",
            "http://wpstatic.zuimeia.com/images/f4b15a820475a7cbcdb0833e9ae87680_1536x1365.jpg",
            "http://wpstatic.zuimeia.com/images/c0e4f73f088f4cbfd2a1a866f9a6c670_1433x1274.jpg",
            "http://wpstatic.zuimeia.com/images/30d8b4f4c6efa5f3fd9effc63d5ebe8c_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/958327ad96737b55298ab901bc1b55e3_1426x1267.jpg",
            "http://wpstatic.zuimeia.com/images/d4edfa7ce002a002b59d2f5e11e56a94_1350x1200.jpg",
            "http://wpstatic.zuimeia.com/images/c2f5e477bb8e1d116d2408abbd7cccea_1426x1267.jpg",
            "http://wpstatic.zuimeia.com/images/935dee5d4c8d2da77a030fddb896afe7_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/393ed790dcbc06b5f711f1e764ab1bff_1519x1350.jpg",
            "http://wpstatic.zuimeia.com/images/c186a8b31c9a51a67bccb6cfcead7092_1350x1200.jpg",
            "http://wpstatic.zuimeia.com/images/ad99eefbc64e030a157bf8183f0facff_1828x1625.jpg",
            "http://wpstatic.zuimeia.com/images/ccd3cc0bdc6abeab05e8f8b607923c66_1387x1233.jpg",
            "http://wpstatic.zuimeia.com/images/bc91302b9e047211d0f390453f196b9c_1346x1196.jpg",
            "http://wpstatic.zuimeia.com/images/ad6683cbf24d3338cbdd8e119c10d8b4_1437x1277.jpg",
            "http://wpstatic.zuimeia.com/images/92c51d9ef85e2b5945df630363222e7f_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/02cda1bab804f53d440992a6ba73366c_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/4c3470b1e92aeb7ca285b174fe258b33_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/49871523a2270db69d1dc3b00c62e26c_1266x1125.jpg",
            "http://wpstatic.zuimeia.com/images/4bd70ccdc542f2906a18e26143288cd0_1567x1393.jpg",
            "http://wpstatic.zuimeia.com/images/9638be123bcbf8744ed6b1e763922aa2_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/b8db736c27f4ec70e3f5a1692c6ee562_2158x1918.jpg",
            "http://wpstatic.zuimeia.com/images/67f2a72f389c042e063e1a7f47304522_1408x1251.jpg",
            "http://wpstatic.zuimeia.com/images/c03c41c54a47c5c518e522f8c72b2c56_1152x1024.jpg",
            "http://wpstatic.zuimeia.com/images/29aee3e76db92dd6ae4a31cca4ceffaf_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/94dca26a4f81160ccfa020ef1a5a744e_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/c40318225ed90c0e403cecddcee381be_1436x1277.jpg",
            "http://wpstatic.zuimeia.com/images/24cdfa5df29cbaece8572567e75c3bf1_2880x2560.jpg",
            "http://wpstatic.zuimeia.com/images/21cdde014ca170da9d6565b14478b2e7_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/736b33bb291706943ea286f5737540cc_1438x1278.jpg",
            "http://wpstatic.zuimeia.com/images/e36b228f84d7c6050efd17dd720725cc_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/dbfb9f93d2478892e191c81abce42cdd_1140x1013.jpg",
            "http://wpstatic.zuimeia.com/images/69f4722eef482167fa4b97321e25eb06_1351x1201.jpg",
            "http://wpstatic.zuimeia.com/images/a0b8ccd7f9948fc7fbf19687e31eee54_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/888158f4ccefc49a2b06df0c5564d6dd_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/f23c7079941505081dc1ac14027e6412_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/9c4c4b8954b255dc6e9c23b0d114bdad_2048x1820.jpg",
            "http://wpstatic.zuimeia.com/images/cdd0a6a86d48e6e83dc5245f7e952e8d_2160x1920.jpg",
            "http://wpstatic.zuimeia.com/images/ae85e2c02d89c0a73e81156d59e00513_1730x1538.jpg",
            "http://wpstatic.zuimeia.com/images/f7b7e6ffe977b3568671d5a33d7493b8_2160x1920.jpg",
            "http://wpstatic.zuimeia.com/images/1ada25bf776e879210a20a080627420f_1800x1600.jpg",
            "http://wpstatic.zuimeia.com/images/441666e1fb3478ca90aa1ae6c5dcbb7b_1440x1280.jpg",
            "http://wpstatic.zuimeia.com/images/d45aceeb33fc93da3b2df8869fd3f4dc_1800x1600.jpg",
            "https://i.pinimg.com/736x/2e/95/19/2e95194a44a3e99fef6e5a3a7feedd83--visionary-art-phone-wallpapers.jpg",
            "https://i.pinimg.com/736x/bb/b8/e3/bbb8e38a274d52ccab231c3f59ae2ea3.jpg",
            "https://i.pinimg.com/736x/8a/d3/71/8ad371d7df485e30e9be2e4bebb7232a--anchor-wallpaper-galaxy-wallpaper.jpg",
            "https://i.pinimg.com/736x/12/be/c1/12bec15fa4ab6a48fb0e27f48ca350e2--galaxy-wallpaper-phone-wallpapers.jpg",
            "https://i.pinimg.com/736x/f7/d8/de/f7d8ded5ac0ab432c97090eff3af0745--a-mermaid-the-fog.jpg",
            "https://i.pinimg.com/736x/c7/9a/85/c79a85f42e2968a314fb8b86d7548b27--unicorn-painting-galaxy-painting.jpg",
            "https://i.pinimg.com/736x/62/65/c6/6265c6930e0b991c2fc3a00baa190b87.jpg"
    };
    /**
     * 星期栏目的字体
     */
    public static final String[] FONTS_WEEK = new String[]{
            "fonts/Helvetica_LT_33_Thin_Extended.ttf"
    };
    /**
     * 日期栏目的字体
     */
    public static final String[] FONTS_DATE = new String[]{
            "fonts/Helvetica_LT_23_Ultra_Light_Extended.ttf"
    };
    /**
     * 时间栏目的字体
     */
    public static final String[] FONTS_TIME = new String[]{
            "fonts/Helvetica_LT_33_Thin_Extended.ttf"
    };

    static {
        // Static initialisers run in textual order, so this block runs after LAYOUT_RES and the
        // font arrays exist; moving it above them would hand null arrays to createLockerItem. n =
        // 1 matches their length. The PromotionUtils.init call after the loop runs once, when the
        // class is first initialised.
        for (int i = 0, n = 1; i < n; i++) {
            addLockerItem(createLockerItem(i));
        }
//        在使用之前，先初始化
        PromotionUtils.init(LockConfig.getContext());
    }

    /**
     * getLockScreen stores ordinal() in promotionType, so reordering these constants changes the
     * numbers that field carries.
     */
    public enum Promotion {
        PROMOTION_WALLPAPER,
        PROMOTION_HILOCKER
    }
}
