/*
 * Builds a lock screen on BaseView with an ad slot, a slide-to-unlock bar, a promotion image that
 * launches a keyboard app, and a settings popup for turning the locker off. onFinishInflate finds
 * the fixed views, and toLock must be called before use. It fills the ad, reads the keyboard
 * install state that startKeyboard relies on, wires the slide bar's trigger listener, and on its
 * first call inflates the top bar with the settings icons. Clicks go through one onClick that
 * switches on an integer tag, so every view given this listener needs one of the tag constants.
 * Detaching resets the ad and stops the slide bar.
 */
package net.valleto.lockerview.baseview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrara.thememodule.ImeStateManager;
import com.zalrara.thememodule.state.NotInstalledState;
import com.zalrara.thememodule.state.State;

import net.valleto.AdProxy;
import net.valleto.ad.listener.AdListener;
import net.valleto.event.PromotionEvent;
import net.valleto.event.Tracker;
import net.valleto.lockerbase.LockConfig;
import net.valleto.lockerbase.R;
import net.valleto.lockerview.widget.SlideBar;
import net.valleto.lockerview.widget.UnlockSlideView;

public class LockScreen extends BaseView implements View.OnClickListener {

    private FrameLayout mAdContainer;
    private ImageView wallpapers;
    private UnlockSlideView slideToUnLock;
    private ImageView mSetting;
    private ViewStub mTopBar;
    private ImageView mIconSetting;
    private boolean isInflate;
    private boolean isLayout;
    private AdProxy mAdProxy;
    private State mImeState;
    private SlideBar.OnTriggerListener onTriggerListener;

    public LockScreen(Context context) {
        super(context);
    }

    public LockScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        wallpapers = (ImageView) findViewById(R.id.wallpapers);
        // Tagged as the promotion icon, so onClick treats a wallpaper tap as a promotion icon click.
        wallpapers.setTag(PROMOTION_ICON);
        wallpapers.setOnClickListener(this);
        slideToUnLock = (UnlockSlideView) findViewById(R.id.slide_bar);
        slideToUnLock.setChildView(findViewById(R.id.gradientView));
        mAdContainer = (FrameLayout) this.findViewById(R.id.ads_container);

