/*
 * Static entry point for the locker: init stores the ad switch and banner unit id and registers
 * how the lock screen view is built, and the show methods open the ad, wallpaper and promotion
 * activities. init must run before showAd or getAdmobBannerAdUnitId are used, since until then
 * they return false and null.
 */
package net.valleto;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.valleto.event.Tracker;
import net.valleto.factory.LockViewFactory;
import net.valleto.factory.PromotionFactory;
import net.valleto.lockerbase.LockConfig;
import net.valleto.lockerview.baseview.LockScreen;
import net.valleto.lockerview.widget.SlideBar;
import net.valleto.prmotion.LockerAdActivity;
import net.valleto.prmotion.LockerPromotionActivity;
import net.valleto.prmotion.WallpaperPromotionActivity;

public class LockManager {

    private static boolean SHOW_AD;
    private static String  ADMOB_BANNER_AD_UNIT_ID;

    public static void init(Context context, boolean show_ad, String ad_unit_id) {
        SHOW_AD = show_ad;
        ADMOB_BANNER_AD_UNIT_ID = ad_unit_id;

        // The provider builds a LockScreen with the promotion chosen by PromotionFactory and wires
        // its slide bar so that triggering any handle unlocks through LockConfig.locker.
        LockConfig.init(context, new LockConfig.LockerViewProvider() {

            @Override
            public View inflateView(Context context) {
                LockScreen lockScreen = (LockScreen) LockViewFactory.inflate(context, LockViewFactory.ViewType.LOCK_SCREEN,
                        PromotionFactory.getLockScreen(context));

                lockScreen.toLock(new SlideBar.OnTriggerListener() {
                    @Override
                    public void onTrigger(int whichHandle) {
                        LockConfig.locker.unlock();
                    }
                });
                return lockScreen;
            }

        });

    }

    /**
     * 显示锁屏广告
     */
    public static void showLockAd(Context context) {
        if (context != null) {
            // 跳转到锁屏广告页面
            Intent promotionIntent = new Intent(context, LockerAdActivity.class);
            // NEW_TASK is needed because the context may be an application or service context
            // rather than an activity.
            promotionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(promotionIntent);

            // The event is logged after the start request, and only when a context was given.
            Tracker.onEvent(context, "lock_promotion_back");
        }
    }

    /**
     * 显示广告页面 - 壁纸
     */
    public static void showAdPage(Context ctx) {
        if (ctx != null) {
            // 跳转到广告页面
            Intent promotionIntent = new Intent(ctx, WallpaperPromotionActivity.class);
            promotionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(promotionIntent);

            Tracker.onEvent(ctx, "lock_promotion_icon_click");
        }
    }

    public static boolean showAd() {
        return SHOW_AD;
    }

    public static String getAdmobBannerAdUnitId() {
        return ADMOB_BANNER_AD_UNIT_ID;
    }

    /**
     * Unlike the other two show methods, this one logs no tracker event.
     */
    public static void showPromotionPage(Context ctx) {
        if (ctx != null) {
            // 跳转到广告页面
            Intent promotionIntent = new Intent(ctx, LockerPromotionActivity.class);
            promotionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(promotionIntent);
        }
    }
}
