/*
 * Decides whether lock-screen ad and promotion entry points appear and routes them to LockManager
 * pages. Each check reads a remote config key and is true only when its value is exactly "0"; a
 * missing key yields "invalid" and so false. The static helpers drive the promotion icon and its
 * click target. Each instance counts intercepted back presses, capping them at two until reset()
 * clears the count.
 */
package com.bralerix.plugin.lock;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ikeyboard.theme.funnydental.R;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.config.model.ConfigObject;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.App;

import net.valleto.LockManager;
import net.valleto.lockerbase.LockConfig;

public class LockPromotionManager {
    /**
     * Length in seconds; the timer multiplies it by 1000 to get 10000 ms.
     */
    private static final int COUNT_DOWN_TIME = 10;

    private CountDownTimer mCountDownTimer;
    private int mBackTime = 0;

    /**
     * Number of back presses consumed since construction or the last reset(), kept between 0 and
     * 2.
     */
    private int mCurrentPromotionCount = 0;

    public LockPromotionManager() {
        setCountDownTimer();
    }

    public static boolean needShowLockAd() {
        // The lock ad is offered only while the locker itself is disabled.
        return !LockConfig.isLockerEnabled() && configShowLockAd();
    }

    public static boolean configShowLockAd() {
        return ConfigObject.get("lock_ad", "invalid").equals("0");
    }

    public static boolean needShowLockPromotion() {
        return ConfigObject.get("lock_promotion", "invalid").equals("0");
    }

    /**
     * When neither the ad nor the promotion applies, the icon is hidden and any running view
     * animation is cancelled and cleared. Otherwise the icon is shown with a frame animation and a
     * click handler.
     */
    public static void processLockPromotionIcon(ImageView image) {
        if (!needShowLockAd() && !needShowLockPromotion()) {
            image.setVisibility(View.GONE);

            Animation animation = image.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            image.clearAnimation();
            return;
        }

        image.setVisibility(View.VISIBLE);

        // The cast requires the drawable resource to be an animation-list, or it throws
        // ClassCastException.
        AnimationDrawable anim_unlock = (AnimationDrawable) App.getContext().getResources().getDrawable(R.drawable.anim_promotion_lock_unlock);
        if (anim_unlock != null) {
            image.setImageDrawable(anim_unlock);
            anim_unlock.start();
        }

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPromotionPage();
            }
        });
    }

    public boolean onBackPressed() {
        // The first two qualifying presses show content and return true; the third returns false
        // so the caller handles back normally.
        if (mCurrentPromotionCount < 2 && (needShowLockPromotion() || needShowLockAd())) {
            ++mCurrentPromotionCount;
            showLockAd();
            return true;
        }

        return false;
    }

    /**
     * The null check creates the timer once; its tick interval equals its total length, and
     * onFinish zeroes mBackTime after 10 seconds.
     */
    private void setCountDownTimer() {
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(COUNT_DOWN_TIME * 1000, COUNT_DOWN_TIME * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    mBackTime = 0;
                }
            };
        }
    }

    /**
     * When both flags are on, the ad wins over the promotion page.
     */
    private static void showLockAd() {
        if (needShowLockAd()) {
            LockManager.showLockAd(App.getContext());
        } else if (needShowLockPromotion()) {
            LockManager.showPromotionPage(App.getContext());
        }
    }

    /**
     * This checks configShowLockAd, not needShowLockAd, so a click opens the ad page even while
     * the locker is enabled.
     */
    private static void showPromotionPage() {
        if (configShowLockAd()) {
            LockManager.showAdPage(App.getContext());
        } else if (needShowLockPromotion()) {
            LockManager.showPromotionPage(App.getContext());
        }
    }

    public static void init(Context context) {
        // The locker banner unit is looked up by the ordinal of Banner_locker in the admob id
        // list.
        LockManager.init(context, true, AdManager.getAdUnitId(AdManager.mAdmobAdUintId.get(AdConstants.AdUnit.Banner_locker.ordinal())));
    }

    public void reset() {
        mCurrentPromotionCount = 0;
    }
}
