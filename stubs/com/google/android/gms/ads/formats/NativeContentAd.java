// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.NativeContentAd (the ad SDK is not rebuilt):
// the stand-in never fills with this format.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {
    public abstract CharSequence getHeadline();

    public abstract CharSequence getBody();

    public abstract CharSequence getCallToAction();

    public abstract Image getLogo();

    public abstract List<Image> getImages();

    public abstract void destroy();

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
