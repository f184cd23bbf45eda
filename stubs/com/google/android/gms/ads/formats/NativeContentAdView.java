// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeContentAdView (the ad SDK is not rebuilt).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeContentAdView extends NativeAdView {
    public NativeContentAdView(Context context) {
        super(context);
    }

    public void setLogoView(View view) {
    }

    public void setNativeAd(NativeContentAd ad) {
    }
}
