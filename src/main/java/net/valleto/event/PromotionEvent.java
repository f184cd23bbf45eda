/*
 * Thin static wrappers that report promotion-screen actions through Tracker, each passing the
 * process-wide context from LockConfig. The first two use the caller's category as the event ID
 * with a fixed label; the rest send fixed labels under the "lock_screen" event ID.
 * LockConfig.getContext() must return a non-null context, since Tracker reads its package name.
 */
package net.valleto.event;

import net.valleto.lockerbase.LockConfig;

public class PromotionEvent {
    /**
     * 带选页定制主题展示
     */
    public static void show(String promotionCategory) {
        Tracker.onEvent(LockConfig.getContext(), promotionCategory, "show");
    }

    /**
     * 带选页定制主题跳转到锁屏设置
     */
    public static void openLockScreen(String promotionCategory) {
        Tracker.onEvent(LockConfig.getContext(), promotionCategory,
                "promotion_lock_screen_set");
    }

    /**
     * 点击锁屏设置的壁纸下载以及预览按钮
     */
    public static void clickPromotionIcon() {
        Tracker.onEvent(LockConfig.getContext(), "lock_screen",
                "promotion_wallpaper_icon");
    }

    /**
     * 点击锁屏设置的锁屏设置按钮
     */
    public static void clickIconSetting() {
        Tracker.onEvent(LockConfig.getContext(), "lock_screen",
                "promotion_setting_icon");
    }

    /**
     * 点击锁屏设置
     */
    public static void clickSettings() {
        Tracker.onEvent(LockConfig.getContext(), "lock_screen",
                "promotion_setting");
    }
}
