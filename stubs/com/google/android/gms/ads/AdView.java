// Stand-in for Google Mobile Ads' banner com.google.android.gms.ads.AdView (the ad SDK is not rebuilt): a plain view
// that answers "no fill" unless a test sets AdRequest.setFill(true); a fill shows the plain ad's headline,
// and tapping it opens the ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize mAdSize;
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Size and unit id go unchecked; the SDK throws IllegalStateException when either is unset.
     */
    public void loadAd(AdRequest request) {
        request.answer(new Runnable() {
            @Override
            public void run() {
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText(AdRequest.plainAd().getHeadline());
                // Tapping the banner opens the ad.
                text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAdListener != null) {
                            mAdListener.onAdOpened();
                        }
                    }
                });
                addView(text);
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        }, mAdListener);
    }

    public void destroy() {
        mAdListener = null;
        removeAllViews();
    }
}
