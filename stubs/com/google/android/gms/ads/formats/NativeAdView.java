// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAdView (the ad SDK is not rebuilt): a
// plain frame; the asset views it is given are not tracked.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public abstract class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
    }

    public void setImageView(View view) {
    }

    public void setCallToActionView(View view) {
    }

    public void setBodyView(View view) {
    }
}
