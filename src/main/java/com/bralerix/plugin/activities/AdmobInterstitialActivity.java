/*
 * Full-screen interstitial that shows a native ad taken from AdmobNativeAdLoader in a layout whose
 * margins are scaled from a 1080 by 1920 reference to the real display. onCreate inflates the
 * screen, inserts the wrapped ad view, resizes it and builds a bounce animation for the
 * call-to-action button, which onResume restarts every 1.5 seconds until onPause. Subclasses
 * change the look through getLayoutRes, getAdLayoutRes and the scaling methods. Cancel, back and
 * stop all end in finish, which destroys a registered ad and calls loadAd on the loader.
 */
package com.bralerix.plugin.activities;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;

public class AdmobInterstitialActivity extends Activity {

    /**
     * Each run restarts the bounce from the start and reposts itself, so one bounce lasts 3 x 300
     * = 900 ms and a 600 ms pause follows before the next; the null checks end the loop once
     * onDestroy clears the animator.
     */
    public Runnable animationRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTranslationYAnimation == null || mNativeAdCallToAction == null) {
                return;
            }
            mTranslationYAnimation.cancel();
            anim();
            mNativeAdCallToAction.postDelayed(this, 1500);
        }
    };
    private ImageView mCancelView;
    protected ViewGroup mContentView;
    private ViewGroup mAdContainer;
    private DisplayMetrics mDm;
    /**
     * True once inflateView has built the ad view; finish only destroys the ad when this is set.
     */
    private boolean isAdRegistered;

    // Native ads
    private NativeAd mNativeAd;
    private MediaView mNativeAdMediaView;
    private ImageView mNativeAdIcon;
    private TextView mNativeAdTitle;
    private TextView mNativeAdBody;
    private TextView mNativeAdCallToAction;
    protected LinearLayout mNativeAdBodyView;
    private LinearLayout mNativeAdStarRating;
    private ValueAnimator mTranslationYAnimation;

    public void setTranslationYAnimation() {
        // Moves the button 0 to 16 pixels down; with two repeats in REVERSE mode it goes down, up
        // and down again, staying offset until the next restart.
        mTranslationYAnimation = ObjectAnimator.ofFloat(mNativeAdCallToAction, View.TRANSLATION_Y, 0f, 16f);
        mTranslationYAnimation.setDuration(300);
        mTranslationYAnimation.setRepeatCount(2);
        mTranslationYAnimation.setRepeatMode(ObjectAnimator.REVERSE);
    }

    public void anim() {
        if (mTranslationYAnimation != null && mNativeAdCallToAction != null) {
            mTranslationYAnimation.start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // With no ad the screen builds nothing and onResume closes it right away.
        mNativeAd = AdmobNativeAdLoader.getInstance().getNativeAd();
        if (mNativeAd != null) {
            mDm = new DisplayMetrics();
            // Display metrics must be read before reLayout, since getWidth and getHeight scale
            // from them.
            getWindowManager().getDefaultDisplay().getMetrics(mDm);

            mContentView = (ViewGroup) View.inflate(getBaseContext(), getLayoutRes(), null);
            mAdContainer = (ViewGroup) mContentView.findViewById(R.id.ad_container);
            View adView = inflateView();
            mAdContainer.addView(adView, 0);

            setContentView(mContentView);

            // Casts the body view's params to FrameLayout and the title, rating and button params
            // to LinearLayout, so the ad layout must nest them that way.
            reLayout();

            setTranslationYAnimation();
        }

        mCancelView = (ImageView) findViewById(com.ikeyboard.theme.funnydental.R.id.nativeAdCancel);
        if (mCancelView != null) {
            mCancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNativeAd == null) {
            finish();
        } else {
            if (mNativeAdCallToAction != null) {
                // Removing before posting keeps a single loop running when the screen resumes more
                // than once.
                mNativeAdCallToAction.removeCallbacks(animationRunnable);
                mNativeAdCallToAction.post(animationRunnable);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNativeAdCallToAction != null) {
            mNativeAdCallToAction.removeCallbacks(animationRunnable);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Only an ad that was shown is destroyed; the fields are cleared so a second finish call
        // skips this block.
        if (isAdRegistered && mNativeAd != null) {
            if (mNativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) mNativeAd).destroy();
            } else if (mNativeAd instanceof NativeContentAd) {
                ((NativeContentAd) mNativeAd).destroy();
            }
            mNativeAd = null;
            mNativeAdMediaView = null;
            isAdRegistered = false;
        }
        AdmobNativeAdLoader.loadAd(null);
    }

    public View inflateView() {

        // The ad layout must contain every id looked up below; they are kept in fields for
        // reLayout and the animation.
        final ViewGroup adView = (ViewGroup) View.inflate(this, getAdLayoutRes(), null);
        mNativeAdMediaView = (MediaView) adView.findViewById(com.ikeyboard.theme.funnydental.R.id.nativeAdMedia);
        mNativeAdIcon = (ImageView) adView.findViewById(com.ikeyboard.theme.funnydental.R.id.nativeAdIcon);
        mNativeAdTitle = (TextView) adView.findViewById(com.ikeyboard.theme.funnydental.R.id.nativeAdTitle);
        mNativeAdBody = (TextView) adView.findViewById(com.ikeyboard.theme.funnydental.R.id.nativeAdBody);
        mNativeAdCallToAction = (Button) adView.findViewById(com.ikeyboard.theme.funnydental.R.id.nativeAdCallToAction);
        mNativeAdBodyView = (LinearLayout) adView.findViewById(com.ikeyboard.theme.funnydental.R.id.nativeAdBodyView);
        mNativeAdStarRating = (LinearLayout) adView.findViewById(com.ikeyboard.theme.funnydental.R.id.nativeAdStarRating);
        isAdRegistered = true;

        Log.e("Facebook", "inflate");

        mContentView.removeView(adView);
        // The loader wraps the filled view together with the ad, and that wrapper is what goes
        // into the container.
        return AdmobNativeAdLoader.wrapAdView(getBaseContext(), mNativeAd, adView);
    }

    public void reLayout() {
        FrameLayout.LayoutParams nativeAdBodyViewParams = (FrameLayout.LayoutParams) mNativeAdBodyView.getLayoutParams();
        // Margins scale with screen size: on a 1440 by 2560 display getWidth(54) = 72 and
        // getHeight(108) = 144.
        nativeAdBodyViewParams.setMargins(getWidth(54), getHeight(108), getWidth(54), getHeight(108));
        mNativeAdBodyView.setLayoutParams(nativeAdBodyViewParams);

        mNativeAdIcon.setMaxHeight(getHeight(192));
        mNativeAdIcon.setMaxWidth(getHeight(192));

        LinearLayout.LayoutParams nativeAdTitleParams = (LinearLayout.LayoutParams) mNativeAdTitle.getLayoutParams();
        nativeAdTitleParams.bottomMargin = getHeight(48);
        nativeAdTitleParams.topMargin = getHeight(60);
        mNativeAdTitle.setLayoutParams(nativeAdTitleParams);

        LinearLayout.LayoutParams nativeAdStarRatingParams = (LinearLayout.LayoutParams) mNativeAdStarRating.getLayoutParams();
        nativeAdStarRatingParams.setMargins(0, 0, 0, getHeight(48));
        mNativeAdStarRating.setLayoutParams(nativeAdStarRatingParams);

        LinearLayout.LayoutParams actionParams = (LinearLayout.LayoutParams) mNativeAdCallToAction.getLayoutParams();
        actionParams.leftMargin = getWidth(30);
        actionParams.rightMargin = getWidth(30);
        actionParams.topMargin = getHeight(168);
        actionParams.bottomMargin = getHeight(108);
        mNativeAdCallToAction.setLayoutParams(actionParams);

        Log.e("Facebook", "reLayout");
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Any stop, including switching to another app, ends the screen rather than leaving it in the
     * background.
     */
    @Override
    public void onStop() {
        super.onStop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTranslationYAnimation != null) {
            mTranslationYAnimation.cancel();
        }
        mTranslationYAnimation = null;
    }

    public int getWidth(float width) {
        // Converts a width given for a 1080-pixel-wide reference screen into real pixels, dropping
        // the fraction; for example 30 on a 720-pixel display gives 20.
        return (int) (mDm.widthPixels * (width / 1080f));
    }

    public int getHeight(float height) {
        // Same scaling against a 1920-pixel-tall reference; subclasses override this to change
        // every vertical measure reLayout applies.
        return (int) (mDm.heightPixels * (height / 1920f));
    }

    public int getLayoutRes() {
        return com.ikeyboard.theme.funnydental.R.layout.activity_admob_interstitial;
    }

    public int getAdLayoutRes() {
        return com.ikeyboard.theme.funnydental.R.layout.admob_ad_fullscreen;
    }
}
