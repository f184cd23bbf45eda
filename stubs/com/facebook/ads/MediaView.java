// Stand-in for Facebook Audience Network's com.facebook.ads.MediaView (the ad SDK is not rebuilt): shows the ad's
// icon, as the stand-in's ads have no other media.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MediaView extends ImageView {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), this);
    }
}
