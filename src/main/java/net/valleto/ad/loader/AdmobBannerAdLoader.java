/*
 * Builds a smart-banner AdView for the given ad unit, attaches the caller's listener and starts an
 * ad request, returning the view for the caller to place; null comes back when the context is null
 * or the placement ID is empty.
 */
package net.valleto.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * <code>AdmobBannerAdLoader</code>是admob广告加载器<br>
 *
 */
public class AdmobBannerAdLoader {

    public static AdView load(Context context, String placementId, AdListener adListener) {
        AdView adView = null;
        if (context != null && !TextUtils.isEmpty(placementId)) {
            adView = new AdView(context);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(placementId);
            adView.setAdListener(adListener);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("")
                    .build();
            // loadAd returns at once; success or failure reaches the caller only through
            // adListener, so the returned view may still be blank.
            adView.loadAd(adRequest);
        }
        return adView;
    }
}
