// Stand-in for Google Mobile Ads' com.google.android.gms.ads.formats.MediaView (the ad SDK is not rebuilt): an empty
// frame, as the stand-in's ads have no media.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
