// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (the ad SDK is not rebuilt): answers
// "no fill" unless a test sets AdRequest.setFill(true); show() opens nothing and only reports the ad as opened.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Unlike the SDK, an unset ad unit id throws nothing here.
     */
    public void loadAd(AdRequest request) {
        request.answer(new Runnable() {
            @Override
            public void run() {
                mLoaded = true;
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        }, mAdListener);
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (mLoaded) {
            mLoaded = false;
            if (mAdListener != null) {
                mAdListener.onAdOpened();
            }
        }
    }
}