        // The close button has its own listener, which hides the ad container with GONE so the
        // container takes no space.
        View adsClose = this.findViewById(R.id.ads_close);
        adsClose.setTag(CLOSE_ADS);
        adsClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.ads_container).setVisibility(View.GONE);
            }
        });

    }

    /**
     * The tag values that onClick and the dialog's listener switch on; they only need to differ
     * from one another.
     */
    private static final int PROMOTION_ICON = 15;
    private static final int BUTTON_POSITIVE = 12;
    private static final int BUTTON_NEGATIVE = 13;
    private static final int ITEM_ROOT = 14;
    private static final int ICON_SETTING = 16;
    private static final int ICON_SETTING_LOCK = 17;
    private static final int CLOSE_ADS = 18;
    @Override
    public void onClick(View v) {
        // The tag is unboxed to an int, so a view without an Integer tag would throw here; an
        // unmatched value does nothing.
        int type = (int) v.getTag();
        switch (type) {
            case PROMOTION_ICON:
                PromotionEvent.clickPromotionIcon();
                onPromotionIconClick();
                break;
            // Opening the popup makes the icon unclickable until the popup is closed, either by
            // ICON_SETTING_LOCK or by the touch listener set in toLock.
            case ICON_SETTING:
                PromotionEvent.clickIconSetting();
                mSetting.setVisibility(VISIBLE);
                mIconSetting.setClickable(false);
                break;
            // Hides the popup and restores the icon before showing the turn-off overlay.
            case ICON_SETTING_LOCK:
                PromotionEvent.clickSettings();
                mSetting.setVisibility(View.GONE);
                mIconSetting.setClickable(true);
                showLockScreenOffDialog();
                break;

            case CLOSE_ADS:
                findViewById(R.id.ads_container).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Launches the keyboard app first and then unlocks; startKeyboard uses the install state read
     * in toLock.
     */
    public void onPromotionIconClick() {
        startKeyboard(getContext());
        LockConfig.locker.unlock();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Resets and drops the ad proxy and stops the slide bar, which stays bound to this view. After
     * this, toLock must run again before the slide bar is used.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAdProxy != null) {
            mAdProxy.resetToInitStep();
            mAdProxy = null;
        }
        if (slideToUnLock != null) {
            slideToUnLock.onDestroy();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!isLayout) {
            isLayout = true;
        }
    }

    /**
     * Each call creates a fresh AdProxy that fills mAdContainer, and an opened ad unlocks the
     * locker. The promotion image is hidden when the keyboard app is not installed.
     */
    public void toLock(SlideBar.OnTriggerListener onTriggerListener) {
        mAdProxy = new AdProxy();
        mAdProxy.fill(mAdContainer, getContext(), new AdListener(){
            @Override
            public void onAdOpened() {
                super.onAdOpened();
                LockConfig.locker.unlock();
            }
        });
        mImeState = ImeStateManager.getInstance().getState(getContext());
        if (mImeState instanceof NotInstalledState) {
            wallpapers.setVisibility(View.GONE);
        }
        PromotionEvent.show("promotion_page_lock_screen");
        // The listener is also kept so that confirming the turn-off overlay can fire it with 0.
        slideToUnLock.setOnTriggerListener(onTriggerListener);
        this.onTriggerListener = onTriggerListener;
        // The top bar is inflated only once, because an inflated ViewStub replaces itself with its
        // layout and could not be found by id on a second call.
        if (!isInflate && mTopBar == null) {
            isInflate = true;
            mTopBar = (ViewStub) findViewById(R.id.view_stub_top_bar);
            mTopBar.inflate();
            mIconSetting = (ImageView) findViewById(R.id.setting);
            mSetting = (ImageView) findViewById(R.id.setting_lock);
            mSetting.setVisibility(View.GONE);
            mIconSetting.setTag(ICON_SETTING);
            mSetting.setTag(ICON_SETTING_LOCK);
            mIconSetting.setOnClickListener(this);
            mSetting.setOnClickListener(this);

            // A touch on this view hides an open settings popup and makes the icon clickable
            // again; returning false lets the touch continue to normal handling.
            setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getId() != R.id.setting_lock && mSetting != null && mSetting.getVisibility() == VISIBLE) {
                        mSetting.setVisibility(View.GONE);
                        mIconSetting.setClickable(true);
                    }
                    return false;
                }
            });
            // The app name in the inflated bar, if present, gets the light font, and a failed font
            // load leaves it unchanged.
            TextView appName = (TextView) this.findViewById(R.id.app_name);
            if (appName != null) {
                BaseLockView.setTypeface(appName, BaseLockView.getTypeFace(getContext(), "fonts/Kozuka_Gothic_Pro_Light.ttf"));
            }
        }
    }

    /**
     * Adds a full-size overlay to this view instead of a system dialog. Confirming removes the
     * overlay, disables the locker and fires the trigger listener with 0; the negative button or a
     * tap on the backdrop only removes the overlay.
     */
    public void showLockScreenOffDialog(){
        final View dialogView = inflate(getContext(), R.layout.lock_screen_switch_dialog, null);
        final View btnPositive = dialogView.findViewById(R.id.btn_positive);
        final View btnNegative = dialogView.findViewById(R.id.btn_negative);

        final OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = (int) v.getTag();
                switch (type) {
                    case BUTTON_POSITIVE:
                        removeView(dialogView);
                        LockConfig.setLockerEnabled(false);
                        if (onTriggerListener != null) {
                            onTriggerListener.onTrigger(0);
                        }
                        Tracker.onEvent(getContext(), "lockwallpaper", "turn_off_confirm");
                        break;
                    case BUTTON_NEGATIVE:
                        removeView(dialogView);
                        break;
                    case ITEM_ROOT:
                        removeView(dialogView);
                        break;
                }
            }
        };

        btnPositive.setTag(BUTTON_POSITIVE);
        btnNegative.setTag(BUTTON_NEGATIVE);
        dialogView.setTag(ITEM_ROOT);
        btnPositive.setOnClickListener(clickListener);
        btnNegative.setOnClickListener(clickListener);
        dialogView.setOnClickListener(clickListener);

        // MATCH_PARENT in both directions lets the overlay cover this view, so taps outside the
        // dialog reach the backdrop's listener.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(dialogView, layoutParams);
        Tracker.onEvent(getContext(), "lockwallpaper", "show");
    }

    /**
     * Any failure is caught and printed, so the call then does nothing; this includes a null
     * state, which happens when toLock has not run, and a package with no launch intent, where
     * getLaunchIntentForPackage returns null.
     */
    public void startKeyboard(final Context context) {
        try {
            Intent keyboardIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(mImeState.getImePkgName());
            // NEW_TASK allows the start from a context that is not an activity.
            keyboardIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(keyboardIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
