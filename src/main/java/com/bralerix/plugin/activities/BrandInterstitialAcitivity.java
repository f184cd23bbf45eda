/*
 * Brand-framed variant of the Facebook native interstitial with its own layout, a SKIP label, and
 * vertical sizes cut to two-thirds. Closing by SKIP or back only works once onPostCreate has run
 * with an ad view present, which is what sets isAfterSkip.
 */
package com.bralerix.plugin.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ikeyboard.theme.funnydental.R;
import com.zalrara.thememodule.ImeStateManager;

import java.util.LinkedList;
import java.util.List;

public class BrandInterstitialAcitivity extends FacebookInterstitialActivity {

    private TextView mSkip;
    private boolean isAfterSkip;
    private View.OnClickListener mFinishListener;
    private final int mDisableTime = 8000;
    private final int mInterval = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_brand_interstitial_acitivity;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (mContentView != null) {
            mSkip = (TextView) findViewById(R.id.nativeAdSkip);
            mSkip.setText("SKIP");
            isAfterSkip = true;

            ImageView imageView = (ImageView) findViewById(R.id.brand_icon);

            // The icon changes only when the target package equals this exact name.
            if (ImeStateManager.getInstance().getTargetPackageName().equals("com.emoji.ikeyboard")) {
                imageView.setImageResource(R.drawable.ic_ikey);
            }

            mFinishListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isAfterSkip) {
                        finish();
                    }
                }
            };

            mSkip.setOnClickListener(mFinishListener);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until isAfterSkip is set.
        if (isAfterSkip) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public int getHeight(float height) {
        // Division comes first in integers: a parent result of 100 becomes 100 / 3 * 2 = 66, not
        // 67.
        return super.getHeight(height) / 3 * 2;
    }

    @Override
    public void registerAd() {
        // Six views become the ad's clickable area, the call-to-action button included;
        // registering also sets isAdRegistered.
        List<View> clickableViews = new LinkedList<>();
        clickableViews.add(mNativeAdMediaView);
        clickableViews.add(mNativeAdIcon);
        clickableViews.add(mNativeAdStarRating);
        clickableViews.add(mNativeAdTitle);
        clickableViews.add(mNativeAdBody);
        clickableViews.add(mNativeAdCallToAction);

        mNativeAd.registerViewForInteraction(mContentView, clickableViews);
        isAdRegistered = true;
    }
}
