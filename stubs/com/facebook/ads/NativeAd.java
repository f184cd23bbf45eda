// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAd (the ad SDK is not rebuilt). It never reaches a
// network: loadAd() answers "no fill" unless a test's own call to setFill(true) makes it fill with a plain ad
// (title, body, call to action, icon). Views registered for interaction report clicks to the listener.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {
    private static boolean sFill;

    private AdListener mAdListener;
    private boolean mLoaded;
    private final List<View> mRegisteredViews = new ArrayList<>();

    /** Test hook: whether loads fill from now on. */
    public static void setFill(boolean fill) {
        sFill = fill;
    }

    /**
     * The context and placement id are ignored, so every instance loads the same plain ad.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /** Answers on the main thread, as the SDK does. */
    @Override
    public void loadAd() {
        final boolean fill = sFill;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoaded = fill;
                if (mAdListener == null) {
                    return;
                }
                if (fill) {
                    mAdListener.onAdLoaded(NativeAd.this);
                } else {
                    mAdListener.onError(NativeAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    public String getAdTitle() {
        return mLoaded ? "Plain ad" : null;
    }

    public String getAdBody() {
        return mLoaded ? "A plain ad of the stand-in" : null;
    }

    public String getAdCallToAction() {
        return mLoaded ? "Install" : null;
    }

    public Image getAdIcon() {
        return mLoaded ? new Image() : null;
    }

    /**
     * Paints one fixed colour; the SDK downloads the image instead.
     */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (image != null && imageView != null) {
            imageView.setImageDrawable(new ColorDrawable(Color.rgb(0x8e, 0x24, 0xaa)));
        }
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        for (View clickable : clickableViews) {
            if (clickable == null) {
                continue;
            }
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAdListener != null) {
                        mAdListener.onAdClicked(NativeAd.this);
                    }
                }
            });
            mRegisteredViews.add(clickable);
        }
    }

    public void unregisterView() {
        for (View view : mRegisteredViews) {
            view.setOnClickListener(null);
        }
        mRegisteredViews.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        mLoaded = false;
        mAdListener = null;
    }

    public static class Image {
    }
}
