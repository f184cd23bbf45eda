// Stand-in for Google Mobile Ads' com.google.android.gms.ads.VideoController (the ad SDK is not rebuilt): the
// stand-in's ads have no video.
package com.google.android.gms.ads;

public final class VideoController {
    public boolean hasVideoContent() {
        return false;
    }
}
