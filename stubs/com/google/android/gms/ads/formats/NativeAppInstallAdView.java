// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeAppInstallAdView (the ad SDK is not
// rebuilt).
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public void setIconView(View view) {
    }

    public void setMediaView(MediaView view) {
    }

    public void setNativeAd(NativeAppInstallAd ad) {
    }
}
