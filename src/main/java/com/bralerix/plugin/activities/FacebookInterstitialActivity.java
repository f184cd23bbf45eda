package com.bralerix.plugin.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.managers.AdManager;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.ikeyboard.theme.funnydental.R;

import java.util.Arrays;

/**
 * The Facebook native-ad interstitial: shows the native ad that AdManager loaded for the slot of
 * the EXTRA_AD_UNIT extra, shaped like AdmobInterstitialActivity.
 */
public class FacebookInterstitialActivity extends Activity {

    public static final String EXTRA_AD_UNIT = "ad_unit";

    protected ViewGroup mContentView;
    protected NativeAd mNativeAd;
    protected MediaView mNativeAdMediaView;
    protected ImageView mNativeAdIcon;
    protected LinearLayout mNativeAdStarRating;
    protected TextView mNativeAdTitle;
    protected TextView mNativeAdBody;
    protected Button mNativeAdCallToAction;
    protected boolean isAdRegistered;
    private DisplayMetrics mDm;
    private int mUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Without the extra the slot is Ins_active (ordinal 0). The value must be a slot ordinal
        // that AdManager loads into.
        mUnit = getIntent().getIntExtra(EXTRA_AD_UNIT, AdConstants.AdUnit.Ins_active.ordinal());
        mNativeAd = AdManager.getInstance().getNativeAd(mUnit);
        // When the ad is missing or not yet loaded, nothing is inflated and mNativeAd stays null,
        // so onResume closes the screen at once.
        if (mNativeAd != null && mNativeAd.isAdLoaded()) {
            mDm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDm);

            mContentView = (ViewGroup) View.inflate(this, getLayoutRes(), null);
            mNativeAdMediaView = (MediaView) mContentView.findViewById(R.id.nativeAdMedia);
            mNativeAdIcon = (ImageView) mContentView.findViewById(R.id.nativeAdIcon);
            mNativeAdStarRating = (LinearLayout) mContentView.findViewById(R.id.nativeAdStarRating);
            mNativeAdTitle = (TextView) mContentView.findViewById(R.id.nativeAdTitle);
            mNativeAdBody = (TextView) mContentView.findViewById(R.id.nativeAdBody);
            mNativeAdCallToAction = (Button) mContentView.findViewById(R.id.nativeAdCallToAction);

            mNativeAdTitle.setText(mNativeAd.getAdTitle());
            mNativeAdBody.setText(mNativeAd.getAdBody());
            mNativeAdCallToAction.setText(mNativeAd.getAdCallToAction());
            NativeAd.downloadAndDisplayImage(mNativeAd.getAdIcon(), mNativeAdIcon);
            mNativeAdMediaView.setNativeAd(mNativeAd);
            // Caps the icon at 192 px of the 1920 px high design. On a 1080 px high display that
            // is 1080 * 192 / 1920 = 108 px. The width uses the height's scale too, so the cap
            // stays square.
            mNativeAdIcon.setMaxHeight(getHeight(192));
            mNativeAdIcon.setMaxWidth(getHeight(192));

            setContentView(mContentView);
            // Comes after the views are found and filled. finish destroys the ad only once this
            // has run.
            registerAd();
        } else {
            mNativeAd = null;
        }

        // The cancel button exists only when the ad layout was set, hence the null check.
        View cancel = findViewById(R.id.nativeAdCancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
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
        }
    }

    @Override
    public void finish() {
        // finish also runs from onStop and onBackPressed. The flag and the null reset make sure
        // the ad is destroyed, and the next load started, only once.
        super.finish();
        if (isAdRegistered && mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
            isAdRegistered = false;
            // Starts loading the slot's next ad once this one has been shown.
            AdManager.getInstance().loadAd(mUnit, null);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onStop() {
        // Leaving the screen closes it, which also releases the ad.
        super.onStop();
        finish();
    }

    /**
     * The title and the call to action answer clicks for the ad.
     */
    public void registerAd() {
        mNativeAd.registerViewForInteraction(mContentView, Arrays.<View>asList(mNativeAdTitle, mNativeAdCallToAction));
        isAdRegistered = true;
    }

    /**
     * Scales from the 1920 px design height.
     */
    public int getHeight(float height) {
        return (int) (mDm.heightPixels * (height / 1920f));
    }

    public int getLayoutRes() {
        return R.layout.activity_facebook_interstitial;
    }
}
